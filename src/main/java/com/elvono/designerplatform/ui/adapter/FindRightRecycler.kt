/*
 * Shows category children as tiles made of a thumbnail and a name, and hands the tapped child's
 * model to the registered callback. FindRightListRecycler creates one of these for each section
 * and sets its callback before attaching it.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CategoryChildModel
import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_find_right.view.*

class FindRightRecycler(private val context: Context, private val data: MutableList<CategoryChildModel>) : RecyclerView.Adapter<FindRightRecycler.ViewHolder>(){
    // Read on every bind, so it has to be set before the adapter is attached to a list.
    private lateinit var recyclerCallback:RecyclerCallback<CategoryChildModel>

    fun setRecyclerCallback(callback: RecyclerCallback<CategoryChildModel>){
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindRightRecycler.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_right, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FindRightRecycler.ViewHolder, position: Int) {
        holder.setData(context, position,  data[position],recyclerCallback)
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: CategoryChildModel, recyclerCallback: RecyclerCallback<CategoryChildModel>){
            // Glide shows sjs_def_img while the thumbnail loads and again if loading fails, so the
            // tile is never left without an image.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img).placeholder(R.mipmap.sjs_def_img).into(itemView.goods_img)
            itemView.goods_name.text = item.name
            // The whole row layout is the tap target, and the click passes the item itself rather
            // than its position.
            itemView.item_lay.setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
