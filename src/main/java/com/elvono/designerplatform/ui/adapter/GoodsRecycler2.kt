/*
 * Binds a mutable list of GoodsModel items to a RecyclerView and adds one footer row after the
 * last item that shows loading status. onCreateViewHolder picks one of three item layouts from the
 * current style string. onBindViewHolder sends each row to its holder's setData, which fills in
 * image, title, prices and, in style one, a sales bar and an add-to-cart button. Clicks go back to
 * the caller through the two RecyclerCallback fields. The caller must set both callbacks before
 * any item row is bound, and should set hasMore before notifying the adapter so the footer text is
 * current.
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
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback

import kotlinx.android.synthetic.main.item_goods.view.*
import kotlinx.android.synthetic.main.item_goods_two.view.goods_img2
import kotlinx.android.synthetic.main.item_goods_three.view.goods_img3
import kotlinx.android.synthetic.main.item_footer.view.progressBar3
import kotlinx.android.synthetic.main.item_footer.view.load_more_text

/**
 * 商品列表
 */
class GoodsRecycler2(
    private val context: Context,
    private val data: MutableList<GoodsModel>,
    private val isShow: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both callbacks must be set before the first item row is bound, because onBindViewHolder
     * reads them for every style; reading an unset lateinit throws
     * UninitializedPropertyAccessException. Styles two and three also need addCartCallback set,
     * even though they hide the cart button.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    /**
     * These view-type values are only compared with each other, so any two distinct numbers work.
     */
    private val TYPE_NORMAL = 11
    private val TYPE_FOOTER = 22

    /**
     * Read only in onCreateViewHolder; "1", "2" and "3" pick a layout, and any other value falls
     * back to style one.
     */
    private var style = "1"

    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.addCartCallback = callback
    }

    /**
     * Call this before rows are created. All styles share TYPE_NORMAL, so RecyclerView may reuse
     * holders made under an earlier style; onBindViewHolder still binds those through their own
     * holder class.
     */
    fun setStyle(style: String) {
        this.style = style
    }

    //底部加载提示
    var hasMore = true

    /**
     * The position one past the last item is the footer. With 3 items, positions 0 to 2 are
     * TYPE_NORMAL and 3 is TYPE_FOOTER. The empty-list branch is not reached in practice, because
     * getItemCount then returns 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (data.isEmpty()) {
            return TYPE_NORMAL
        }
        return if (position == data.size) {
            TYPE_FOOTER
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * Only normal rows depend on style; the footer layout is the same for every style.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NORMAL) {

            //正常布局
            when (style) {
                "1" -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false)
                    ViewHolder(view)
                }
                "2" -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_goods_two, parent, false)
                    ViewHolderTwo(view)
                }
                "3" -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false)
                    ViewHolderThree(view)
                }
                else -> {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false)
                    ViewHolder(view)
                }
            }

        } else {
            //底部加载提示布局
            val view = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false)
            ViewHolderFooter(view)
        }
    }

    /**
     * Adds one slot for the footer only when there is data. An empty list shows nothing, not even
     * a "没有更多了" footer.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) {
            0
        } else {
            data.size + 1
        }
    }

    /**
     * The footer is matched by position before holder type, so the last slot never reaches
     * data[position], which would be out of bounds there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            position == data.size -> {
                (holder as ViewHolderFooter).setData(hasMore)
            }
            holder is ViewHolder -> {
                holder.setData(context = context, item = data[position], isShow = isShow, recyclerCallback = recyclerCallback, addCartCallback = addCartCallback, position = position)
            }
            holder is ViewHolderTwo -> {
                holder.setData(context = context, item = data[position], isShow = isShow, recyclerCallback = recyclerCallback, addCartCallback = addCartCallback, position = position)
            }
            holder is ViewHolderThree -> {
                holder.setData(context = context, item = data[position], isShow = isShow, recyclerCallback = recyclerCallback, addCartCallback = addCartCallback, position = position)
            }
            holder is ViewHolderFooter -> {
                holder.setData(hasMore)
            }
            else -> {
                (holder as ViewHolder).setData(context = context, item = data[position], isShow = isShow, recyclerCallback = recyclerCallback, addCartCallback = addCartCallback, position = position)
            }
        }

    }

    class ViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ) {
            // A 10-pixel corner radius applies in style one only. The same default image is used
            // for the placeholder and the error image.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context).load(item.thumb).apply(options).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(itemView.goods_img)
            // Html.fromHtml renders markup in the title as styled text instead of showing the raw
            // tags.
            itemView.goods_name.text = Html.fromHtml(item.title)
            itemView.sub_title.text = item.subtitle
            // INVISIBLE rather than GONE keeps the old-price slot's space, so rows with and
            // without an original price line up.
            if(item.productprice.toDouble() > 0) {
                itemView.goods_old_money.visibility = View.VISIBLE
            } else {
                itemView.goods_old_money.visibility = View.INVISIBLE
            }
            // The price gets a one-character currency prefix. Example: productprice "99.00" gives
            // a 6-character string; span 0..1 shrinks the prefix to 70% size and span 1..6 strikes
            // through "99.00".
            val productPrice = "\uffe5" + item.productprice
            val spannable = SpannableString(productPrice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
                setSpan(StrikethroughSpan(), 1, productPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置删除线
            }
            itemView.goods_old_money.text = spannable

            // The current minimum price shrinks only the prefix and has no strikethrough, which
            // sets it apart from the old price.
            val minPriceSpannable = SpannableString("\uffe5" + item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
            }
            itemView.goods_money.text = minPriceSpannable

            if (isShow) {
                try {
                    // Sales share as a whole percent. Example: sales 30, total 120 gives 30 / 120
                    // = 0.25, times 100 = 25. If either conversion throws, the catch shows an
                    // empty bar.
                    itemView.progressBar.progress = (item.sales.toFloat() / item.total.toInt() * 100).toInt()
                } catch (e: Exception) {
                    itemView.progressBar.progress = 0
                }


                // Recomputed here, so the label and the bar use the same formula and fallback but
                // separate evaluations.
                var text = "已售：${try { (item.sales.toFloat() / item.total.toInt() * 100).toInt() } catch (e: Exception) { 0 }}%"
                // "已售：" is three characters, so index 3 is where the number starts. For "已售：25%"
                // only "25%" is coloured red.
                itemView.progressBar_text.text = SpannableString(text).apply {
                    setSpan(ForegroundColorSpan(Color.RED), 3, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体颜色
                }

                itemView.progressBar.visibility = View.VISIBLE
                itemView.progressBar_text.visibility = View.VISIBLE
            } else {
                itemView.progressBar.visibility = View.INVISIBLE
                itemView.progressBar_text.visibility = View.INVISIBLE
            }


            // The listener is set again on every bind and captures this bind's item, so a recycled
            // row reports the product it currently shows, not an earlier one.
            itemView.goods_add_cart_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //数据校验 如果失效禁止加入购物车
                    if (item.invalid) {
                        // An item flagged invalid shows a toast built from invalid_desc and
                        // returns early, so addCartCallback is not called for it.
                        Toast.makeText(context, "该商品已" + item.invalid_desc, Toast.LENGTH_SHORT).show()
                        return
                    }

                    addCartCallback.onItemClick(item)

                }

            })


            //条目点击事件
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(item)
                }

            })
        }
    }


    class ViewHolderTwo constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ) {
            // Unlike style one, this style loads the image without rounded corners, into
            // goods_img2.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(itemView.goods_img2)
            itemView.goods_name.text = Html.fromHtml(item.title)
            itemView.sub_title.text = item.subtitle
            if(item.productprice.toDouble() > 0) {
                itemView.goods_old_money.visibility = View.VISIBLE
            } else {
                itemView.goods_old_money.visibility = View.INVISIBLE
            }
            val productPrice = "\uffe5" + item.productprice
            val spannable = SpannableString(productPrice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
                setSpan(StrikethroughSpan(), 1, productPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置删除线
            }
            itemView.goods_old_money.text = spannable

            val minPriceSpannable = SpannableString("\uffe5" + item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
            }
            itemView.goods_money.text = minPriceSpannable

            // GONE removes the cart button and its space, so add-to-cart cannot be reached in this
            // style. Only the row click reaches the caller.
            itemView.goods_add_cart_img.visibility = View.GONE

            //条目点击事件
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                // The captured item is the one bound on the latest setData, so the callback
                // matches the row's current content.
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(item)
                }

            })
        }
    }

    class ViewHolderThree constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: GoodsModel,
            isShow: Boolean,
            recyclerCallback: RecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>
        ) {
            // Same binding as style two, but the image goes into goods_img3 from the style-three
            // layout.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(itemView.goods_img3)
            itemView.goods_name.text = Html.fromHtml(item.title)
            itemView.sub_title.text = item.subtitle
            if(item.productprice.toDouble() > 0) {
                itemView.goods_old_money.visibility = View.VISIBLE
            } else {
                itemView.goods_old_money.visibility = View.INVISIBLE
            }
            val productPrice = "\uffe5" + item.productprice
            val spannable = SpannableString(productPrice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
                setSpan(StrikethroughSpan(), 1, productPrice.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置删除线
            }
            itemView.goods_old_money.text = spannable

            val minPriceSpannable = SpannableString("\uffe5" + item.minprice).apply {
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置字体大小
            }
            itemView.goods_money.text = minPriceSpannable

            // Hidden as in style two, so addCartCallback is not called from this layout.
            itemView.goods_add_cart_img.visibility = View.GONE

            //条目点击事件
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(item)
                }

            })
        }
    }

    //底部加载布局
    class ViewHolderFooter(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Gets the adapter's hasMore. True shows the spinner with "加载中". False hides the
         * spinner and shows "没有更多了".
         */
        fun setData(hasMore: Boolean) {
            if (hasMore) {
                itemView.progressBar3.visibility = View.VISIBLE
                itemView.load_more_text.text = "加载中"
            } else {
                // GONE rather than INVISIBLE frees the spinner's space, so the end-of-list text
                // stands alone in the footer.
                itemView.progressBar3.visibility = View.GONE
                itemView.load_more_text.text = "没有更多了"
            }
        }

    }

}
