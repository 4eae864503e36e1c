/*
 * Adapter that lists orders as cards, or shows one empty-state row when the list is empty.
 * getItemViewType and getItemCount choose between the two modes, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands each order and all four callbacks to
 * ItemViewHolder.setData. setData fills the card's text, works out which action buttons to show
 * from the order's status, refund and verify fields, and nests an OrderShopRecycler for the goods
 * lines, passing its clicks on to the outer callbacks. All four setters must be called before any
 * order row is bound, because the lateinit callback fields throw if read while unset.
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

class OrderRecycler(private val context: Context, d: ArrayList<OrderListData>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>()    {

    /**
     * Holds the list passed in, not a copy, so later changes to it show up after the adapter is
     * notified.
     */
    private val data=d
    /**
     * Receives the card and button clicks, tagged with a type code from 0 to 9, together with the
     * whole order.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<OrderListData>
    private lateinit var recyclerShopCallback: MultipleRecyclerCallback<OrderShopModel>
    /**
     * Called with the parent order, not the goods line, when the nested adapter reports a goods
     * click.
     */
    private lateinit var recyclerGoodsCallback: MultipleRecyclerCallback<OrderListData>
    private lateinit var recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>
    /**
     * Sentinel view type for the empty row; order rows use 0.
     */
    private val EMPTY_VIEW = -1

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<OrderListData>) {
        recyclerCallback = callback
    }

    fun setRecyclerShopCallback(callback: MultipleRecyclerCallback<OrderShopModel>) {
        recyclerShopCallback = callback
    }

    fun setRecyclerGoodsCallback(callback: MultipleRecyclerCallback<OrderListData>) {
        recyclerGoodsCallback = callback
    }

    fun setRecyclerGoodsCallback2(callback: MultipleRecyclerCallback<GoodsOrderListModel>) {
        recyclerGoodsCallback2 = callback
    }

    /**
     * The position is ignored: every row is type 0 while data has entries, and the single row is
     * EMPTY_VIEW when it has none.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data.isNotEmpty()) {
            0
        } else {
            EMPTY_VIEW
        }
    }

    inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun setData(
            context: Context,
            position: Int,
            item: OrderListData,
            recyclerCallback: MultipleRecyclerCallback<OrderListData>,
            recyclerShopCallback: MultipleRecyclerCallback<OrderShopModel>,
            recyclerGoodsCallback: MultipleRecyclerCallback<OrderListData>,
            recyclerGoodsCallback2: MultipleRecyclerCallback<GoodsOrderListModel>
            ) {

            itemView.findViewById<TextView>(R.id.sn_text).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.sn_text).text = "订单编号："+item.ordersn

            itemView.findViewById<TextView>(R.id.status_text).text = item.statusstr
            // For example, a price of 12.50 gives "￥12.50", and a null goods_num gives a count of
            // 0.
            var money: String = "￥"+item.price
            var number = "共"+(item.goods_num ?: 0)+"件"
            val mSpannableString = SpannableString(money)
            // Shrinks the currency sign to 70% of the text size; the next span shrinks everything
            // from the last '.' to the end, so "￥12.50" renders ".50" smaller.
            mSpannableString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mSpannableString.setSpan(RelativeSizeSpan(0.7f), money.lastIndexOf("."), money.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.money_text).text = mSpannableString
            itemView.findViewById<TextView>(R.id.number_text).text = number
            // Every action button is reset to GONE first because holders are recycled; without
            // this, buttons from a previously bound order would stay visible.
            itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.use_goods).visibility = View.GONE

                // Any refundid other than "0", including null, shows only the cancel-refund button
                // and skips the status switch.
                if(item.refundid!="0"){

                itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
                }else{
                    // The status decides the buttons: "0" shows pay and cancel, "1" shows cancel,
                    // "2" shows logistics and confirm-receipt, "3" shows evaluate, "-1" shows
                    // delete, and "4" or any other value shows none.
                    when (item.status) {
                        "0" -> {
                            itemView.findViewById<TextView>(R.id.go_pay).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
                        }
                        "1" -> itemView.findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
                        "2" ->  {
                            itemView.findViewById<TextView>(R.id.logistics).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.VISIBLE
                            // Refund is offered only when canrefund and canreturn are both true
                            // and refundstate is not "3".
                            if(item.canrefund&&item.canreturn&&item.refundstate!="3"){
                                itemView.findViewById<TextView>(R.id.refund).visibility = View.VISIBLE
                            }
                        }
                        "3" ->  {
                            // A null iscomment counts as "0", so a value above zero keeps the
                            // evaluate button hidden.
                            if((item.iscomment?:"0").toInt()>0){
                                itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                            }else{
                                itemView.findViewById<TextView>(R.id.evaluate).visibility = View.VISIBLE
                            }

                            if(item.canrefund&&item.canreturn&&item.refundstate!="3"){
                                itemView.findViewById<TextView>(R.id.refund).visibility = View.VISIBLE
                            }
                        }
                        "-1" -> itemView.findViewById<TextView>(R.id.delete).visibility =View.VISIBLE
                        "4" -> {}
                    }
            }
            // This runs after the status switch, so it can override it for verifiable orders that
            // are neither unpaid ("0") nor in status "-1".
            if(item.canverify&&(item.status!="-1"&&item.status!="0")){
                // The elvis binds tighter than '>', so a null verifygoods_id counts as 0 and fails
                // the test; when the test passes, use_goods becomes the only visible button.
                if(item.isonlyverifygoods&&item.verifygoods_id?.toInt()?:0>0){
                    itemView.findViewById<TextView>(R.id.use_goods).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
                }else{
                    // For a verifiable order that fails the goods-id test, a dispatchtype other
                    // than "1" also leaves use_goods as the only visible button.
                    if(item.dispatchtype!="1"){
                        itemView.findViewById<TextView>(R.id.use_goods).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.go_pay).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.receiving_goods).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.evaluate).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.logistics).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.delete).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.cancel).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
                    }
                }

            }
            if (item.goods!=null) {
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(context)
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled = false

                // Each bind builds a new nested adapter for this order's goods and passes the
                // order status along.
                val recycler = OrderShopRecycler(context,item.goods!!,item.status)
                recycler.setRecyclerCallback(object : MultipleRecyclerCallback<OrderShopModel> {
                    override fun onItemClick(type: Int, position: OrderShopModel) {
                        recyclerShopCallback.onItemClick(type,position)
                    }
                })
                // The tapped goods line is dropped here, and the outer callback receives the
                // enclosing order instead.
                recycler.setRecyclerGoodsCallback(object : MultipleRecyclerCallback<GoodsOrderListModel> {
                    override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                        recyclerGoodsCallback.onItemClick(type,item)
                    }
                })

                recycler.setRecyclerGoodsCallback2(object : MultipleRecyclerCallback<GoodsOrderListModel> {
                    override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                        recyclerGoodsCallback2.onItemClick(type,position)
                    }
                })

                // When the order has a refund, return-goods or exchange flag set to "1" and
                // is_single_refund is true, isShow(false) is called on the nested adapter before
                // it is attached.
                if((item.refund=="1"||item.refundgoods=="1"||item.exchange=="1")&&item.is_single_refund){
                    recycler.isShow(false)
                }
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).adapter = recycler
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).visibility = View.VISIBLE

            } else {
                itemView.findViewById<RecyclerView>(R.id.goods_recycler).visibility = View.GONE
            }

            // The same condition then hides the card-level refund and cancel-refund buttons,
            // overriding the status and refundid choices made above.
            if((item.refund=="1"||item.refundgoods=="1"||item.exchange=="1")&&item.is_single_refund){
                itemView.findViewById<TextView>(R.id.refund).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
            }
            // Listeners are set again on every bind so that they capture the order now shown;
            // codes are 1 pay, 2 receipt, 3 evaluate, 4 refund, 5 logistics, 6 delete, 7 cancel, 8
            // cancel refund.
            itemView.findViewById<TextView>(R.id.go_pay).setOnClickListener {

                recyclerCallback.onItemClick(1, item)
            }

            itemView.findViewById<TextView>(R.id.receiving_goods).setOnClickListener {

                recyclerCallback.onItemClick(2, item)
            }

            itemView.findViewById<TextView>(R.id.evaluate).setOnClickListener {

                recyclerCallback.onItemClick(3, item)
            }

            itemView.findViewById<TextView>(R.id.refund).setOnClickListener {

                recyclerCallback.onItemClick(4, item)
            }

            itemView.findViewById<TextView>(R.id.logistics).setOnClickListener {

                recyclerCallback.onItemClick(5, item)
            }

            itemView.findViewById<TextView>(R.id.delete).setOnClickListener {

                recyclerCallback.onItemClick(6, item)
            }

            itemView.findViewById<TextView>(R.id.cancel).setOnClickListener {

                recyclerCallback.onItemClick(7, item)
            }

            itemView.findViewById<TextView>(R.id.cancel_refund).setOnClickListener {

                recyclerCallback.onItemClick(8, item)
            }

            // A tap anywhere else on the card reports code 0.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {

                recyclerCallback.onItemClick(0, item)
            }

            //点击券码使用
            itemView.findViewById<TextView>(R.id.use_goods).setOnClickListener {
                // Code 9 reports the use-goods button.
                recyclerCallback.onItemClick(9, item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types other than EMPTY_VIEW get the order card layout; EMPTY_VIEW gets the
        // empty-state layout.
        return if (EMPTY_VIEW != viewType) {
            ItemViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_order_goods, parent, false
                )
            )
        } else {
            EmptyViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.order_empty, parent, false
                )
            )
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the empty-state row is drawn.
        return if (data.isNotEmpty()) {
            data.size
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has nothing to bind, and the cast holds because onCreateViewHolder created
        // an ItemViewHolder for every other view type.
        if (getItemViewType(position) != EMPTY_VIEW) {
            with(holder as ItemViewHolder) {
                setData(
                    context,
                    position,
                    data[position],
                    recyclerCallback,
                    recyclerShopCallback,
                    recyclerGoodsCallback,
                    recyclerGoodsCallback2

                )
            }
        }
    }

    /**
     * Only wraps the inflated empty-state view; it needs no binding.
     */
    class EmptyViewHolder(v: View) : RecyclerView.ViewHolder(v)

}
