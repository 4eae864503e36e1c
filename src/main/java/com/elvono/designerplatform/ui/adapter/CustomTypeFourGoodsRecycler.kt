/*
 * Shows up to three CustomGoodsChildListModel entries, each as an image with an optional name, and
 * forwards row taps to a MultipleRecyclerCallback. setRecyclerCallback has to run before binding,
 * because onBindViewHolder passes the lateinit callback into every ViewHolder.setData call.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CustomGoodsChildListModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

import kotlinx.android.synthetic.main.item_custom_type_four.view.*

class CustomTypeFourGoodsRecycler(private val context: Context, private val data: MutableList<CustomGoodsChildListModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CustomTypeFourGoodsRecycler.ViewHolder>() {

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: CustomGoodsChildListModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>){
            Glide.with(context).load(item.thumb2).into(itemView.goods_img)
            // A null only_img counts as "0", so the name is hidden only when the value is exactly
            // "1". Both branches set visibility so that a recycled row does not keep the state
            // left by its last item.
            if((item.only_img?:"0") == "1"){
                itemView.name.visibility = View.GONE
            }else{
                itemView.name.visibility = View.VISIBLE
            }
            itemView.name.text = item.name
            itemView.item_lay.setOnClickListener {
                // The position is always 0 here, so the receiver can tell rows apart only by the
                // item.
                recyclerCallback.onItemClick(0, item)
            }
        }
    }

    private lateinit var recyclerCallback: MultipleRecyclerCallback<CustomGoodsChildListModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CustomGoodsChildListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_type_four, parent,false))
    }

    override fun getItemCount(): Int {
        // Caps the row count at three, e.g. five items show only the first three, so
        // onBindViewHolder never reads past index 2.
        return if (data.size <= 3) data.size else 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position],isShow,recyclerCallback)
    }
}
