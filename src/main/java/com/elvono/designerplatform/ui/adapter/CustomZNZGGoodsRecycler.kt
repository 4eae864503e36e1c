/*
 * Shows up to nine goods as large cards built from item_custom_znzg_goods. Each bind loads the
 * thumbnail, with a default image while loading and on error, sets the HTML title and the
 * subtitle, and formats minprice so the currency sign and the decimal part are drawn smaller. The
 * struck-through old price is always hidden. Taps go to the lateinit callback, which
 * setRecyclerCallback must set before binding: -2 for the add-to-cart image and -1 for the rest of
 * the card.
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

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.widget.RoundHImageView

/**
 * @Description 智能找库-大卡片
 */
class CustomZNZGGoodsRecycler(private val context: Context, private val data: List<GoodsModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomZNZGGoodsRecycler.ViewHolder>() {

    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_custom_znzg_goods,parent,false)
        )
    }

    override fun getItemCount(): Int {
        // Caps the list at nine cards: 12 goods give 9, and 4 goods give 4.
        return if (data.size<=9) data.size else 9
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            setData(context,position,data.get(position),isShow,recyclerCallback)
        }
    }

    inner class ViewHolder(val root: View) :
        RecyclerView.ViewHolder(root) {
        fun setData(context: Context, position: Int, item: GoodsModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>) {
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(root.findViewById<RoundHImageView>(R.id.goods_img2))
            root.findViewById<TextView>(R.id.goods_old_money).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //设置中划线
            root.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            root.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            // INVISIBLE rather than GONE, so the hidden old price still keeps its space in the
            // layout.
            root.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            // For example, a minprice of 12.50 gives "￥12.50", which has 6 characters.
            val value = "￥${item.minprice}"
            val spannableString = SpannableString(value) //小数点 "."后字体变小

            // Shrinks only index 0, the "￥", to 70% of the text size.
            spannableString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //第一个¥变小

            // In "￥12.50" the dot is at index 3, so indexes 3 to 6 (".50") shrink. A whole price
            // such as "￥12" has no dot, so only the sign shrinks.
            val dotIndex = value.lastIndexOf(".")
            if (dotIndex >= 0) {
                spannableString.setSpan(RelativeSizeSpan(0.7f), dotIndex, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //变小
            }

            root.findViewById<TextView>(R.id.goods_money).text = spannableString
            // The add-to-cart icon reports -2, so the callback can tell it apart from a tap on the
            // card.
            root.findViewById<ImageView>(R.id.goods_add_cart_img).setOnClickListener { recyclerCallback.onItemClick(-2,item) }
            // A tap on the rest of the card reports -1.
            root.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener { recyclerCallback.onItemClick(-1,item) }
        }
    }
}
