/*
 * Lists goods groups. Each row shows an optional banner image, the group's name and a three-column
 * grid of that group's goods built by CustomZNZGGoodsRecycler. onBindViewHolder reads the lateinit
 * fields recyclerCallback and goodsCallback, so their setters must run before the first bind. A
 * tap on a row's more view goes to the group callback with type 0. Taps inside the nested grid are
 * relayed to the goods callback, with non-negative types rewritten to the outer row's position.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CustomGoodsChildListModel
import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

/**
 * data is held as given and indexed on each bind, and its size is the item count.
 */
class CustomZNZGListRecycler( private val context: Context, private val data : List<CustomGoodsChildListModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomZNZGListRecycler.ViewHolder>() {
    /**
     * lateinit, so binding a row before setRecyclerCallback has been called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>
    /**
     * lateinit like recyclerCallback: setGoodsCallback must run before the first bind.
     */
    private lateinit var goodsCallback: MultipleRecyclerCallback<GoodsModel>
    fun setRecyclerCallback(recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>) {
        this.recyclerCallback=recyclerCallback
    }

    fun setGoodsCallback(goodsCallback: MultipleRecyclerCallback<GoodsModel>) {
        this.goodsCallback=goodsCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_custom_znzg_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The callbacks are passed as values and captured by the row's listeners, so a callback
        // set after a row is bound reaches that row only after it is bound again.
        holder.setData(context, position,data[position],isShow,recyclerCallback,goodsCallback)
    }

        inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: CustomGoodsChildListModel,
           isShow: Boolean,
            recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>,
            goodsCallback: MultipleRecyclerCallback<GoodsModel>,
            ) {

            // Both branches set visibility because a recycled holder may still carry an earlier
            // row's state. An empty thumb2 hides the image and skips loading.
            if (item.thumb2.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.list_img).visibility = View.VISIBLE
                Glide.with(context).load(item.thumb2).into(itemView.findViewById<ImageView>(R.id.list_img))

            } else
                itemView.findViewById<ImageView>(R.id.list_img).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.card_top_text).text=item.name
            // A new three-column GridLayoutManager is created on every bind and replaces the one
            // from the row this holder showed before.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager=GridLayoutManager(context,3)
            // The inner grid does not take part in nested scrolling with its scrolling parent.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled=false

            // A new child adapter is built on every bind over item.goods, so the grid always shows
            // the goods of the row now bound.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).
                  adapter=CustomZNZGGoodsRecycler(context,item.goods).also {
                        it.setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel> {
                            // Non-negative types are reported with this row's position
                            override fun onItemClick(type : Int, goods: GoodsModel) {
                                // For example, a grid click with type 2 in row 4 reaches
                                // goodsCallback as (4, goods), while type -1 stays -1. The child's
                                // own non-negative type is not passed on.
                                goodsCallback.onItemClick(if(type>=0) position else type,goods)
                            }

                        })
               }
           itemView.findViewById<TextView>(R.id.card_top_more).setOnClickListener(object :View.OnClickListener{
               override fun onClick(view: View) {
                   // Reports type 0 with the whole group model. The row position is not included.
                   recyclerCallback.onItemClick(0,item)
               }

           })

        }
    }

}
