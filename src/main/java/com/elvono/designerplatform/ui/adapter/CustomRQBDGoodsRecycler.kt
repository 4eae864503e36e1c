/*
 * Binds a list of GoodsModel items to cards that show a thumbnail, title, subtitle, a price with a
 * smaller currency sign and decimals, and a favourite icon. Every tap goes to one
 * MultipleRecyclerCallback, and its first argument tells the taps apart: the row position for the
 * favourite toggle, -2 for the add-to-cart icon and -1 for the card itself. The callback must be
 * set with setRecyclerCallback before the first bind, because binding reads it.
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

class CustomRQBDGoodsRecycler(private val context: Context,private val data:List<GoodsModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomRQBDGoodsRecycler.ViewHolder>() {


    /**
     * Late-initialised, and onBindViewHolder passes it to every row, so binding before
     * setRecyclerCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>


    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        recyclerCallback=callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_rqbd_goods,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],isShow,recyclerCallback)
    }


    inner class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context,position:Int,item:GoodsModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>){
            // The placeholder is whatever drawable the recycled view still holds, so the previous
            // row's picture stays until the new thumb loads; if the load fails, the default image
            // is shown.
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(itemView.findViewById<RoundImageTopView>(R.id.goods_img2).drawable)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))
            itemView.findViewById<TextView>(R.id.goods_old_money).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle

            // INVISIBLE rather than GONE, so the hidden old-price view still takes up its space in
            // the layout.
            itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            val money = "￥" + item.minprice
            val priceSpannable = SpannableString(money)
            // Shrinks only the first character, the currency sign, to 70% size.
            priceSpannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // shrink the decimal part, if there is one
            val dotIndex = money.lastIndexOf(".")
            // Example: "￥128.50" has its dot at index 4, so ".50" (indices 4 to 7) is shrunk; a
            // price with no dot gets only its sign shrunk.
            if (dotIndex >= 0) {
                priceSpannable.setSpan(RelativeSizeSpan(0.7f), dotIndex, money.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            itemView.findViewById<TextView>(R.id.goods_money).text = priceSpannable
            Glide.with(context)
                .load(if(item.isFavorite)R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img).into(itemView.findViewById<ImageView>(R.id.collection_btn))
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                // The model is flipped in place before the callback, and the icon is not reloaded
                // here, so it only changes when the row is bound again; position is the value
                // captured at bind time.
                item.isFavorite=!item.isFavorite
                recyclerCallback.onItemClick(position,item)

            }
            itemView.findViewById<ImageView>(R.id.goods_add_cart_img).setOnClickListener {
                recyclerCallback.onItemClick(-2,item)
            }
            //添加整体监听
            itemView.findViewById<CardView>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(-1,item)
            }


        }
    }

}
