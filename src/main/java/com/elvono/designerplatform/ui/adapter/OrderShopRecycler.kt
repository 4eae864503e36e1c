/*
 * Turns a list of shops in an order into rows. Each row shows the shop name and a nested vertical
 * goods list built by OrderGoodsRecycler, which gets the current status string. Clicks go back
 * through three callbacks set by the owner. A tap on a shop title goes to the shop callback, and
 * taps from the nested goods list are routed to one of two goods callbacks. An empty list gives a
 * single placeholder row instead of shop rows.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsOrderListModel
import app.ym.com.network.model.OrderShopModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.item_cart.view.*

class OrderShopRecycler(
    private val context: Context,
    private val data: ArrayList<OrderShopModel>,
    private var status: String = ""
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // All three callbacks are lateinit and are read on every bind of a shop row. Their setters
    // must run before a non-empty list is bound, or reading them throws
    // UninitializedPropertyAccessException.
    private lateinit var recyclerCallback: MultipleRecyclerCallback<OrderShopModel>
    private lateinit var recyclerGoodsCallback: MultipleRecyclerCallback<GoodsOrderListModel>
    private lateinit var recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>

    // View type of the placeholder row; shop rows use 0.
    private val EMPTY_VIEW = -1

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<OrderShopModel>) {
        recyclerCallback = callback
    }

    fun setRecyclerGoodsCallback(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        recyclerGoodsCallback = callback
    }

    fun setRecyclerGoodsCallback2(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        recyclerGoodsCallback2 = callback
    }

    // A new status reaches only rows bound after it changes, so the full refresh rebinds every row
    // and rebuilds each nested goods adapter with it. Passing true leaves status as it is and only
    // refreshes.
    fun isShow(ishow: Boolean) {
        if (!ishow) {
            status = ""
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder =
            if (EMPTY_VIEW != viewType) {
                ItemViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_cart, parent, false)
                )
            } else {
                EmptyViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.order_empty, parent, false)
                )
            }
        return holder
    }

    // The type depends only on whether data is empty, not on position: with 3 shops every position
    // gives 0, and with none the single position gives -1.
    override fun getItemViewType(position: Int): Int {
        return if (data.isNotEmpty()) {
            0
        } else {
            EMPTY_VIEW
        }
    }

    // An empty list still shows one placeholder row
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) {
            data.size
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder row has nothing to bind.
        if (getItemViewType(position) != EMPTY_VIEW) {
            (holder as ItemViewHolder).setData(
                context,
                position,
                data[position],
                recyclerCallback,
                recyclerGoodsCallback,
                recyclerGoodsCallback2
            )
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: OrderShopModel,
            recyclerCallback: MultipleRecyclerCallback<OrderShopModel>,
            recyclerGoodsCallback: MultipleRecyclerCallback<GoodsOrderListModel>,
            recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>
        ) {
            itemView.shop_title.text = item.shopname
            // A new layout manager and goods adapter are made on each bind, so a recycled row
            // never keeps the previous shop's goods.
            itemView.shop_goods_recycler.layoutManager = LinearLayoutManager(context)
            // Stops the inner list from handling nested scrolling itself, so scrolling is driven
            // by the outer list.
            itemView.shop_goods_recycler.isNestedScrollingEnabled = false
            // A null goods list becomes an empty list. Status is read from this adapter at bind
            // time, so later changes through isShow need a rebind to reach the goods.
            itemView.shop_goods_recycler.adapter =
                OrderGoodsRecycler(context, item.goods
                    ?: ArrayList(), status).apply {
                    setRecyclerCallback(object :
                        MultipleRecyclerCallback<GoodsOrderListModel> {
                        override fun onItemClick(
                            type: Int,
                            position: GoodsOrderListModel
                        ) {
                            // Type 0 goes to the first goods callback, any other type to the second
                            if (type == 0) {
                                recyclerGoodsCallback.onItemClick(type, position)
                            } else {
                                recyclerGoodsCallback2.onItemClick(type, position)
                            }

                        }
                    })
                }
            itemView.shop_goods_recycler.visibility = View.VISIBLE

            itemView.shop_title.setOnClickListener {
                // A shop title tap reports type 0 together with the whole shop model.
                recyclerCallback.onItemClick(0, item)
            }

        }

    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
