/*
 * Shows spec options as selectable titles, each bound from a SpecsItemModel's title and isSelect
 * flag. A single callback receives each tap with a selection type and the tapped model. It is
 * lateinit and read in onBindViewHolder, so it must be set before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.SpecsItemModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.item_pciker_item_content.view.*

class PickerItemHorizontalRecycler(
    private val context: Context,
    private val data: List<SpecsItemModel>
) : RecyclerView.Adapter<PickerItemHorizontalRecycler.ViewHolder>() {

    private lateinit var recyclerCallback: MultipleRecyclerCallback<SpecsItemModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<SpecsItemModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickerItemHorizontalRecycler.ViewHolder {
        return PickerItemHorizontalRecycler.ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_pciker_item_content, parent, false)
        )
    }

    // There is no placeholder here, so an empty list shows no rows.
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PickerItemHorizontalRecycler.ViewHolder, position: Int) {
        holder.setData(
            context, position, data[position], recyclerCallback
        )
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: SpecsItemModel,
            recyclerCallback: MultipleRecyclerCallback<SpecsItemModel>
        ) {
            itemView.item_title.text = item.title
            // The view's selected state comes from the model on every bind, so a recycled view
            // shows this item's flag, not the previous item's.
            itemView.item_title.isSelected = item.isSelect

            // Toggles the selection and reports 1 when selected, 0 otherwise
            itemView.item_title.setOnClickListener {
                // The new state is the opposite of item.isSelect, which this handler does not
                // change. With isSelect false, a tap selects the view and reports 1, and later
                // taps give the same result until item.isSelect is updated or the item is rebound.
                itemView.item_title.isSelected = !item.isSelect
                recyclerCallback.onItemClick(
                    if (itemView.item_title.isSelected) 1 else 0,
                    item
                )
            }
        }

    }

}
