/*
 * Shows one row per spec group, each with a title and a radio group whose buttons are rebuilt from
 * the group's items on every bind. A choice in a row sets that item's isSelect, recolours the
 * buttons, stores the item's id in selectItem at the row's position, and reports the row position
 * and item to the callback. pickerSelect gives the caller those ids, one entry per group.
 * setRecyclerCallback must be called before the first bind, because binding reads the callback.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.SpecsItemModel
import app.ym.com.network.model.SpecsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.widget.MyRadioGroup

class PickerItemRecycler(private val context: Context, private val data: List<SpecsModel>) : RecyclerView.Adapter<PickerItemRecycler.ViewHolder>() {
    /**
     * This is lateinit, so binding a row before setRecyclerCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<SpecsItemModel>
    // Selected item id per spec group, "" while nothing is selected
    private var selectItem: Array<String> = Array(data.size, { s -> "" })

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<SpecsItemModel>) {
        recyclerCallback = callback
    }

    /**
     * Returns the adapter's own array, not a copy, so it reflects later selections, and writes
     * through it change adapter state.
     */
    val pickerSelect: Array<String>
        get() = selectItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pciker_item, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data.get(position), recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on each bind of a holder that may be recycled, so every button is recreated from
         * item rather than reused.
         */
        fun setData(context: Context, position: Int, item: SpecsModel, recyclerCallback: MultipleRecyclerCallback<SpecsItemModel>) {
            itemView.findViewById<TextView>(R.id.item_title).text = item.title
            // Without clearing, a recycled row would keep the previous group's buttons, and child
            // index would no longer match item index.
            itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).removeAllViews()
            item.items.forEachIndexed(action = { index, itemsModel ->
                var params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(20, 20, 20, 20)
                var button = RadioButton(context)
                button.setButtonDrawable(null)
                button.setText(itemsModel.title)
                button.setBackgroundResource(R.drawable.picker_item_text_bg)
                button.setTextColor(context.resources.getColor(R.color.black))
                if (itemsModel.thumb != null && itemsModel.thumb!!.length > 0) {
                    // The thumbnail loads asynchronously and is attached as a left drawable once
                    // ready; items without a thumb show text only.
                    Glide.with(context)
                            .load(itemsModel.thumb)
                            .into(object : SimpleTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    // setCompoundDrawables draws with the drawable's current
                                    // bounds, so a 50x50 box is set first.
                                    resource.setBounds(0, 0, 50, 50)
                                    button.setCompoundDrawables(resource, null, null, null)
                                }
                            })
                }
                button.setCompoundDrawablePadding(10)

                // A group with a single option is selected automatically
                if (item.items.size == 1) {
                    // Runs on every bind of a one-item row, so the callback receives the same item
                    // again each time the row is rebound.
                    selectItem[position] = item.items.get(0).id
                    item.items.get(0).isSelect = true
                    button.isChecked = true
                    recyclerCallback.onItemClick(position, item.items.get(0))
                } else {
                    // Restores the checked state from the model, which is what keeps a choice
                    // across recycling.
                    button.isChecked = itemsModel.isSelect
                }

                // The view id is the item index, used as checkedId in the group listener
                button.setId(index)
                button.tag = index
                if (button.isChecked) {
                    button.setTextColor(context.resources.getColor(R.color.radio_red_color))
                } else {
                    button.setTextColor(context.resources.getColor(R.color.radio_black_color))
                }
                button.setPadding(28, 5, 28, 5)
                itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).addView(button)
                button.setLayoutParams(params)
            })
            itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).postInvalidate()

            // Replaces the previous bind's listener; this one captures the current item and
            // position.
            itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).setOnCheckedChangeListener(object : MyRadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: MyRadioGroup?, checkedId: Int) {
                    // Clears every item and greys every button first, so that afterwards only the
                    // chosen item has isSelect true.
                    item.items.forEachIndexed { index, itemsModel ->
                        item.items.get(index).isSelect = false
                        (itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).getChildAt(index) as RadioButton).setTextColor(context.resources.getColor(R.color.radio_black_color))
                    }
                    // checkedId indexes both items and group children; for example, checkedId 2
                    // selects item.items[2] and the third button. This holds because buttons were
                    // added in item order with their id set to their index.
                    item.items.get(checkedId).isSelect = true
                    (itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).getChildAt(checkedId) as RadioButton).setChecked(true)
                    (itemView.findViewById<MyRadioGroup>(R.id.item_radio_group).getChildAt(checkedId) as RadioButton).setTextColor(context.resources.getColor(R.color.radio_red_color))
                    // Stores the chosen id at this row's position, which pickerSelect returns.
                    selectItem[position] = item.items.get(checkedId).id
                    recyclerCallback.onItemClick(position, item.items.get(checkedId))
                }
            })
        }
    }
}
