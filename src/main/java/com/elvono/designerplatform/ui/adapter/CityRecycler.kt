/*
 * Lists CityModel entries as rows of area names, one row per list entry, and reports a tapped row
 * to a MultipleRecyclerCallback. setRecyclerCallback must be called before the first row is bound.
 * onBindViewHolder reads the lateinit callback and throws if it was never set.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CityModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

class CityRecycler(private val context: Context,private val data : List<CityModel>):RecyclerView.Adapter<CityRecycler.ViewHolder>() {

    private lateinit var recyclerCallback : MultipleRecyclerCallback<CityModel>

    fun setRecyclerCallback(callback:MultipleRecyclerCallback<CityModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_citylist,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],recyclerCallback)
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: CityModel,recyclerCallback: MultipleRecyclerCallback<CityModel>) {
            // The name view is looked up again on every bind rather than kept in the holder, so
            // each bind pays for two findViewById calls.
            itemView.findViewById<TextView>(R.id.default_item_city_name_tv).text = item.areaName
            itemView.findViewById<TextView>(R.id.default_item_city_name_tv).setOnClickListener {
                // The listener sits on the name text, not the whole row, and reports the tapped
                // city with code 0.
                recyclerCallback.onItemClick(0,item)
            }
        }
    }
}
