/*
 * Shows a list of AddressListData entries as rows built from item_address, each with a name,
 * address, phone, default checkbox and edit and delete actions. The adapter hands each item to
 * ViewHolder.setData, which fills the views and routes every tap to one MultipleRecyclerCallback
 * with an integer action code. setRecyclerCallback must be called before the first row is bound,
 * because binding reads the lateinit callback.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.AddressListData
import cn.refactor.library.SmoothCheckBox
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

class AddressRecycler internal constructor(
    private val context: Context,
    private val data: MutableList<AddressListData>,
    private val isShow: Boolean = true
) : RecyclerView.Adapter<AddressRecycler.ViewHolder>() {

    /**
     * Unset until setRecyclerCallback runs; binding before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback : MultipleRecyclerCallback<AddressListData>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<AddressListData>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressRecycler.ViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.item_address, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: AddressRecycler.ViewHolder, position: Int) {
        // Listeners are reattached on every bind, so a recycled holder reports the item now at
        // this position rather than the one it showed before.
        holder.setData(context, position, data[position], isShow, recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: AddressListData,
            isShow: Boolean,
            recyclerCallback: MultipleRecyclerCallback<AddressListData>
        ) {
            // Checked state is reset from the data on each bind; only isdefault equal to "1" shows
            // as checked.
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked = item.isdefault == "1"
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).apply {
                setOnClickListener {
                    // The click flips the box by hand and then reports the new state: 3 if it is
                    // now checked, 4 if not. For example, tapping a default address (isdefault
                    // "1") once reports 4.
                    itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked = !itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked
                    recyclerCallback.onItemClick(if(itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked) 3 else 4, item)
                }
            }
            itemView.findViewById<TextView>(R.id.name).apply {
                text = item.realname
            }
            itemView.findViewById<TextView>(R.id.address).apply {
                text = item.address
            }
            itemView.findViewById<TextView>(R.id.phone).apply {
                text = item.mobile
            }
            // Action codes sent to the callback: 1 for edit, 2 for delete, and 0 for a tap on the
            // row layout itself.
            itemView.findViewById<TextView>(R.id.edit_text).setOnClickListener {
                recyclerCallback.onItemClick(1, item)
            }
            itemView.findViewById<TextView>(R.id.delete).setOnClickListener {
                recyclerCallback.onItemClick(2, item)
            }

            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(0, item)
            }
        }
    }
}
