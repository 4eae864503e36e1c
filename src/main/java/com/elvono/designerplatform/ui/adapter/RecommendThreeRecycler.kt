/*
 * Binds each ImgModel's img URL into a RoundHImageView in an item_recommend_three row, loading it
 * with Glide. A tap on the image passes that row's item to recyclerCallback. The callback is
 * lateinit and is read on every bind, so setRecyclerCallback must be called before the list is
 * first shown.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.ImgModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.widget.RoundHImageView

class RecommendThreeRecycler(private val context: Context, private val data: List<ImgModel>) :
        RecyclerView.Adapter<RecommendThreeRecycler.ViewHolder>() {

    private lateinit var recyclerCallback: RecyclerCallback<ImgModel>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_three, parent, false))
    }

    fun setRecyclerCallback(callback: RecyclerCallback<ImgModel>) {
        this.recyclerCallback = callback
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, data[position], recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            item: ImgModel,
            recyclerCallback: RecyclerCallback<ImgModel>
        ) {
            // Glide.with(context) ties the request to the adapter's context, not to the view.
            Glide.with(context).load(item.img).into(itemView.findViewById<RoundHImageView>(R.id.avatar))
            // A new listener replaces the old one on each bind, so a recycled view reports its
            // current item.
            itemView.findViewById<RoundHImageView>(R.id.avatar).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
