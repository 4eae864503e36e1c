/*
 * Shows comments with avatar, nickname, collapsible text and a delete button that appears only on
 * the signed-in user's own comments. Each SimpleCommentUserModel keeps its own expand flag, so a
 * recycled row always redraws the state of the item it now shows. Delete taps reach the callback
 * with code 1. setRecyclerCallback must run before the first bind, because the callback is
 * lateinit.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.SimpleCommentUserModel
import com.bumptech.glide.Glide
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.zld.expandlayout.ExpandLayout
import de.hdodenhof.circleimageview.CircleImageView

class CommentDistrictRecycler(private val context: Context,private val data : List<SimpleCommentUserModel>):RecyclerView.Adapter<CommentDistrictRecycler.ViewHolder>() {

    private lateinit var recyclerCallback : MultipleRecyclerCallback<SimpleCommentUserModel>

    fun setRecyclerCallback(callback:MultipleRecyclerCallback<SimpleCommentUserModel>){
        this.recyclerCallback = callback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_district_comment,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],recyclerCallback)
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        fun setData(context: Context, position: Int, item: SimpleCommentUserModel,recyclerCallback:MultipleRecyclerCallback<SimpleCommentUserModel>) {
            // The view's current drawable is used as the placeholder, so a recycled row keeps its
            // previous avatar until the new one arrives.
            Glide.with(context).load(item.avatar).placeholder(itemView.findViewById<CircleImageView>(R.id.c_logo).drawable).into(itemView.findViewById<CircleImageView>(R.id.c_logo))
            itemView.findViewById<TextView>(R.id.c_name).text = item.nickname
            item.apply {
                // setText gets the stored expand flag. The listener flips that flag on the model
                // and redraws every row, so the new state comes back through this same bind.
                itemView.findViewById<ExpandLayout>(R.id.expand_layout).setText(centent, expand, ExpandLayout.OnExpandListener {
                    item.expand = !item.expand
                    notifyDataSetChanged()
                })
                // Only the author of the comment may delete it
                if (openid== Account.openid){
                    // Both branches set visibility explicitly because holders are reused. Without
                    // the GONE branch, a row bound earlier to the user's own comment would keep
                    // its delete button.
                    itemView.findViewById<TextView>(R.id.c_del).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<TextView>(R.id.c_del).visibility = View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.c_del).setOnClickListener {
                recyclerCallback.onItemClick(1,item)
            }
        }

    }
}
