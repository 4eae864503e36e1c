/*
 * Binds a list of GoodsModel items into rows that show an image, an HTML title, a subtitle, a
 * price with a smaller currency sign and decimals, and a favourite toggle. The host must call
 * setRecyclerCallback before the first bind, because onBindViewHolder reads the lateinit callback
 * and hands it to ViewHolder.setData. Taps go back through that callback: the favourite button
 * flips isFavorite on the model and then passes the row position, while a tap on the whole row
 * passes -1.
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

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

import kotlinx.android.synthetic.main.item_five_goods_two.view.*

class CustomTypeFiveGoodsRecycler(private val context: Context, private val data: MutableList<GoodsModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomTypeFiveGoodsRecycler.ViewHolder>() {

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: GoodsModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>){
            // Using the view's current drawable as the placeholder keeps a recycled row showing
            // its previous picture until the new one loads.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(itemView.goods_img2.getDrawable()).into(itemView.goods_img2)
            // Assignment replaces the paint's existing flags rather than adding strike-through to
            // them.
            itemView.goods_old_money.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.goods_name.text = Html.fromHtml(item.title)
            itemView.sub_title.text = item.subtitle
            itemView.goods_old_money.visibility = View.INVISIBLE
            val temp = "￥"+item.minprice
            // Shrink the currency sign and the decimal part
            val price = SpannableString(temp)
            price.setSpan(RelativeSizeSpan(0.7f),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Spans from the last '.' to the end, e.g. "￥12.50" has length 6 with '.' at index 3,
            // so indices 3..6, the ".50", are shrunk.
            price.setSpan(RelativeSizeSpan(0.7f),temp.lastIndexOf("."),temp.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            itemView.goods_money.text = price
            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.sm_type_five_coll else R.mipmap.sm_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.collection_btn)
            itemView.goods_add_cart_img.visibility = View.GONE
            itemView.collection_btn.setOnClickListener {
               // Only the model changes here, so the heart icon updates only when the host rebinds
               // this row.
               item.isFavorite = !item.isFavorite
               recyclerCallback.onItemClick(position, item)
            }
            itemView.item_lay.setOnClickListener {
                // Passing -1 instead of the position lets the callback tell a row tap from a
                // favourite toggle.
                recyclerCallback.onItemClick(-1, item)
            }
        }
    }

    // Reading this before setRecyclerCallback runs throws UninitializedPropertyAccessException.
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_five_goods_two, parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position],isShow,recyclerCallback)
    }
}
