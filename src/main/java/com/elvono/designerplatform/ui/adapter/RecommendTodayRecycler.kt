/*
 * Binds a mutable list of GoodsModel items to a RecyclerView, using one of three row layouts
 * picked by a single style string held by the adapter. getItemViewType and onCreateViewHolder both
 * read that string, and onBindViewHolder dispatches on the holder's class to the matching setData.
 * Each setData loads images through Glide, formats prices as SpannableStrings and installs click
 * listeners that pass the item to the callbacks the caller registered. The callback setters must
 * run before the first bind, because binding reads the lateinit callback fields.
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
import android.widget.ProgressBar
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
 * Adapter for goods rows in one of three layouts chosen by setStyle. Every row in the list uses the
 * same layout; isShow controls only whether the style "1" progress bar gets updated.
 */
class RecommendTodayRecycler(private val context: Context, private val data: MutableList<GoodsModel>,private val isShow:Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives taps on the whole row. It must be set before binding in every style, because
     * onBindViewHolder reads it for each holder and an unset lateinit throws.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    fun setRecyclerCallback(recyclerCallback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = recyclerCallback
    }

    /**
     * Receives taps on the cart view in style "1". It is also passed to the other holders, so it
     * must be set before binding in any style.
     */
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    fun setAddCartRecyclerCallback(addCartCallback: RecyclerCallback<GoodsModel>) {
        this.addCartCallback = addCartCallback
    }
    /**
     * Receives the position and item after the favourite flag is toggled. It is read only when
     * binding style "2" or "3" holders, so it may stay unset for style "1".
     */
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>
    fun setAddCollRecyclerCallback(addCollCallback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback = addCollCallback
    }

    /**
     * Defaults to "1"; any value other than "2" or "3" behaves like "1".
     */
    private var style: String = "1"

    /**
     * Only the field changes here and the adapter is not notified, so rows already bound keep
     * their layout until RecyclerView recreates them.
     */
    fun setStyle(style: String) {
        this.style = style
    }

    /**
     * The view type mirrors the style: "3" gives 3 and "4" gives 1. Every position reports the
     * same type, so RecyclerView pools holders of one layout at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return when (style) {
            "1" -> 1
            "2" -> 2
            "3" -> 3
            else -> 1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Branches on style rather than viewType. The two agree because getItemViewType derives
        // the type from the same field, and this else branch matches that fallback to layout 1.
        return when (style) {
            "1" -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_goods_recommend_today, parent, false)
                ViewHolder(view)
            }
            "2" -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_goods_two, parent, false)
                ViewHolderTwo(view)
            }
            "3" -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false)
                ViewHolderThree(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_goods_recommend_today, parent, false)
                ViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Dispatch is by holder class, so each row is filled by the setData of the layout it was
        // inflated with, even if style has changed since.
        if(holder is ViewHolder){
            holder.setData(context, position, data[position],isShow,recyclerCallback,addCartCallback)
        } else if (holder is ViewHolderTwo){
            holder.setData(
                context,
                position,
                data[position],
                isShow,
                recyclerCallback,
                addCartCallback,
                addCollCallback
            )
        } else if (holder is ViewHolderThree){
            holder.setData(
                context,
                position,
                data[position],
                isShow,
                recyclerCallback,
                addCartCallback,
                addCollCallback
            )
        } else{
            (holder as ViewHolder).setData(context, position, data[position],isShow,recyclerCallback,addCartCallback)
        }
    }


    /**
     * Holder for the style "1" layout; setData looks up each view by id on every bind rather than
     * caching the views.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ){
            // Glide's RoundedCorners takes the radius in pixels, so the rounding does not scale
            // with screen density. The same default image serves as both placeholder and error
            // image.
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                .load(item.thumb)
                .apply(requestOptions)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))
            // Html.fromHtml renders markup in the title, so tags appear as formatting rather than
            // as literal text.
            itemView.findViewById<TextView>(R.id.goods_name).text= Html.fromHtml(item.title)
            // The elvis operator supplies 0 when sales is null.
            itemView.findViewById<TextView>(R.id.sub_title).text="已售"+(item.sales?:0)+"件"
            // A productprice of zero or below hides the original price with INVISIBLE, which keeps
            // its space so the row does not shift. The text below is still set.
            if(item.productprice.toDouble()>0){
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            }
            // For productprice "128.00" the text is "￥128.00". The span 0..1 shrinks the currency
            // sign to 70%, and the strikethrough runs from 1 to 8, covering only the digits.
            val text="￥"+item.productprice
            val sb= SpannableString(text)
            sb .setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StrikethroughSpan(),1,text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text=sb
            // The current price gets the same shrunken currency sign but no strikethrough.
            itemView.findViewById<TextView>(R.id.goods_money).text= SpannableString("￥"+item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (isShow) {
                try {
                    // Example: sales 30 and total 120 give 30f / 120 = 0.25, times 100 is 25.
                    // Float division by a total of 0 yields Infinity or NaN instead of throwing,
                    // so the catch handles only failed conversions. Infinity becomes
                    // Int.MAX_VALUE, which ProgressBar clamps to its maximum, and NaN becomes 0.
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress=(item.sales.toFloat()/item.total.toInt()*100).toInt()
                }catch (e:Exception){
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress=0
                }

            }
           // Listeners are replaced on every bind, so a recycled row always reports the item it
           // currently shows.
           itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener {
               addCartCallback.onItemClick(item)
           }
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }




    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>
        ){
            // This layout loads the image without a bitmap transform, into a RoundImageTopView.
            Glide.with(context).load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img2))
            itemView.findViewById<TextView>(R.id.goods_name).text=Html.fromHtml(item.title)
            // Unlike style "1", the subtitle shows item.subtitle instead of the sales count, and
            // no progress bar is set.
            itemView.findViewById<TextView>(R.id.sub_title).text=item.subtitle
            if(item.productprice.toDouble()>0){
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            }
            val text="￥"+item.productprice
            val sb= SpannableString(text)
            sb .setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StrikethroughSpan(),1,text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text=sb
            // The icon reflects isFavorite as it stands at bind time.
            Glide.with(context).load(if(item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                // The flag is flipped on the model held in the adapter's list before the callback
                // runs. The icon is not reloaded here, so it changes only when the row is rebound.
                // The position passed is the one captured at this bind.
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }
            itemView.findViewById<TextView>(R.id.goods_money).text= SpannableString("￥"+item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // GONE removes the cart view from the layout entirely, so this style offers no
            // add-to-cart tap.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility=View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }

    class ViewHolderThree(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>
        ){
            // Binds the same way as ViewHolderTwo, but the image goes into goods_img3 of the style
            // "3" layout.
            Glide.with(context).load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<RoundImageTopView>(R.id.goods_img3))
            itemView.findViewById<TextView>(R.id.goods_name).text=Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text=item.subtitle
            if(item.productprice.toDouble()>0){
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility=View.INVISIBLE
            }
            val text="￥"+item.productprice
            val sb= SpannableString(text)
            sb .setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.setSpan(StrikethroughSpan(),1,text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.goods_old_money).text=sb
            itemView.findViewById<TextView>(R.id.goods_money).text= SpannableString("￥"+item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            Glide.with(context).load(if(item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener {
                // As in ViewHolderTwo, the model is toggled first, and the icon updates only on a
                // later rebind.
                item.isFavorite = !item.isFavorite
                addCollCallback.onItemClick(position, item)
            }
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility=View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
