/*
 * Binds order goods rows: each row shows a thumbnail, title, quantity, option title and a price
 * whose currency sign and decimal part are drawn smaller. The order status given at construction
 * and each item's refund fields decide whether a refund or a cancel-refund button appears. Taps on
 * the row and on those buttons go to one callback with codes 0, 1 and 2. Call setRecyclerCallback
 * before the first bind, because onBindViewHolder reads that field.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsOrderListModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.item_order_list_goods.view.*
import java.util.Locale

class OrderGoodsRecycler(private val context: Context, private val data: List<GoodsOrderListModel>, private var status:String = "") : RecyclerView.Adapter<OrderGoodsRecycler.ViewHolder>() {

    /**
     * Because this is lateinit, binding a row before setRecyclerCallback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsOrderListModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_list_goods, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        holder.setData(context, position, model, recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: GoodsOrderListModel, recyclerCallback: MultipleRecyclerCallback<GoodsOrderListModel>) {
            // The default image is the placeholder while the new thumb loads, not the row's current
            // image, which Glide frees when this row loads another.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(itemView.iv_pic)
            itemView.tv_name.text = item.title
            itemView.tv_number.text = "×" + item.total
            itemView.tv_spec.text = item.optiontitle
            //设置价格带尺寸
            // Formatted with a dot whatever the device locale, so the span below finds it.
            val result = String.format(Locale.ROOT, "%.2f", item.price.toDouble())
            val price = "￥$result"
            // For a price of 12.5 the text is "￥12.50". The first span shrinks "￥" (indices 0 to
            // 1), and the second shrinks ".50" (dotIndex 3 to length 6).
            itemView.tv_price.text =  SpannableString(price).apply {
                //改变文字大小
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val dotIndex = price.lastIndexOf(".")
                setSpan(RelativeSizeSpan(0.7f), dotIndex, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Both buttons are hidden first because rows are recycled, so a button shown for an
            // earlier item would otherwise stay visible.
            itemView.refund.visibility = View.GONE
            itemView.cancel_refund.visibility = View.GONE
            // Buttons appear only for statuses "2" and "3". In those, an item with a positive
            // single_refundid shows cancel-refund only for states 9, 8, 2 or 1, and otherwise
            // neither button. An item without one shows refund.
            if (status == "2" || status == "3") {
                if (item.single_refundid > 0) {
                    itemView.refund.visibility = View.GONE
                    when (item.single_refundstate) {
                        "9", "8", "2", "1" -> itemView.cancel_refund.visibility = View.VISIBLE
                        else -> {
                        }
                    }
                } else {
                    itemView.refund.visibility = View.VISIBLE
                }
            }

            // Listeners are set again on every bind so that each captures this row's current item
            // and not the item a recycled view showed before.
            itemView.cancel_refund.setOnClickListener {
                recyclerCallback.onItemClick(2, item)
            }
            itemView.refund.setOnClickListener {
                recyclerCallback.onItemClick(1, item)
            }
            itemView.item_lay.setOnClickListener {
                recyclerCallback.onItemClick(0, item)
            }
        }
    }
}
