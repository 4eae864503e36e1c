/*
 * Binds up to three GoodsModel items into cards that show a fixed-size image, an HTML title, a
 * subtitle and a formatted price, and passes row taps to a MultipleRecyclerCallback. The callback
 * is stored by setRecyclerCallback and read on every bind through a lateinit field, so it must be
 * set before the list is shown. Each ViewHolder.setData call receives it together with the item.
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

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

import kotlinx.android.synthetic.main.item_custom_type_three.view.*

class CustomTypeThreeGoodsRecycler(private val context: Context, private val data: MutableList<GoodsModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomTypeThreeGoodsRecycler.ViewHolder>() {

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: GoodsModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>){
            // Decodes a bitmap at 972 by 1234 pixels in ARGB_8888 at 4 bytes per pixel, which
            // comes to about 4.8 MB for each card image.
            Glide.with(context).asBitmap().load(item.thumb).override(972, 1234).format(DecodeFormat.PREFER_ARGB_8888).into(itemView.goods_img)
            itemView.name.text = Html.fromHtml(item.title)
            itemView.phone.text = item.subtitle
            val temp = "￥"+item.minprice
            // Shrink the currency sign and the decimal part
            val price = SpannableString(temp)
            price.setSpan(RelativeSizeSpan(0.7f),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // For "￥8.00" the '.' sits at index 2, so indices 2..5, the ".00", are shrunk, while
            // the first span covers only the currency sign.
            price.setSpan(RelativeSizeSpan(0.7f),temp.lastIndexOf("."),temp.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            itemView.price.text = price
            itemView.item_lay.setOnClickListener {
                // The position is fixed at 0 whatever row is tapped, so only the item identifies
                // the card.
                recyclerCallback.onItemClick(0, item)
            }
        }
    }

    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_type_three, parent,false))
    }

    override fun getItemCount(): Int {
        // Never reports more than three rows, even when data holds more, so later items are never
        // bound.
        return if (data.size <= 3) data.size else 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position],isShow,recyclerCallback)
    }
}
