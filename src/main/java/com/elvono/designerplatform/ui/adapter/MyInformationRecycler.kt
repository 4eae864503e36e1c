/*
 * Binds each DistrictListModel in a fixed list into an item_my_information row, showing a rounded
 * cover image, the title, the time and a view-count label. The status string decides which of
 * three overlay views appear in the row. Two click targets report the item through a
 * MultipleRecyclerCallback: code 1 for close_img and code 0 for item_lay. setRecyclerCallback must
 * run before the first bind, because onBindViewHolder reads the lateinit callback field.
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
import kotlinx.android.synthetic.main.item_my_information.view.*

class MyInformationRecycler(
    private val context: Context,
    private val data: List<DistrictListModel>
) : RecyclerView.Adapter<MyInformationRecycler.ViewHolder>(){

    // The constructor never sets this field. If it is read before setRecyclerCallback runs, Kotlin
    // throws UninitializedPropertyAccessException, and onBindViewHolder reads it on every bind.
    private lateinit var recyclerCallback: MultipleRecyclerCallback<DistrictListModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<DistrictListModel>) {
        recyclerCallback = callback
    }

    inner class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: DistrictListModel,
                    recyclerCallback: MultipleRecyclerCallback<DistrictListModel>){



            // RoundedCorners takes its radius in pixels, so the corners are 20 px regardless of
            // screen density. A new options object is built on every bind.
            val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(20))
            // The placeholder is the default image, not the previous item's cover, which Glide
            // frees when this row loads another.
            Glide.with(context)
                .load(item.cover)
                .apply(requestOptions)
                .placeholder(R.mipmap.sjs_def_img)
                .into(itemView.c_logo)
            itemView.c_name.text = item.title
            itemView.c_time.text = item.time
            itemView.c_check_num.text = "浏览量 ${item.show_num}"

            // Each branch sets all three views, so a recycled row never keeps the visibility of
            // the item it showed before. For example, status "2" shows close_img and reject_text
            // and hides review_text. Any status not listed hides all three views.
            when(item.status){
                "0" -> {
                    itemView.close_img.visibility = View.GONE
                    itemView.review_text.visibility = View.VISIBLE
                    itemView.reject_text.visibility = View.GONE
                }
                "1" -> {
                    itemView.close_img.visibility = View.VISIBLE
                    itemView.review_text.visibility = View.GONE
                    itemView.reject_text.visibility = View.GONE
                }
                "2" -> {
                    itemView.close_img.visibility = View.VISIBLE
                    itemView.review_text.visibility = View.GONE
                    itemView.reject_text.visibility = View.VISIBLE
                }
                else -> {
                    itemView.close_img.visibility = View.GONE
                    itemView.review_text.visibility = View.GONE
                    itemView.reject_text.visibility = View.GONE
                }
            }

            // Both listeners are replaced on every bind, so a click always reports the item
            // currently bound to the row, not an earlier one.
            itemView.close_img.setOnClickListener {
                recyclerCallback.onItemClick(1,item)
            }
            itemView.item_lay.setOnClickListener {
                recyclerCallback.onItemClick(0,item)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_my_information,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = data[position]
        // The position argument is passed along, but setData does not use it.
        holder.setData(context,position,model,recyclerCallback)
    }
}
