/*
 * Shows a list of CustomGoodsChildListModel rows, each with a rounded banner image above a
 * two-column grid of that row's goods, drawn by CustomJRZTGoodsRecycler. Clicks from the inner
 * grid go to goodsCallback, and a favorite toggle is rewritten to carry the outer row position.
 * Both setRecyclerCallback and setGoodsCallback must be called before the first bind, because
 * onBindViewHolder reads both lateinit fields.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.ConfigApp
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.utils.DensityUtil

/**
 * 今日直推
 */
class CustomJRZTListRecycler(private val context: Context, private val data: List<CustomGoodsChildListModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomJRZTListRecycler.ViewHolder>(){

    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>
    private lateinit var goodsCallback: MultipleRecyclerCallback<GoodsModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CustomGoodsChildListModel>){
        this.recyclerCallback = callback
    }

    fun setGoodsCallback(callback: MultipleRecyclerCallback<GoodsModel>) {
        this.goodsCallback = callback
    }

    /**
     * 创建ViewHolder对象
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_custom_jrzt_list,parent,false)
        return ViewHolder(v)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both callbacks are read here, so either one being unset throws
        // UninitializedPropertyAccessException on the first bind.
        holder.setData(context,position,data[position],isShow,recyclerCallback,goodsCallback)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun setData(context: Context, position: Int, item: CustomGoodsChildListModel,isShow: Boolean,recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>,goodsCallback: MultipleRecyclerCallback<GoodsModel>){

            // The corner radius is ConfigApp.radius in dp, converted to pixels, so the rounding
            // looks the same on every screen density.
            val options = RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(context,ConfigApp.radius)))

            Glide.with(context)
                .load(item.thumb2)
                .apply(options)
                .placeholder(itemView.findViewById<ImageView>(R.id.goods_img).drawable)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))

            // A new layout manager and a new adapter are set on every bind, so a recycled row's
            // inner grid always shows the current item's goods.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = GridLayoutManager(context,2)

            // This is off so the inner grid does not scroll by itself and leaves scrolling to the
            // outer list.
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).isNestedScrollingEnabled = false

            // The inner adapter gets its own callback just below, because its bind reads that
            // lateinit field.
            val goodsRecycler = CustomJRZTGoodsRecycler(context,item.goods)
            // For example, toggling the favorite of the third goods in outer row 1 reaches
            // goodsCallback as (1, goods). The -2 cart and -1 item codes keep their values, so the
            // receiver can still tell the three actions apart.
            goodsRecycler.setRecyclerCallback(object :MultipleRecyclerCallback<GoodsModel>{
                override fun onItemClick(type: Int, goodsModel: GoodsModel) {
                    //非负类型换成外层条目位置，负数类型原样传递
                    goodsCallback.onItemClick(if (type >= 0) position else type,goodsModel)
                }
            })
            itemView.findViewById<RecyclerView>(R.id.goods_recycler).adapter = goodsRecycler

        }

    }

}
