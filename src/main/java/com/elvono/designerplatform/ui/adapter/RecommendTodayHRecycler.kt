/*
 * Shows up to three goods in a RecyclerView, each row with a rounded thumbnail, an HTML-formatted
 * title and a price whose currency sign is drawn smaller. The owner hands in the goods list and
 * sets the callbacks through the setters. onBindViewHolder then passes the click and add-cart
 * callbacks into ViewHolder.setData. setData loads the image with Glide, fills the texts and wires
 * the row tap to the click callback. Both of those callbacks are lateinit, so they must be set
 * before the first row is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback

// 首页推荐3默认列表适配
class RecommendTodayHRecycler(
    private val context: Context,
    private val data: List<GoodsModel>,
    private val isShow: Boolean = true,
) :
    RecyclerView.Adapter<RecommendTodayHRecycler.ViewHolder>() {
    private var style: String = "1";
    /**
     * Read in every onBindViewHolder call, so binding a row before setRecyclerCallback has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    /**
     * Like recyclerCallback, this is read on every bind, so setAddCartRecyclerCallback must also
     * run before any row is bound.
     */
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>

    /**
     * 列表点击
     */
    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = callback
    }

    /**
     * 列表添加购物车
     */
    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.addCartCallback = callback
    }

    /**
     * 列表添加收藏
     */
    fun setAddCollRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback = callback
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ) {
            // The corner radius of 10 is in pixels, and the same default image is shown while
            // loading and when the load fails.
            var requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context).load(item.thumb).apply(requestOptions)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))
            itemView.findViewById<TextView>(R.id.goods_name).text =
                Html.fromHtml(item.title)
            // For a minprice of 99 the text is "￥99", and the span over index 0 to 1 shrinks only
            // the "￥" to 70% of the normal size.
            val money = "￥" + item.minprice
            val sp_money = SpannableString(money)
            sp_money.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_money).text = sp_money
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener { v ->
                recyclerCallback.onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_goods_recommend_today_h,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the list at three rows: five goods give 3, two goods give 2 and an empty list gives
        // 0.
        return if (data.size > 3) 3 else data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
    }
}
