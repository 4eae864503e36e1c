/*
 * Shows a column of category names and draws one row, the one at index mCheckedPosition, as
 * checked. Each tap reports that row's index through the registered callback. The adapter never
 * changes mCheckedPosition itself, so the caller has to set it and refresh the list to move the
 * highlight.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CategoryModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_find_left.view.*

class FindLeftRecycler(private val context: Context, private val data:MutableList<CategoryModel>) : RecyclerView.Adapter<FindLeftRecycler.ViewHolder>(){
    // Must be set through setRecyclerCallback before the first bind, because onBindViewHolder
    // reads it and an unset lateinit throws.
    private lateinit var recyclerCallback:RecyclerCallback<Int>
    // Index of the checked row, read on every bind. With the default 0 the first row starts
    // checked, and a value outside 0 until data.size checks no row.
    var mCheckedPosition:Int = 0

    fun setRecyclerCallback(callback: RecyclerCallback<Int>){
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindLeftRecycler.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_left, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FindLeftRecycler.ViewHolder, position: Int) {
        holder.setData(context, position, mCheckedPosition, data[position],recyclerCallback)
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, mCheckedPosition:Int, item: CategoryModel, recyclerCallback: RecyclerCallback<Int>){
            itemView.find_left_name.text = item.name
            // The checked item gets a white background, the others the default grey
            itemView.item_lay.setBackgroundColor(if (mCheckedPosition == position) Color.WHITE else context.resources.getColor(R.color.color_f2f))
            // The name view is marked selected only on the checked row, so its state styling
            // follows the same test as the background.
            itemView.find_left_name.isSelected = mCheckedPosition == position
            itemView.item_lay.setOnClickListener{
                // Reports the position this row was bound with, not a category model.
                recyclerCallback.onItemClick(position)
            }
        }
    }
}
