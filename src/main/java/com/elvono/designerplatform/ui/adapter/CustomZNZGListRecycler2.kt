/*
 * Lists goods groups as rows, each with an optional banner image over a two-column grid built by
 * GoodsCartRecycler in style "2". Each row wires three kinds of grid events to adapter-level
 * callbacks. Goods taps go to goodsCallback with type -1, add-to-cart taps go to the optional
 * addCartCallback, and add-to-collection taps go to addCollCallback with their type unchanged.
 * onBindViewHolder reads recyclerCallback, goodsCallback and addCollCallback, which are lateinit,
 * so their setters must run before the first bind. The add-cart setter may be skipped or given
 * null.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CustomGoodsChildListModel
import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback

/**
 * data is held as given and indexed on each bind, and its size is the item count.
 */
class CustomZNZGListRecycler2( private val context: Context, private val data : List<CustomGoodsChildListModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomZNZGListRecycler2.ViewHolder>() {
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>
    private lateinit var goodsCallback: MultipleRecyclerCallback<GoodsModel>
    /**
     * Nullable, unlike the other callbacks. While it is null, add-to-cart taps from the grid are
     * dropped by the safe call in the row listener.
     */
    private  var addCartCallback: RecyclerCallback<GoodsModel>?=null
    /**
     * lateinit, so binding before setAddCollRecyclerCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addCollCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>) {
        this.recyclerCallback=recyclerCallback
    }

    fun setGoodsCallback(goodsCallback: MultipleRecyclerCallback<GoodsModel>) {
        this.goodsCallback=goodsCallback
    }
    /**
     * Passing null turns off add-to-cart reporting for rows bound after this call. Rows already
     * bound keep the callback they captured.
     */
    fun setAddCartRecyclerCallback(addCartCallback: RecyclerCallback<GoodsModel>?) {
        this.addCartCallback=addCartCallback
    }
    fun setAddCollRecyclerCallback(addCollCallback: MultipleRecyclerCallback<GoodsModel>) {
        this.addCollCallback=addCollCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_custom_znzg_list2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All four callbacks are captured per row at bind time, so a later setter call affects a
        // row only once it is bound again.
        holder.setData(context, position,data[position],isShow,recyclerCallback,goodsCallback,addCartCallback,
            addCollCallback
        )
    }

        inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: CustomGoodsChildListModel,
           isShow: Boolean,
            recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>,
            goodsCallback: MultipleRecyclerCallback<GoodsModel>,
            addCartCallback: RecyclerCallback<GoodsModel>?,
            addCollCallback: MultipleRecyclerCallback<GoodsModel>
        )
{

            // Both branches set visibility because a recycled holder may still carry an earlier
            // row's state. An empty thumb2 hides the image without loading anything.
            if (item.thumb2.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.list_img).visibility = View.VISIBLE
                Glide.with(context).load(item.thumb2).into(itemView.findViewById<ImageView>(R.id.list_img))

            } else
                itemView.findViewById<ImageView>(R.id.list_img).visibility = View.GONE

            // A new two-column GridLayoutManager replaces the previous one on every bind. Nested
            // scrolling is then disabled for the inner grid.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager=GridLayoutManager(context,2)
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled=false

            // A new grid adapter is created on every bind over item.goods, and its three listeners
            // are attached before it is set on the view.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).
                  adapter= GoodsCartRecycler(context,item.goods,false).also {
                            it.setStyle("2")
                            it.setRecyclerCallback(object : RecyclerCallback<GoodsModel> {
                                override fun onItemClick(goods: GoodsModel) {
                                    // Every goods tap is reported with type -1, so no row position
                                    // reaches goodsCallback from this adapter.
                                    goodsCallback.onItemClick(-1,goods)
                                }

                            })
                            it.setAddCartRecyclerCallback(object: RecyclerCallback<GoodsModel> {
                                override fun onItemClick(goods: GoodsModel) {
                                    // With addCartCallback null the tap is silently ignored.
                                    addCartCallback?.onItemClick(goods)
                                }
                            })
                            it.setAddCollRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel> {
                                override fun onItemClick(type : Int, goods: GoodsModel) {
                                    // The grid's type value is forwarded untouched: a type of 1
                                    // from the grid reaches addCollCallback as 1.
                                    addCollCallback.onItemClick(type,goods)
                                }

                            })
               }

        }
    }

}
