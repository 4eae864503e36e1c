/*
 * Shows a list of CustomGoodsChildListModel entries, each as its thumb image with its name, using
 * item_custom_rqbd_banner. Tapping the item_lay area reports the entry through
 * MultipleRecyclerCallback with type 0, so the receiver tells entries apart by the model and not
 * by position. setRecyclerCallback must be called before the first bind, since the lateinit field
 * is read there.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CustomGoodsChildListModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

/**
 * 热前必带 banner
 */
class CustomRQBDBannerRecycler(private val context: Context, private val data: List<CustomGoodsChildListModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomRQBDBannerRecycler.ViewHolder>(){

    /**
     * This is read on every bind, so binding before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CustomGoodsChildListModel>){
        this.recyclerCallback = callback
    }

    /**
     * 创建ViewHolder对象
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_custom_rqbd_banner,parent,false)
        return ViewHolder(v)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],isShow,recyclerCallback)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        fun setData(context: Context, position: Int, item: CustomGoodsChildListModel,isShow: Boolean,recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>){
            //热前必带
            Glide.with(context)
                .load(item.thumb)
                .into(itemView.findViewById<ImageView>(R.id.goods_img))
            itemView.findViewById<TextView>(R.id.type_name).text = item.name
            // The listener is replaced on each bind, so a recycled row reports only its current
            // item.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                // The type is 0 for every row here, unlike the goods adapter, which passes a
                // position or a negative code.
                recyclerCallback.onItemClick(0,item)
            }
        }

    }

}
