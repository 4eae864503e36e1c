/*
 * Binds each GoodsModel into an item_custom_rqbd_goods card with a top-rounded thumbnail, an HTML
 * title, a subtitle, a price whose currency sign and decimals are shrunk, and a favorite icon. All
 * three clicks go through one MultipleRecyclerCallback and use its int argument as a code: the row
 * position for a favorite toggle, -2 for add to cart and -1 for opening the item.
 * setRecyclerCallback must be called before the first bind, because onBindViewHolder reads that
 * callback.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.widget.RoundImageTopView

/**
 * 今日直推商品
 */
class CustomJRZTGoodsRecycler(private val context: Context, private val data: List<GoodsModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomJRZTGoodsRecycler.ViewHolder>(){

    /**
     * This is lateinit, so binding a row before setRecyclerCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        this.recyclerCallback = callback
    }

    /**
     * 创建ViewHolder对象
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_custom_rqbd_goods,parent,false)
        return ViewHolder(v)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],isShow,recyclerCallback)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Every view is looked up and every listener is replaced on each bind, so a recycled row
         * keeps nothing from the item it showed before.
         */
        fun setData(context: Context, position: Int, item: GoodsModel,isShow: Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>){


            itemView.findViewById<ImageView>(R.id.rqhw).visibility = View.GONE
            // Using the view's current drawable as the placeholder keeps the recycled row's
            // previous image on screen until the new one loads. A failed load shows sjs_def_img.
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(itemView.findViewById<RoundImageTopView>(R.id.goods_img2).drawable)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))

            itemView.findViewById<TextView>(R.id.goods_old_money).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle

            // INVISIBLE rather than GONE keeps the old-price view's space in the layout.
            itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            // For example, minprice 12.50 gives "￥12.50". The first span shrinks "￥" (0 to 1), and
            // the second shrinks ".50" from lastIndexOf(".") = 3 up to length 6, so only the
            // integer part stays full size. The second span relies on the price text containing a
            // dot.
            val moneyStr = "￥${item.minprice}"
            val priceSpannableString = SpannableString(moneyStr)
            priceSpannableString.setSpan(RelativeSizeSpan(0.7f),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //0.7 代表缩小为原来的7/10
            priceSpannableString.setSpan(
                RelativeSizeSpan(0.7f),
                moneyStr.lastIndexOf("."),
                moneyStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) //0.7 代表缩小为原来的7/10
            itemView.findViewById<TextView>(R.id.goods_money).text = priceSpannableString

            // The icon matches isFavorite as it is at bind time.
            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))

            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                // The flag is flipped on the shared model in place before reporting, so the
                // receiver sees the new state. The icon itself changes only on a later bind.
                item.isFavorite = !item.isFavorite
                recyclerCallback.onItemClick(position,item)
            }

            // -2：加入购物车
            itemView.findViewById<ImageView>(R.id.goods_add_cart_img).setOnClickListener {
                recyclerCallback.onItemClick(-2,item)
            }

            // -1：点击条目
            itemView.findViewById<CardView>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(-1,item)
            }
        }

    }

}
