/*
 * Shows every item in the list as an image card built from item_custom_znzg_card, with no limit on
 * how many. Each bind loads the item's thumbnail through Glide into a RoundHImageView and sets a
 * row tap that reports code 0 with the item to the callback. That callback is a lateinit field, so
 * setRecyclerCallback must come before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.widget.RoundHImageView

/**
 * @Description 智能找库- 轮播图
 */
class CustomZNZGCardRecycler(private val context: Context, private val data: List<GoodsModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomZNZGCardRecycler.ViewHolder>() {

    /**
     * Must be set before binding, or the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_custom_znzg_card,parent,false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            setData(context,position,data.get(position),isShow,recyclerCallback)
        }
    }

    inner class ViewHolder(val root: View) :
        RecyclerView.ViewHolder(root) {
        fun setData(context: Context, position: Int, item: GoodsModel, isShow:Boolean, recyclerCallback: MultipleRecyclerCallback<GoodsModel>) {
            // No placeholder or error image is set, so a card stays blank while its image loads or
            // if loading fails.
            Glide.with(context).load(item.thumb).into(root.findViewById<RoundHImageView>(R.id.goods_img))
            root.findViewById<RelativeLayout>(R.id.item_lay).setOnClickListener { recyclerCallback.onItemClick(0,item) }
        }
    }
}
