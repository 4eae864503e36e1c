/*
 * Shows a list of orders as cards, or one placeholder row when the order list is empty. Each card
 * shows the order number, status, item count and price, and nests an OrderShopRecycler for the
 * order's goods. It picks which action buttons are visible from the order's status, refund and
 * verify fields. Button taps go to recyclerCallback with an action code, and the nested adapter's
 * taps pass through to the shop and goods callbacks. All four callback setters must be called
 * before a data row is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsOrderListModel
import app.ym.com.network.model.OrderListData
import app.ym.com.network.model.OrderShopModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

import java.util.ArrayList

/**
 * Keeps a reference to the caller's list rather than a copy, so changes the caller makes to it
 * show up after the adapter is notified.
 */
class OrderInfoOrderRecycler(
    private val context: Context,
    private val data: ArrayList<OrderListData>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All four callbacks are lateinit and are read in onBindViewHolder for every data row, so
     * binding before a setter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<OrderListData>
    private lateinit var recyclerShopCallback: MultipleRecyclerCallback<OrderShopModel>
    private lateinit var recyclerGoodsCallback: MultipleRecyclerCallback<GoodsOrderListModel>
    private lateinit var recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>
    /**
     * View type for the placeholder row; data rows use 0, so the two types never clash.
     */
    private val EMPTY_VIEW = -1

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<OrderListData>) {
        recyclerCallback = callback
    }

    fun setRecyclerShopCallback(callback: MultipleRecyclerCallback<OrderShopModel>) {
        recyclerShopCallback = callback
    }

    fun setRecyclerGoodsCallback(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        recyclerGoodsCallback = callback
    }

    fun setRecyclerGoodsCallback2(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        recyclerGoodsCallback2 = callback
    }

    /**
     * Any view type other than EMPTY_VIEW gets the order card layout; only EMPTY_VIEW gets the
     * empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (EMPTY_VIEW != viewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false)
            ItemViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.order_empty, parent, false)
            EmptyViewHolder(view)
        }
    }

    /**
     * The type depends on the whole list, not the position, so every row has the same type: 0 when
     * there are orders, EMPTY_VIEW otherwise.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isNotEmpty()) 0
        else EMPTY_VIEW
    }

    /**
     * An empty list still reports one row, so the placeholder is shown; for example, 0 orders
     * gives 1 and 3 orders give 3.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows have no data to bind, so only card holders are cast and filled.
        if (EMPTY_VIEW != getItemViewType(position)) {
            (holder as ItemViewHolder).setData(context, position, data[position], recyclerCallback,recyclerShopCallback,recyclerGoodsCallback,recyclerGoodsCallback2)
        }
    }


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Rebuilds the whole card on each bind, because recycled holders keep the visibility and
         * listeners of the row they showed before.
         */
        fun setData(
            context: Context,
            position: Int,
            item: OrderListData,
            recyclerCallback: MultipleRecyclerCallback<OrderListData>,
            recyclerShopCallback: MultipleRecyclerCallback<OrderShopModel>,
            recyclerGoodsCallback: MultipleRecyclerCallback<GoodsOrderListModel>,
            recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>
        ) {
            itemView.findViewById<TextView>(R.id.sn_text).text = "订单编号：${item.ordersn}"
            itemView.findViewById<TextView>(R.id.status_text).text = item.statusstr
            val money = "￥${item.price}"
            // A null goods_num is shown as 0 items.
            itemView.findViewById<TextView>(R.id.number_text).text = ("共" + (item.goods_num ?: 0) + "件")
            // 缩小货币符号和小数部分
            val moneyText = SpannableString(money)
            // For a price of "12.50", money is "￥12.50". The first span shrinks the currency sign
            // at index 0 to 1. The second span runs from lastIndexOf(".") = 3 up to length 6,
            // which shrinks ".50".
            moneyText.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            moneyText.setSpan(RelativeSizeSpan(0.7f), money.lastIndexOf("."), money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.money_text).text = moneyText
            if (item.goods != null) {
                // A new layout manager and a new nested adapter are built on each bind, so the
                // inner list always matches the current order.
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(context)
                // With nested scrolling off, the inner goods list does not scroll on its own, and
                // the outer list handles scrolling.
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled = false
                val goodsRecycler =
                    OrderShopRecycler(context, item.goods, item.status)
                // The nested adapter's shop and goods taps are forwarded unchanged to the
                // callbacks passed into setData.
                goodsRecycler.setRecyclerCallback(object : MultipleRecyclerCallback<OrderShopModel> {
                    override fun onItemClick(type: Int, position: OrderShopModel) {
                        recyclerShopCallback.onItemClick(type, position)
                    }
                })
                goodsRecycler.setRecyclerGoodsCallback(object :
                    MultipleRecyclerCallback<GoodsOrderListModel> {
                    override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                        recyclerGoodsCallback.onItemClick(type, position)
                    }
                })
                goodsRecycler.setRecyclerGoodsCallback2(object :
                    MultipleRecyclerCallback<GoodsOrderListModel> {
                    override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                        recyclerGoodsCallback2.onItemClick(type, position)
                    }
                })
                // The same refund, refundgoods or exchange condition with is_single_refund is
                // checked again after the buttons are chosen. Here it passes false to the nested
                // adapter's isShow before that adapter is attached.
                if ((item.refund == "1" || item.refundgoods == "1" || item.exchange == "1") && item.is_single_refund) {
                    goodsRecycler.isShow(false)
                }
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).adapter = goodsRecycler
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).visibility = View.VISIBLE
            } else {
                // An order with no goods hides the inner list.
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).visibility = View.GONE
            }
            // 待收货
            itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
            // 待支付
            itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
            // 待评价
            itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
            // 退款信息
            itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
            // 查看物流
            itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
            // 删除订单
            itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
            // 取消订单
            itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
            // 取消退款
            itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
            // Every action button is reset to GONE before the rules below turn some back on.
            // Without this, a recycled card would keep buttons from an earlier order.
            itemView.findViewById<TextView>(R.id.use_goods).visibility = View.GONE

            // An order with an active refund shows only cancel_refund, and the status-based
            // buttons below are skipped.
            if (item.refundid != "0" && item.refundstate != "0" && item.refundstate != "3") {
                //取消退款
                itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
            } else if (item.refundid <= "0" || item.refundstate != "0") {
                // Status "-1" allows delete, "0" pay and cancel, "1" cancel, "2" logistics and
                // receive, and "3" evaluate. Any other status shows no buttons.
                when (item.status) {
                    "-1" -> { //删除订单
                        itemView.findViewById<TextView>(R.id.delete).visibility = View.VISIBLE
                    }
                    "0" -> { //去支付  取消订单
                        itemView.findViewById<TextView>(R.id.go_pay).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
                    }
                    "1" -> { //取消订单
                        itemView.findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
                    }
                    "2" -> { //查看物流   确认收货
                        itemView.findViewById<TextView>(R.id.logistics).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.receiving_goods).visibility =
                            View.VISIBLE
                        // The refund button appears only when both canrefund and canreturn are
                        // true and refundstate is not "3".
                        if (item.canrefund && item.canreturn) {
                            //申请退款
                            if (item.refundstate != "3") {
                                itemView.findViewById<TextView>(R.id.refund).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    "3" -> { //去评价  申请退款
                        // A null iscomment counts as "0". A value above 0, such as "1", hides
                        // evaluate, and "0" shows it.
                        if ((item.iscomment ?: "0").toInt() > 0) {
                            itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                        } else {
                            itemView.findViewById<TextView>(R.id.evaluate).visibility = View.VISIBLE
                        }

                        if (item.canrefund && item.canreturn) {
                            //申请退款
                            if (item.refundstate != "3") {
                                itemView.findViewById<TextView>(R.id.refund).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                    "4" -> {
                    }
                    else -> {

                    }
                }
            }
            // This runs after the status rules, so it overrides them: for these orders the refund
            // and cancel-refund buttons stay hidden whatever the status chose.
            if ((item.refund == "1" || item.refundgoods == "1" || item.exchange == "1") && item.is_single_refund) {
                itemView.findViewById<TextView>(R.id.refund).visibility =
                    View.GONE
                itemView.findViewById<TextView>(R.id.cancel_refund).visibility =
                    View.GONE
            }
            // 核销 自提
            if (item.canverify && (item.status != "-1" && item.status != "0")) {
                // If the order has only verify goods and verifygoods_id is above 0, every other
                // action button is hidden and only use_goods is shown.
                if (item.isonlyverifygoods && item.verifygoods_id != null && item.verifygoods_id.toInt() > 0) {
                    itemView.findViewById<TextView>(R.id.use_goods).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
                    // 取消退款
                    itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
                } else {
                    // If that case does not hold, a dispatchtype other than "1" gets the same
                    // use_goods-only layout. A dispatchtype of "1" keeps the buttons already
                    // chosen.
                    if (item.dispatchtype != "1") {
                        itemView.findViewById<TextView>(R.id.use_goods).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
                        // 取消退款
                        itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
                    }
                }
            }
            // 去支付
            itemView.findViewById<TextView>(R.id.go_pay).setOnClickListener(object :
                View.OnClickListener {
                // Listeners are set again on each bind so they capture this bind's item. Action
                // codes are 1 pay, 2 receive, 3 evaluate, 4 refund, 5 logistics, 6 delete, 7
                // cancel and 8 cancel refund.
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(1, item)
                }
            })
            // 收货
            itemView.findViewById<TextView>(R.id.receiving_goods).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(2, item)
                }
            })
            // 评价
            itemView.findViewById<TextView>(R.id.evaluate).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(3, item)
                }
            })
            // 退款信息
            itemView.findViewById<TextView>(R.id.refund).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(4, item)
                }
            })
            // 查看物流
            itemView.findViewById<TextView>(R.id.logistics).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(5, item)
                }
            })
            // 删除订单
            itemView.findViewById<TextView>(R.id.delete).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(6, item)
                }
            })
            // 取消订单
            itemView.findViewById<TextView>(R.id.cancel).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(7, item)
                }
            })
            // 取消退款
            itemView.findViewById<TextView>(R.id.cancel_refund).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(8, item)
                }
            })
            // A tap anywhere on the card reports action code 0 with the order.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    recyclerCallback.onItemClick(0, item)
                }
            })
        }
    }

    /**
     * Holds the placeholder view only; nothing is bound to it.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
