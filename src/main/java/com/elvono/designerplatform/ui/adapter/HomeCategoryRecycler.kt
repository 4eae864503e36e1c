/*
 * Adapts a list of CategoryChildModel into rows that each show a thumbnail loaded by Glide above
 * the item's name, and reports the model of a tapped row through a RecyclerCallback. Each bind
 * hands the holder the current callback, so setRecyclerCallback must run before the first row
 * binds.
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
import kotlinx.android.synthetic.main.item_category_home.view.*

class HomeCategoryRecycler(private val context: Context, private val data: List<CategoryChildModel>) :
    RecyclerView.Adapter<HomeCategoryRecycler.ViewHolder>() {
    // lateinit with no default, so the first onBindViewHolder throws
    // UninitializedPropertyAccessException if setRecyclerCallback has not been called yet.
    private lateinit var recyclerCallback: RecyclerCallback<CategoryChildModel>

    fun setRecyclerCallback(callback: RecyclerCallback<CategoryChildModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_category_home,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder gets the callback as it is at bind time, so a callback set later reaches only
        // rows bound after that.
        holder.setData(context, position, data[position], recyclerCallback)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: CategoryChildModel,
            recyclerCallback: RecyclerCallback<CategoryChildModel>
        ) {
            // The same default image is used while loading and on failure, so a recycled row shows
            // it instead of the previous item's thumbnail.
            Glide.with(context).load(item.thumb).error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img).into(itemView.category_img)
            itemView.category_text.text = item.name
            // Each bind replaces the row's listener, so a tap always reports the item bound there
            // last.
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(item)
                }
            })
        }
    }
}
