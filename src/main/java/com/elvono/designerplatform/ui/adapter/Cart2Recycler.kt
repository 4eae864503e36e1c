/*
 * Shows a shopping cart as one row per shop, each row holding a nested list of that shop's goods,
 * or a single empty-cart row when there are no shops. Row positions map to keys of the goods map
 * in its iteration order, and the same key looks up the shop's JSON for the title. Binding a row
 * builds a fresh CartGoodsRecycler, records it by key and forwards its two callbacks outward, so
 * both setters must be called before rows are bound. stateChange rebinds every row with a new
 * flag, and getSelect gathers selections from the recorded inner adapters.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CartGoodsModel
import app.ym.com.network.model.ShopModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

class Cart2Recycler(
    private val context: Context,
    private val data: HashMap<String, List<CartGoodsModel>>,
    private val shopData: HashMap<String, JsonObject>
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * The inner adapter of each shop row, by shop key; a rebind replaces that shop's entry.
     */
    private val adapters = HashMap<String, CartGoodsRecycler>()
    /**
     * Receives item clicks forwarded from every shop's inner adapter; it is lateinit, so it has to
     * be set before the first bind.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CartGoodsModel>
    /**
     * Forwards the inner adapters' number callback the same way recyclerCallback forwards clicks.
     */
    private lateinit var recyclerNumberCallback: MultipleRecyclerCallback<CartGoodsModel>
    /**
     * Passed into each inner adapter when its row is bound, so a new value reaches rows only
     * through a rebind.
     */
    private var stateChange = false
    /**
     * View type of the lone empty row; super.getItemViewType returns 0 for shop rows, so the two
     * types never collide.
     */
    private val EMPTY_VIEW = -1

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CartGoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setRecyclerNumberCallback(callback: MultipleRecyclerCallback<CartGoodsModel>) {
        this.recyclerNumberCallback = callback
    }

    /**
     * Stores the flag, then notifyDataSetChanged rebinds all rows, which rebuilds every inner
     * adapter with the new value.
     */
    fun stateChange(boolean: Boolean) {
        stateChange = boolean
        notifyDataSetChanged()
    }

    /**
     * Joins the selection of every shop still in the cart. Before any row is bound, the list is
     * empty.
     */
    fun getSelect(): ArrayList<String> {
        // Filtering by the keys of data drops adapters of shops removed since they were bound. For
        // example, with adapters for A and B and data holding only A, only A's selection is
        // returned.
        return ArrayList(adapters.filterKeys { data.containsKey(it) }.values.flatMap { it.selectGoods })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (EMPTY_VIEW == viewType) {
            false -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, null))
            else -> EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.cash_empty, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.isNotEmpty()) super.getItemViewType(position) else EMPTY_VIEW
    }

    /**
     * An empty map still gives one row, for the empty view; three shops give three rows.
     */
    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 1
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != EMPTY_VIEW) {
            try {
                // Keys are read in HashMap iteration order, so position 1 is the second key of
                // that order, not the second shop inserted.
                val key = data.keys.toMutableList()[position]
                (holder as ItemViewHolder).setData(context, position, data[key], key, shopData, stateChange, recyclerCallback, recyclerNumberCallback)
            } catch (e: Exception) {
            }
        }
    }

    class EmptyViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

    inner class ItemViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, goods: List<CartGoodsModel>?, key: String, shopData: HashMap<String, JsonObject>,
                    stateChange: Boolean, recyclerCallback: MultipleRecyclerCallback<CartGoodsModel>,
                    recyclerNumberCallback: MultipleRecyclerCallback<CartGoodsModel>) {
            // A key missing from shopData gets a fixed title instead of a merchant name.
            val shopItem: JsonObject? = shopData[key]
            if (shopItem == null) {
                itemView.findViewById<TextView>(R.id.shop_title).text = "自营商品"
            } else {
                val gson = Gson()
                val person = gson.fromJson(shopItem, ShopModel::class.java)
                itemView.findViewById<TextView>(R.id.shop_title).text = person.merchname
            }
            if (goods != null) {
                itemView.findViewById<RecyclerView>(R.id.shop_goods_recycler).layoutManager = LinearLayoutManager(context)
                itemView.findViewById<RecyclerView>(R.id.shop_goods_recycler).isNestedScrollingEnabled = false
                // Each bind creates a new inner adapter, so a recycled row drops its old one and
                // adapters[key] points at the newest.
                val adapter = CartGoodsRecycler(context, goods, stateChange)
                adapters[key] = adapter
                adapter.setRecyclerCallback(object : MultipleRecyclerCallback<CartGoodsModel> {
                    override fun onItemClick(type: Int, position: CartGoodsModel) {
                        recyclerCallback.onItemClick(type, position)
                    }
                })
                adapter.setRecyclerNumberCallback(object : MultipleRecyclerCallback<CartGoodsModel> {
                    override fun onItemClick(type: Int, position: CartGoodsModel) {
                        recyclerNumberCallback.onItemClick(type, position)
                    }
                })
                itemView.findViewById<RecyclerView>(R.id.shop_goods_recycler).adapter = adapter
                itemView.findViewById<RecyclerView>(R.id.shop_goods_recycler).visibility = View.VISIBLE
            } else {
                // A shop with no goods list keeps its title but hides the nested list.
                itemView.findViewById<RecyclerView>(R.id.shop_goods_recycler).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.shop_title).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })
        }
    }

}
