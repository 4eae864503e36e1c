/*
 * Adapter for a list of CartModel entries that inflates item_cart for each one. setData has an
 * empty body, so every row shows the layout exactly as inflated. One callback can be set, and it
 * has to be set before the first bind because onBindViewHolder reads it.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.testModel.CartModel

class CartRecycler(private val context: Context, private val data: MutableList<CartModel>) :
    RecyclerView.Adapter<CartRecycler.ViewHolder>() {

    /**
     * Throws UninitializedPropertyAccessException if a row is bound before setRecyclerCallback has
     * run.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CartModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CartModel>) {
        this.recyclerCallback = callback
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            position: Int,
            item: CartModel,
            recyclerCallback: MultipleRecyclerCallback<CartModel>
        ) {
        }

    }

    /**
     * Uses a null inflation root, like CartGoodsRecycler.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_cart, null)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hands over the item at position along with the callback, although setData makes no use
        // of either.
        holder.setData(context, position, data[position], recyclerCallback)
    }
}
