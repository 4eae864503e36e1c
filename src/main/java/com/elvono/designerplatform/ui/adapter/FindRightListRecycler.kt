/*
 * Lists categories as titled sections, and each section holds a three-column grid of its child
 * entries. Binding a row builds a fresh FindRightRecycler for that category's children and
 * forwards its clicks to the callback registered here. A tap on any child in any section therefore
 * reaches one listener with the tapped CategoryChildModel.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CategoryChildModel
import app.ym.com.network.model.CategoryModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import kotlinx.android.synthetic.main.item_find_right_list.view.*

class FindRightListRecycler(private val context: Context, private val data:MutableList<CategoryModel>) : RecyclerView.Adapter<FindRightListRecycler.ViewHolder>(){
    // Must be set before the first bind. Each bind hands it to a nested adapter's click
    // forwarding, and an unset lateinit throws when onBindViewHolder reads it.
    private lateinit var recyclerCallback:RecyclerCallback<CategoryChildModel>

    fun setRecyclerCallback(callback: RecyclerCallback<CategoryChildModel>){
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindRightListRecycler.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_right_list, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FindRightListRecycler.ViewHolder, position: Int) {
        holder.setData(context, position,  data[position],recyclerCallback)
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: CategoryModel, recyclerCallback: RecyclerCallback<CategoryChildModel>){
            // A new grid manager with 3 spans is attached on every bind and replaces whatever the
            // recycled row held before.
            itemView.rv_liandongrightada.layoutManager = GridLayoutManager(context,3)
            itemView.tv_liandongrightada_BiaoTi.text = item.name
            // A null child list becomes an empty one, so such a section shows only its title.
            val recycler = FindRightRecycler(context,item.child?: arrayListOf<CategoryChildModel>())
            recycler.setRecyclerCallback(object : RecyclerCallback<CategoryChildModel>{
                // The parameter named position carries the tapped child model, not an index.
                override fun onItemClick(position: CategoryChildModel) {
                    recyclerCallback.onItemClick(position)
                }
            })
            itemView.rv_liandongrightada.adapter = recycler
        }
    }
}
