/*
 * Binds a list of GoodsModel rows into one of three card layouts, picked for the whole list by a
 * style string set through setStyle. getItemViewType and onCreateViewHolder both read that string,
 * so every row shares one view type and one holder class. onBindViewHolder then dispatches on the
 * holder's class to its setData. Each setData loads the thumbnail with Glide, writes the title,
 * subtitle, a struck-through old price and the current price, then installs click listeners that
 * hand the bound model to the callbacks stored on the adapter. The row-click callback and the
 * favourite callback are lateinit, so each must be set before the first bind that reads it.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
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

class GoodsCartRecycler(private val context: Context, private val data: List<GoodsModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row-click handler passed to every holder on each bind; because it is lateinit, binding
     * before setRecyclerCallback throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    /**
     * Optional cart handler; when it is null the cart buttons still get listeners, but a click
     * does nothing.
     */
    private var addCartCallback: RecyclerCallback<GoodsModel>? = null
    /**
     * Favourite handler read whenever a style 2 or style 3 holder is bound, so it must be set
     * before such a bind.
     */
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>
    //列表样式："1"、"2"、"3" 对应不同的条目布局
    private var style: String = "1"

    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>?) {
        this.addCartCallback = callback
    }

    fun setAddCollRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback = callback
    }

    /**
     * Style 1 holder, the only layout with the sold-percentage bar and the only one whose output
     * depends on isShow; here the TextView goods_add_cart_img acts as the cart button.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: GoodsModel, isShow: Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?) {
            Glide.with(context).load(item.thumb)
                    .error(R.mipmap.sjs_def_img)
                    .placeholder(R.mipmap.sjs_def_img)
                    .into(itemView.findViewById<ImageView>(R.id.goods_img))
            // Html.fromHtml renders markup in the title as styled text rather than as literal
            // tags.
            itemView.findViewById<TextView>(R.id.goods_name).text = Html.fromHtml(item.title)
            itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            // INVISIBLE rather than GONE keeps the old-price slot in the layout, so rows line up
            // whether or not the price is above zero; the text is still set below in both cases.
            if (item.productprice.toDouble() > 0) {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.goods_old_money).visibility = View.INVISIBLE
            }
            // For productprice "99.00" this builds "￥99.00": index 0, the currency sign, is shrunk
            // to 70%, and indices 1 to the end are struck through.
            val str = "￥" + item.productprice
            val strSpan = SpannableString(str)
            strSpan.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            strSpan.setSpan(StrikethroughSpan(), 1, str.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //删除线，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_old_money).text = strSpan
            // The current price gets only the shrunken sign and no strikethrough.
            val strSpan1 = SpannableString("￥" + item.minprice)
            strSpan1.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_money).text = strSpan1

            if (isShow) {
                // The try covers a failed conversion of sales or total; on any exception the bar
                // falls back to 0.
                try {
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress = (item.sales.toFloat() / item.total.toInt() * 100).toInt()
                } catch (e: Exception) {
                    itemView.findViewById<ProgressBar>(R.id.progressBar).progress = 0
                }
                // The label repeats the bar's formula and its fallback, so 30 of 120 reads "已售：25%",
                // and the colour span starting at 3 skips the three-character label.
                val str2 = "已售：" + (try { (item.sales.toFloat() / item.total.toInt() * 100).toInt() } catch (e: Exception) { 0 }) + "%"
                val strSpan2 = SpannableString(str2)
                strSpan2.setSpan(ForegroundColorSpan(Color.RED), 3, str2.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //设置文字的前景色，从第4个字符到末尾
                itemView.findViewById<TextView>(R.id.progressBar_text).text = strSpan2
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility = View.VISIBLE
            } else {
                // Hiding with INVISIBLE keeps the space of the bar and its label, so the card
                // keeps the same height.
                itemView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.progressBar_text).visibility = View.INVISIBLE
            }
            // Listeners are replaced on every bind, so a recycled view always reports the item it
            // currently shows, not an earlier one.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    addCartCallback?.onItemClick(item)
                }
            })
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(item)
                }
            })
        }
    }

    /**
     * Style 2 holder with a rounded-top image in goods_img2, a favourite toggle and a separate
     * add_cart_btn; the shared goods_add_cart_img is collapsed with GONE.
     */
    class ViewHolderTwo(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: GoodsModel, isShow: Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?, addCollCallback: MultipleRecyclerCallback<GoodsModel>) {
            Glide.with(context).load(item.thumb)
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
            val str = "￥" + item.productprice
            val strSpan = SpannableString(str)
            strSpan.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            strSpan.setSpan(StrikethroughSpan(), 1, str.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //删除线，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_old_money).text = strSpan

            // The icon is chosen from isFavorite at bind time, with the default image shown as a
            // placeholder while it loads.
            Glide.with(context).load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                    .placeholder(R.mipmap.sjs_def_img)
                    .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The flag is flipped on the shared model before the callback runs, so the
                    // callback sees the new state. The icon is redrawn only when the row is bound
                    // again, and position is the value captured at this bind.
                    item.isFavorite = !item.isFavorite
                    addCollCallback.onItemClick(position, item)
                }
            })
            val strSpan1 = SpannableString("￥" + item.minprice)
            strSpan1.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_money).text = strSpan1

            // GONE removes the text cart button from this layout entirely, unlike the INVISIBLE
            // used for the price and the bar.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(item)
                }
            })
            // Cart clicks in this layout come from add_cart_btn instead of the hidden text button.
            itemView.findViewById<ImageView>(R.id.add_cart_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    addCartCallback?.onItemClick(item)
                }
            })
        }
    }

    /**
     * Style 3 holder, like style 2 but with its image in goods_img3, and with the favourite toggle
     * and row click but no cart listener.
     */
    class ViewHolderThree(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: GoodsModel, isShow: Boolean, recyclerCallback: RecyclerCallback<GoodsModel>, addCartCallback: RecyclerCallback<GoodsModel>?, addCollCallback: MultipleRecyclerCallback<GoodsModel>) {
            Glide.with(context).load(item.thumb)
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
            val str = "￥" + item.productprice
            val strSpan = SpannableString(str)
            strSpan.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            strSpan.setSpan(StrikethroughSpan(), 1, str.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //删除线，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_old_money).text = strSpan
            val strSpan1 = SpannableString("￥" + item.minprice)
            strSpan1.setSpan(RelativeSizeSpan(0.7f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE) //相对字体大小改变，第一个是开始位置，第二个是结束位置
            itemView.findViewById<TextView>(R.id.goods_money).text = strSpan1
            Glide.with(context).load(if (item.isFavorite) R.mipmap.rqbd_type_five_coll else R.mipmap.rqbd_type_five_uncoll)
                    .placeholder(R.mipmap.sjs_def_img)
                    .into(itemView.findViewById<ImageView>(R.id.collection_btn))
            // Same flip-then-notify order as style 2; the callback gets the bind-time position and
            // the already toggled model.
            itemView.findViewById<ImageView>(R.id.collection_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    item.isFavorite = !item.isFavorite
                    addCollCallback.onItemClick(position, item)
                }
            })

            // The text cart button is collapsed here too, and no other cart control is wired in
            // this layout.
            itemView.findViewById<TextView>(R.id.goods_add_cart_img).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(item)
                }
            })
        }
    }


    /**
     * Only getItemViewType and onCreateViewHolder read style, so the new layout shows once
     * RecyclerView asks for view types and holders again, for example after a notify call.
     */
    fun setStyle(style: String) {
        this.style = style
    }

    /**
     * Every position returns the same type. An unrecognised style such as "5" maps to 1, which
     * matches the item_goods fallback in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        when (style) {
            "1" -> return 1
            "2" -> return 2
            "3" -> return 3
            else -> return 1
        }
    }

    /**
     * Switches on style rather than viewType. The two agree because getItemViewType derives the
     * type from the same string; each branch inflates into parent without attaching, as
     * RecyclerView requires.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (style) {
            "1" -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false)
                GoodsCartRecycler.ViewHolder(view)
            }
            "2" -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_cart_goods_two, parent, false)
                GoodsCartRecycler.ViewHolderTwo(view)
            }
            "3" -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_goods_three, parent, false)
                GoodsCartRecycler.ViewHolderThree(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false)
                GoodsCartRecycler.ViewHolder(view)
            }
        }
    }

    /**
     * Counts the list as passed in; the adapter keeps the caller's list reference, and favourite
     * toggles change models inside that list.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Dispatch goes by holder class. Styles 2 and 3 also pass addCollCallback, which triggers its
     * lateinit check, and style 1 passes only the row-click and cart callbacks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
        } else if (holder is ViewHolderTwo) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback,addCollCallback)
        } else if (holder is ViewHolderThree) {
            holder.setData(context, position, data[position], isShow, recyclerCallback, addCartCallback,addCollCallback)
        } else {
            (holder as ViewHolder).setData(context, position, data[position], isShow, recyclerCallback, addCartCallback)
        }
    }
}
