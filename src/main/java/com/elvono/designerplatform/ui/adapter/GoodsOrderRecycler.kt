/*
 * Shows a list of GoodsModel items in a RecyclerView, using one of three row layouts picked by an
 * adapter-wide style string. getItemViewType and onCreateViewHolder both read the same style
 * field, and onBindViewHolder then dispatches on the holder's class to the matching setData. Each
 * setData fills in the image, title, subtitle and prices, then wires click listeners to the
 * callbacks the host has set. recyclerCallback must be set before any row is bound, and
 * addCollCallback before any style "2" or "3" row is bound, because both are lateinit and read
 * during binding.
 */
package com.elvono.designerplatform.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.widget.RoundImageTopView

/**商品**/
class GoodsOrderRecycler(private val context: Context, private val data: List<GoodsModel>, private val isShow:Boolean=true) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable, so taps on the add-to-cart view do nothing until a callback is set.
     */
    private var addCartCallback: RecyclerCallback<GoodsModel>? =null

    /**
     * "1" is the default; any value other than "2" or "3" falls back to view type 1 and the
     * item_goods layout.
     */
    private var style="1"
    /**
     * lateinit: binding any row reads this, so reading it unset throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>

    fun setRecyclerCallback(recyclerCallback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = recyclerCallback
    }

    fun setAddCartRecyclerCallback(addCartCallback: RecyclerCallback<GoodsModel>?) {
        this.addCartCallback = addCartCallback
    }


    /**
     * Only updates the field; rows already created keep their layout until the adapter is notified
     * of a change and rebinds.
     */
    fun setStyle(style:String){
        this.style=style
    }


    /**
     * Depends only on style, never on position, so every row in the list shares one layout.
     */
    override fun getItemViewType(position: Int): Int {
        when(style){
            "2" ->{
               return 2
            }
            "3" ->{
                return 3
            }
        }
        return 1
    }

    /**
     * Picks the layout from style rather than from viewType; the two agree because getItemViewType
     * derives viewType from the same field.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(style){
            "1" ->{
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
            }
            "2" ->{
                return ViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_order_goods_two, parent, false))
            }
            "3" ->{
                return ViewHolderThree(LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false))
            }
            else -> {
                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
            }
        }

    }

    override fun getItemCount(): Int {
        return data.size
    }



    /**
     * Only ViewHolderTwo and ViewHolderThree receive addCollCallback, so style "1" lists work
     * without ever setting it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when{
            holder is ViewHolder ->{
                holder.setData(context,position,data[position],isShow,recyclerCallback,addCartCallback)
            }
            holder is ViewHolderTwo ->{
                holder.setData(context,position,data[position],isShow,recyclerCallback,addCartCallback,addCollCallback)
            }
            holder is ViewHolderThree ->{
                holder.setData(context,position,data[position],isShow,recyclerCallback,addCartCallback,addCollCallback)
            }
            else ->{
                (holder as ViewHolder).setData(context,position,data[position],isShow,recyclerCallback,addCartCallback)
            }
        }
    }

    /**
     * Default layout: product card with an optional sales progress bar, an add-to-cart button and
     * a whole-row click.
     */
    @SuppressLint("SetTextI18n")
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: GoodsModel, isShow:Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?){
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))

            itemView.findViewById<TextView>(R.id.goods_name).text=Html.fromHtml(item.title)

            itemView.findViewById<TextView>(R.id.sub_title).text= item.subtitle

            // The struck-through price is shown only when productprice converts to a number above
            // zero; for example "0" hides it. INVISIBLE keeps its space in the layout.
            if (item.productprice.toDouble()>0) itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE else  itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            val priceOld =  "\uFFE5" + item.productprice
            val spannableOld = SpannableString(priceOld)
            // Index 0 is the one-character prefix, shrunk to 70%, and the strikethrough runs from
            // index 1 to the end, so for "199" only the three digits are struck.
            spannableOld.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableOld.setSpan(StrikethroughSpan(), 1, priceOld.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text = spannableOld

            val price =  "\uFFE5" + item.minprice
            val spannable = SpannableString(price)
            spannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_money).text = spannable

            if (isShow){
                try {
                    // Percent sold, computed in float: sales 30 and total 120 give 30/120*100 =
                    // 25. A total of 0 throws nothing; the division yields Infinity, or NaN when
                    // sales is also 0, which toInt turns into Int.MAX_VALUE or 0. Only a failed
                    // conversion reaches the catch and sets 0.
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress=(item.sales.toFloat()/item.total.toInt()*100).toInt()
                }catch (e:Exception){
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress=0
                }
                // Repeats the progress calculation for the label. The red span starts at index 3,
                // just after the three-character prefix, so in a label such as 已售：25% only "25%"
                // is red.
                val progress =  "已售：" + (try { (item.sales.toFloat()/item.total.toInt()*100).toInt() } catch (e:Exception) { 0 })+"%"
                val progressStr= SpannableString(progress)
                progressStr.setSpan(ForegroundColorSpan(Color.RED), 3, progress.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                itemView.findViewById<TextView>(R.id.progressBar_text).text=progressStr
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility=View.VISIBLE
            }else{
                // INVISIBLE rather than GONE, so rows keep the same height whether or not progress
                // is shown.
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility=View.INVISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility=View.INVISIBLE
            }

            // Listeners are reassigned on every bind, so a recycled view always reports the item
            // it currently shows, not the one it was created for.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener {
                addCartCallback?.onItemClick(item)
            }
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }

    /**
     * Layout with a favorite toggle and no progress bar; isShow is accepted but never read here.
     */
    @SuppressLint("SetTextI18n")
    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: GoodsModel, isShow:Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?, addCollCallback: MultipleRecyclerCallback<GoodsModel>){
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))

            itemView.findViewById<TextView>(R.id.goods_name).text=Html.fromHtml(item.title)

            itemView.findViewById<TextView>(R.id.sub_title).text= item.subtitle

            if (item.productprice.toDouble()>0) itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE else  itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            val priceOld =  "\uFFE5" + item.productprice
            val spannableOld = SpannableString(priceOld)
            spannableOld.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableOld.setSpan(StrikethroughSpan(), 1, priceOld.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text = spannableOld

            // The favorite icon is loaded from isFavorite at bind time.
            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))

            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                // The click flips the model's flag in place and then passes the item, already
                // flipped, and its bind-time position to the callback. The icon is not reloaded
                // here, so it changes only when the row is bound again.
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position,item)
            }

            val price =  "\uFFE5" + item.minprice
            val spannable = SpannableString(price)
            spannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_money).text = spannable

            itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener {
                addCartCallback?.onItemClick(item)
            }
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }

    /**
     * Like ViewHolderTwo, but the add-to-cart view is removed from the layout, so addCartCallback
     * goes unused.
     */
    @SuppressLint("SetTextI18n")
    class ViewHolderThree(itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: GoodsModel, isShow:Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?, addCollCallback: MultipleRecyclerCallback<GoodsModel>){
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img3))

            itemView.findViewById<TextView>(R.id.goods_name).text=Html.fromHtml(item.title)

            itemView.findViewById<TextView>(R.id.sub_title).text= item.subtitle

            if (item.productprice.toDouble()>0) itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE else  itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            val priceOld =  "\uFFE5" + item.productprice
            val spannableOld = SpannableString(priceOld)
            spannableOld.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableOld.setSpan(StrikethroughSpan(), 1, priceOld.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text = spannableOld

            val price =  "\uFFE5" + item.minprice
            val spannable = SpannableString(price)
            spannable.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_money).text = spannable

            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))

            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position,item)
            }

            // GONE takes away the view's space, unlike the INVISIBLE used for the price and
            // progress views.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility=View.GONE

            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }

    /**
     * lateinit: onBindViewHolder reads it for style "2" and "3" rows, so it must be set before
     * those rows are bound.
     */
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>

    fun setAddCollRecyclerCallback(addCollCallback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback = addCollCallback
    }
}
