/*
 * Shows navigation tabs as rows with an icon and a name. Items with an empty id show a fixed
 * background drawable and ignore taps. All other items load their icon and pass the tapped item to
 * the callback set by setRecyclerCallback, which must be set before the first row binds.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.HomeNavTabModel
import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

class TabAdvRecycler(private val context: Context,
                     private val data: List<HomeNavTabModel>) : RecyclerView.Adapter<TabAdvRecycler.ViewHolder>() {

    /**
     * This is lateinit, so binding a row before setRecyclerCallback is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback : MultipleRecyclerCallback<HomeNavTabModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<HomeNavTabModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_adv_tab, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.setData(context, position,item,recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, position: Int, item: HomeNavTabModel, recyclerCallback: MultipleRecyclerCallback<HomeNavTabModel>) {
            if(item.id.isEmpty()){
                Glide.with(context).load(R.drawable.goods_item_bg).into(itemView.findViewById<ImageView>(R.id.tab_img))
                itemView.findViewById<TextView>(R.id.name).text = item.navname
                // Clearing the listener matters because holders are recycled: a view that last
                // showed a clickable tab would otherwise keep forwarding that tab's clicks.
                itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(null)
            }else {
                Glide.with(context).load(item.icon).into(itemView.findViewById<ImageView>(R.id.tab_img))
                itemView.findViewById<TextView>(R.id.name).text = item.navname

                itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The first argument is always 0 rather than the row position, so
                        // receivers must identify the tab from item.
                        recyclerCallback.onItemClick(0,item)
                    }
                })
            }
        }
    }
}
