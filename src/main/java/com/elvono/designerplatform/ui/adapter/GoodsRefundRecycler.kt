/*
 * Lists the goods of a refund as rows, each with a rounded thumbnail, a title and an option name.
 * A tap on a row reports its RefundGoodsModel to the registered callback. The list is read only
 * when items are counted and bound, so changes to data appear after the caller notifies the
 * adapter.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.RefundGoodsModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_goods_refund_info.view.*

class GoodsRefundRecycler(private val context: Context, private val data: MutableList<RefundGoodsModel>, private val isShow: Boolean = true):RecyclerView.Adapter<GoodsRefundRecycler.ViewHolder>() {
    // Must be set through setRecyclerCallback before the list first binds. onBindViewHolder passes
    // it on every bind, and an unset lateinit throws there.
    private lateinit var recyclerCallback: RecyclerCallback<RefundGoodsModel>

    fun setRecyclerCallback(callback: RecyclerCallback<RefundGoodsModel>){
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsRefundRecycler.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_refund_info, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GoodsRefundRecycler.ViewHolder, position: Int) {
        holder.setData(context, position,  data[position],isShow,recyclerCallback)
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: RefundGoodsModel, isShow:Boolean, recyclerCallback: RecyclerCallback<RefundGoodsModel>){
            // RoundedCorners(14) crops the loaded bitmap with a 14-pixel corner radius.
            // sjs_def_img stands in while loading and after a failed load.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).apply(RequestOptions.bitmapTransform(RoundedCorners(14))).into(itemView.goods_img)
            itemView.goods_name.text = item.title
            itemView.sub_title.text = item.optionname
            // The whole row is clickable and hands over the bound model itself, so the listener
            // needs no index lookup into data.
            itemView.item_lay.setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
