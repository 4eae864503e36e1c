/*
 * Shows a list of GoodsModel rows as cards, using one of three layouts picked by a single style
 * string for the whole adapter. getItemViewType and onCreateViewHolder both read that string, and
 * onBindViewHolder sends each holder to its own setData by holder class. Each setData loads the
 * thumbnail and fills in the HTML title, subtitle, struck-through original price and current
 * price, and attaches click listeners that report to the callbacks given to the adapter. Layout
 * one adds a sold-percentage bar and a cart button. Layouts two and three hide the cart button and
 * show a favorite toggle. The callback setters must be called before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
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

class GoodsRecycler(
    private val context: Context,
    private val data: List<GoodsModel>,
    private val isShow: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through the setters below; reading any of these before it is set throws, so every style
     * needs recyclerCallback and addCartCallback set, and styles two and three also need
     * addCollCallback.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.addCartCallback = callback
    }

    fun setAddCollRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback = callback
    }

    /**
     * Applies to every row; set it before the list is first laid out, because onCreateViewHolder
     * inflates from the style current at that moment.
     */
    private var style: String = "1" // 默认使用第一种样式

    fun setStyle(style: String) {
        this.style = style
    }

    /**
     * Every position gets the same type, so all rows share one layout; any unknown style falls
     * back to type 1, e.g. "7" gives 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (style) {
            "1" -> 1
            "2" -> 2
            "3" -> 3
            else -> 1
        }
    }

    /**
     * Switches on style rather than on viewType, with the same mapping as getItemViewType, so
     * unknown styles inflate item_goods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (style) {
            "1" -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
            "2" -> ViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_goods_two, parent, false))
            "3" -> ViewHolderThree(LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false))
            else -> ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false))
        }
    }

    override fun getItemCount() = data.size

    /**
     * onCreateViewHolder only ever returns these three holder classes, so one of the first three
     * branches handles each holder it creates.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder -> {
                holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
            }
            is ViewHolderTwo -> {
                holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback, addCollCallback)
            }
            is ViewHolderThree -> {
                holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback, addCollCallback)
            }
            else -> {
                (holder as ViewHolder).setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
            }
        }
    }
    /**
     * Card for style "2": image, prices and a favorite toggle, with the cart button removed from
     * the layout.
     */
    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>
        ) {
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))

            // The title is parsed as HTML, so markup in it is rendered as styling rather than
            // shown as text.
            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            // INVISIBLE keeps the old-price slot's space, so the card layout does not shift when
            // there is no original price.
            if (item.productprice.toDouble() > 0)
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            else
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            val oldMoney1 = "￥" + item.productprice
            itemView.findViewById<TextView>(R.id.goods_old_money).apply {
                // The yuan sign at index 0 is drawn at 70% size and the rest is struck through;
                // e.g. "99.00" gives "￥99.00", struck from 1 to 6.
                val spannableString = SpannableString(oldMoney1).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StrikethroughSpan(), 1, oldMoney1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }
            // The icon reflects isFavorite only when this method runs, so after a tap it changes
            // once the row is bound again.
            Glide.with(context)
                .load(
                    if (item.isFavorite)
                        R.mipmap.rqbd_type_five_coll
                    else
                        R.mipmap.rqbd_type_five_uncoll
                )
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            // Flips the flag on the shared model object before reporting, so the callback and
            // later binds see the new state; position is the one captured at bind time.
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }
            val money = "￥" + item.minprice
            itemView.findViewById<TextView>(R.id.goods_money).apply {
                val spannableString = SpannableString(money).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }

            // GONE removes the cart button from the layout entirely, so this style offers no
            // add-to-cart action.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility =
                View.GONE

            // Listeners are reassigned on every bind, replacing the previous ones, so a recycled
            // view always reports its current item.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }

    /**
     * Card for style "1" and the fallback: image, prices, an optional sold-percentage bar and an
     * add-to-cart button.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ) {
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))

            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            // INVISIBLE rather than GONE, so the old-price text still takes up its space when the
            // price is zero or less.
            if (item.productprice.toDouble() > 0)
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            else
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            val oldMoney = "￥" + item.productprice
            itemView.findViewById<TextView>(R.id.goods_old_money).apply {
                val spannableString = SpannableString(oldMoney).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StrikethroughSpan(), 1, oldMoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }
            // Only the leading yuan sign is shrunk; the current price is never struck through.
            val money = "￥" + item.minprice
            itemView.findViewById<TextView>(R.id.goods_money).apply {
                val spannableString = SpannableString(money).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }

            // isShow is fixed when the adapter is built, so either every row shows the sales bar
            // or none does.
            if (isShow)
            {
                try {
                    // Progress is sales divided by total, times 100, truncated; e.g. sales 30 and
                    // total 120 give 25. Any exception thrown while computing leaves the bar at 0.
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress = (item.sales.toFloat() / item.total.toInt() * 100).toInt()
                }catch (e:Exception)
                {
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress = 0
                }
                // Repeats the same percentage with the same fallback to 0, so the label matches
                // the bar; e.g. "已售：25%".
                val soldText = "已售：" + (try { (item.sales.toFloat() / item.total.toInt() * 100).toInt() } catch (e: Exception) { 0 }) + "%"
                itemView.findViewById<TextView>(R.id.progressBar_text).text = SpannableString(soldText).apply {
                    // The first three characters are the label prefix, so the red span starts at 3
                    // and covers the number and the percent sign.
                    setSpan(ForegroundColorSpan(Color.RED), 3, soldText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                }
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility = View.VISIBLE
            }
            else
            {
                // INVISIBLE keeps the bar's space, so style-one cards keep the same height whether
                // or not sales are shown.
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility = View.INVISIBLE
            }
            // Only this layout wires the cart button; the other two hide it.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener {
                addCartCallback.onItemClick(item)
            }
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
    /**
     * Card for style "3": the same content and favorite toggle as style two, with prices set
     * before the toggle, loaded into the goods_img3 view.
     */
    class ViewHolderThree(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>
        ) {
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img3))

            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            // A zero or negative original price hides the struck-through text but keeps its space.
            if (item.productprice.toDouble() > 0)
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            else
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            val oldMoney1 = "￥" + item.productprice
            itemView.findViewById<TextView>(R.id.goods_old_money).apply {
                val spannableString = SpannableString(oldMoney1).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StrikethroughSpan(), 1, oldMoney1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }
            val money = "￥" + item.minprice
            itemView.findViewById<TextView>(R.id.goods_money).apply {
                val spannableString = SpannableString(money).apply {
                    setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = spannableString
            }
            // Picks the filled or empty favorite icon from the model flag as it stands at bind
            // time.
            Glide.with(context)
                .load(
                    if (item.isFavorite)
                        R.mipmap.rqbd_type_five_coll
                    else
                        R.mipmap.rqbd_type_five_uncoll
                )
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            // Toggles the model's flag and reports the bound position; the icon itself is not
            // reloaded here.
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }
            // The cart button is removed, as in style two.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility =
                View.GONE

            // Tapping anywhere on the card reports the item through recyclerCallback.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
