/*
 * Lists the goods of an order confirmation in order_child_item rows, or shows one order_empty row
 * when there are no goods. getItemCount, getItemViewType and onCreateViewHolder agree on the
 * types: EMPTY_VIEW (1) for the empty row and 0 for goods. onBindViewHolder fills only goods rows.
 * Each goods row shows a rounded thumbnail, the title, the option title, the quantity and the
 * price, with the currency sign drawn smaller.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.OrderConfirmGoodsList

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.order_child_item.view.*

class OrderConfirmGoodsListAdapter(
    private val context: Context,
    private val data: List<OrderConfirmGoodsList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // This must be called before any goods row binds. onBindViewHolder reads the lateinit
    // orderCallback field for each goods row and throws if it is unset.
    fun setOrderCallback(callback: MultipleRecyclerCallback<OrderConfirmGoodsList>) {
        orderCallback = callback
    }
    private val EMPTY_VIEW = 1

    private lateinit var orderCallback: MultipleRecyclerCallback<OrderConfirmGoodsList>

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, data: OrderConfirmGoodsList,
                    orderCallback: MultipleRecyclerCallback<OrderConfirmGoodsList>) {
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                .load(data.thumb)
                .apply(requestOptions)
                .into(itemView.iv_pic)
            itemView.tv_name.text = data.title
            itemView.tv_spec.text = data.optiontitle
            itemView.tv_num.text = "✕${data.total}"
            // The price is formatted to two decimals, so 12.5 becomes "12.50" and the row shows
            // "￥12.50".
            val price = String.format("%.2f",data.marketprice.toDouble())
            //在这里获取字符串中 "￥1000" 中 "￥" 的角标为0
            val str = SpannableString("￥${price}")
            //设置字符串中 ￥这个符号的大小为原来的0.7f
            str.setSpan(
                RelativeSizeSpan(0.7f),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.tv_price.text = str
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than EMPTY_VIEW gets a goods row, so type 0 from getItemViewType ends up
        // here.
        if (EMPTY_VIEW != viewType) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.order_child_item, parent, false)
            return ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.order_empty,parent,false)
            return EmptyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so that the empty layout appears. For example, 0
        // goods gives a count of 1, and 3 goods give a count of 3.
        return if (data.isNotEmpty()) data.size else EMPTY_VIEW
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row needs no binding. Skipping it also avoids indexing data at position 0
        // while data is empty.
        if (getItemViewType(position) != EMPTY_VIEW) {
            (holder as ItemViewHolder).setData(context, data[position], orderCallback)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on the position, so every row in
        // one state shares a single type.
        return if (data.isNotEmpty()) {
            0
        }else{
            EMPTY_VIEW
        }
    }


}
