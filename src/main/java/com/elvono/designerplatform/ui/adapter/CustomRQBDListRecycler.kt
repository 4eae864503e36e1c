/*
 * Shows a list of goods sections, each with a rounded banner image, a name, a "more" link and an
 * embedded two-column grid of that section's goods built by CustomRQBDGoodsRecycler. Section taps
 * go to recyclerCallback, and goods taps from the inner grid go to goodsCallback after their codes
 * are remapped. Both callbacks are lateinit and read on every bind, so setRecyclerCallback and
 * setGoodsCallback must both be called before the list is shown.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.ConfigApp
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.utils.DensityUtil

class CustomRQBDListRecycler(private val context: Context, private val data:List<CustomGoodsChildListModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomRQBDListRecycler.ViewHolder>() {

    private lateinit var goodsCallback: MultipleRecyclerCallback<GoodsModel>
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>



    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CustomGoodsChildListModel>){
        recyclerCallback=callback
    }

    fun setGoodsCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        goodsCallback=callback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_custom_rqbd_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],isShow,recyclerCallback,goodsCallback)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context,position:Int,item:CustomGoodsChildListModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>,goodsCallback: MultipleRecyclerCallback<GoodsModel>){
            // The corner radius is ConfigApp.radius passed through DensityUtil.dip2px; the
            // placeholder is the view's current drawable, as in the goods grid.
            Glide.with(context)
                .load(item.thumb2)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(context,ConfigApp.radius))))
                .placeholder(itemView.findViewById<ImageView>(R.id.goods_img).drawable)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))
            itemView.findViewById<TextView>(R.id.type_name).text=item.name
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager= GridLayoutManager(context,2)
            // Turns off nested scrolling so the inner grid does not scroll on its own inside this
            // list.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled = false
            // A new inner adapter is built on every bind, with isShow left at its default; its
            // callback is set before the adapter is attached, because the inner bind reads it.
            val mAdapter= CustomRQBDGoodsRecycler(context,item.goods)
            mAdapter.setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel>{
                override fun onItemClick(type: Int, goods: GoodsModel) {
                    // Favourite taps, whose type is the inner row and so at least 0, are reported
                    // with this section's position instead, while -1 and -2 pass through; for
                    // example, a favourite tap on inner row 3 in section 5 arrives as 5.
                    goodsCallback.onItemClick(if(type>=0)position else type,goods)
                }

            })
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).adapter=mAdapter

            //添加更多监听
            itemView.findViewById<TextView>(R.id.type_more).setOnClickListener {
                // The more link always reports 0 together with the section.
                recyclerCallback.onItemClick(0,item)
            }
        }
    }

}
