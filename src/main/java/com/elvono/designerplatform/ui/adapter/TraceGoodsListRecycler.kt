/*
 * Adapts a mutable list of OrderImgModel entries to RecyclerView rows that show the expresscom and
 * expresssn fields, and reports a row tap to a RecyclerCallback. The adapter stores the callback
 * and hands it to each ViewHolder at bind time, so setRecyclerCallback has to run before the first
 * row is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.OrderImgModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback

class TraceGoodsListRecycler(private val context: Context, private val data: MutableList<OrderImgModel>) :
    RecyclerView.Adapter<TraceGoodsListRecycler.ViewHolder>() {

    /**
     * This is lateinit and onBindViewHolder reads it, so binding a row before setRecyclerCallback
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: RecyclerCallback<OrderImgModel>

    fun setRecyclerCallback(callback: RecyclerCallback<OrderImgModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //Inflate the layout, initialize the View
        val view =LayoutInflater.from(context).inflate(R.layout.item_trace_goods_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // This reads the live size of the list the caller passed in, so anyone who changes that
        // list must notify the adapter.
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return holder.setData(context, position, data[position], recyclerCallback)
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: OrderImgModel,
            recyclerCallback: RecyclerCallback<OrderImgModel>
        ) {
            // Bind code
            val nameText = itemView.findViewById<TextView>(R.id.name_text)
            nameText.text = item.expresscom

            val shopText = itemView.findViewById<TextView>(R.id.shop_text)
            shopText.text = item.expresssn

            // The listener captures the item from this bind. When a recycled holder is rebound to
            // another position, the listener is replaced and reports the new item.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(item)
            }
        }
    }
}
