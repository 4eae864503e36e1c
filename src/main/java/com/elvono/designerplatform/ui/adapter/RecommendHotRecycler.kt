/*
 * A RecyclerView adapter that shows a list of GoodsModel items as product cards in one of three
 * layouts. One style string, set on the adapter rather than per item, picks the layout. Both
 * getItemViewType and onCreateViewHolder switch on that string. onBindViewHolder then routes each
 * holder by its class to its setData, which fills in the image, title and prices and wires the
 * clicks to the callbacks. The callbacks are lateinit and are read on every bind: style 1 needs
 * the item and cart callbacks set first, and styles 2 and 3 also need the favourite callback, or
 * binding throws UninitializedPropertyAccessException.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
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
import com.elvono.designerplatform.ui.widget.RoundImageTopView

/**
 * data is kept by reference, so the item count and every bind reflect the caller's list as it is
 * now.
 */
class RecommendHotRecycler(private val context: Context, private val data: MutableList<GoodsModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds the style 1 card: a thumbnail with rounded corners, a sales-count subtitle and a
         * visible add-to-cart button.
         */
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
        ) {

            // Glide's RoundedCorners radius is in pixels, so the corners look smaller on denser
            // screens.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                .load(item.thumb)
                .apply(options)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))

            // The title can carry HTML markup, which is rendered as styled text instead of shown
            // as tags.
            itemView.findViewById<TextView>(R.id.goods_name).text =
                Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text =
                "已售${item.sales}件"

            // The old price is shown only when it is above zero. INVISIBLE keeps its space, so a
            // price of 0 hides the label without moving the current price.
            if (item.productprice.toDouble() > 0) {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            }

            // The text is set even when the label is hidden. Index 0 is the currency sign, shrunk
            // to 70%, and the strikethrough covers index 1 to the end: for "￥99.00" (length 6) it
            // covers "99.00".
            val otext = "￥${item.productprice}"
            itemView.findViewById<TextView>(R.id.goods_old_money).text = SpannableString(otext).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StrikethroughSpan(), 1, otext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The current price only shrinks the currency sign and has no strikethrough.
            val text = "￥${item.minprice}"
            itemView.findViewById<TextView>(R.id.goods_money).text = SpannableString(text).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Listeners are replaced on every bind, so a recycled view reports the item it was
            // last bound to, not an earlier one.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener {
                addCartCallback.onItemClick(item)
            }

            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }

    }
    /**
     * Binds the style 2 card. The image goes into a RoundImageTopView with no Glide corner
     * transform, the subtitle comes from item.subtitle, a favourite toggle is added and the cart
     * button is hidden.
     */
    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>,
        ) {

            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))

            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle

            if (item.productprice.toDouble() > 0) {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            }

            val otext = "￥${item.productprice}"
            itemView.findViewById<TextView>(R.id.goods_old_money).text = SpannableString(otext).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StrikethroughSpan(), 1, otext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // The favourite icon is picked from item.isFavorite on each bind, so recycled views
            // never keep a previous item's icon.
            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))

            // The click flips isFavorite on the shared model object before calling back, so the
            // list entry already holds the new state. The icon is not reloaded here and changes
            // only when this position is bound again. position is the value captured at the last
            // bind.
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }


            val text = "￥${item.minprice}"
            itemView.findViewById<TextView>(R.id.goods_money).text = SpannableString(text).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // GONE, unlike the INVISIBLE old price, collapses the button's space in this layout.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility = View.GONE

            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }

    }
    /**
     * Binds the style 3 card. It does the same work as style 2 but uses the item_goods_three views
     * and loads the favourite icon after the prices.
     */
    class ViewHolderThree(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>,
        ) {

            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img3))

            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle

            if (item.productprice.toDouble() > 0) {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            }

            val otext = "￥${item.productprice}"
            itemView.findViewById<TextView>(R.id.goods_old_money).text = SpannableString(otext).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StrikethroughSpan(), 1, otext.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val text = "￥${item.minprice}"
            itemView.findViewById<TextView>(R.id.goods_money).text = SpannableString(text).apply {
                setSpan(RelativeSizeSpan(0.7F), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            Glide.with(context)
                .load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))

            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }

            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility = View.GONE

            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }

    }

    /**
     * Each callback is assigned only through its setter below and has no default.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>
    // Item layout style: "1", "2" or "3"
    private var style = "1"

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
     * The adapter is not notified here. Rows already bound keep their old layout until
     * RecyclerView binds them again.
     */
    fun setStyle(style : String) {
        this.style = style
    }

    /**
     * Every position gets the same view type. Any string other than "1", "2" or "3" falls back to
     * 1, so "4" shows the style 1 card.
     */
    override fun getItemViewType(position: Int): Int {
        return when (style) {
            "1" -> {
                1
            }
            "2" -> {
                2
            }
            "3" -> {
                3
            }
            else -> {
                1
            }
        }
    }

    /**
     * This switches on style instead of viewType, using the same mapping as getItemViewType. The
     * two agree as long as style does not change between the calls. For example, "2" inflates
     * item_goods_two into a ViewHolderTwo.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (style) {
            "1" -> {
                ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_recommend_hot, parent, false))
            }
            "2" -> {
                ViewHolderTwo(LayoutInflater.from(context).inflate(R.layout.item_goods_two, parent, false))
            }
            "3" -> {
                ViewHolderThree(LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false))
            }
            else -> {
                ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_recommend_hot, parent, false))
            }
        }
    }

    /**
     * The count reads the shared list directly, so adding or removing items needs a matching
     * notify call for the rows to refresh.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The holder's class decides which setData runs and which callbacks are passed. Style 1
     * holders never receive addCollCallback, so only styles 2 and 3 require it to be set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
        } else if (holder is ViewHolderTwo) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback, addCollCallback)
        } else if (holder is ViewHolderThree) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback, addCollCallback)
        } else {
            // The cast throws ClassCastException for any holder that is not a ViewHolder, but
            // onCreateViewHolder only ever builds the three classes handled above.
            holder as ViewHolder
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
        }
    }
}
