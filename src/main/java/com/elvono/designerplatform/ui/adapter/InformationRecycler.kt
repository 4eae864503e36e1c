/*
 * Binds DistrictListModel items to rows that show a rounded cover, a title, a time and a labelled
 * view count. A tapped row's item goes to a MultipleRecyclerCallback with a fixed first argument
 * of 0. onBindViewHolder passes the lateinit callback to every holder, so setRecyclerCallback has
 * to run before any row binds.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.DistrictListModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.item_information.view.*

class InformationRecycler(private val context: Context, private val data:List<DistrictListModel>): RecyclerView.Adapter<InformationRecycler.ViewHolder>() {
    // This stays uninitialised until setRecyclerCallback is called, and reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var recyclerCallback:MultipleRecyclerCallback<DistrictListModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<DistrictListModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_information,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context,position: Int,item:DistrictListModel,recyclerCallback:MultipleRecyclerCallback<DistrictListModel>){
            // The placeholder is the default image, not the previous item's cover, which Glide
            // frees when this row loads another. The corner radius is 8 px.
            Glide.with(context).load(item.cover).apply(RequestOptions.bitmapTransform(RoundedCorners(8))).placeholder(R.mipmap.sjs_def_img).into(itemView.c_logo)
            // The title and time are shown exactly as the model holds them, with no formatting
            // here.
            itemView.c_name.text = item.title
            itemView.c_time.text = item.time
            // The text is a fixed label, then a space, then show_num in its string form.
            itemView.c_check_num.text = "\u6d4f\u89c8\u91cf ${item.show_num}"
            // Each bind replaces the listener, so a tap reports the item now in this row with 0 as
            // the first argument.
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(0,item)
                }
            })
        }
    }
}
