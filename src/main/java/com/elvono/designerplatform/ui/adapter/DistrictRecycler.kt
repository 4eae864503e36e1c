/*
 * Binds a list of district posts into rows, each with the author's avatar, name and time, an
 * expandable title, an image grid, a like counter and a nested comment list. Both callbacks are
 * lateinit and are read on every bind, so both must be set before the RecyclerView binds its first
 * row. Row clicks go to the post callback with an action code: 0 for the header, 1 for like, 2 for
 * comment and 3 for delete. Comment clicks go to the second callback, which receives the row
 * position instead of a code.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.SimpleCommentUserModel
import com.bumptech.glide.Glide
import com.elvono.designerplatform.MyApplication
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.utils.DensityUtil
import com.zld.expandlayout.ExpandLayout
import kotlinx.android.synthetic.main.item_district.view.*

class DistrictRecycler(private val context: Context, private val data:List<DistrictListModel>, private val showDel:Boolean = false)
    :RecyclerView.Adapter<DistrictRecycler.ViewHolder>() {

    // Set through setRecyclerCallback; if it is still unset at bind time, reading it throws
    // UninitializedPropertyAccessException.
    private lateinit var recyclerCallback: MultipleRecyclerCallback<DistrictListModel>
    // This one is also read on every bind, even when showDel is false, so it must be set as well.
    private lateinit var delCallback: MultipleRecyclerCallback<SimpleCommentUserModel>

    fun setRecyclerCallback (callback: MultipleRecyclerCallback<DistrictListModel>){
        this.recyclerCallback = callback
    }

    fun setDelCommentCallback (callback: MultipleRecyclerCallback<SimpleCommentUserModel>){
        this.delCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_district,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],recyclerCallback,delCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(context: Context, position: Int, item: DistrictListModel, recyclerCallback: MultipleRecyclerCallback<DistrictListModel>, delCallback:MultipleRecyclerCallback<SimpleCommentUserModel>){
            // The placeholder is the default image, not the previous avatar, which Glide frees
            // when this row loads another.
            Glide.with(context).load(item.user.avatar).placeholder(R.mipmap.sjs_def_img).into(itemView.c_logo)
            itemView.c_name.text = item.user.nickname
            itemView.c_time.text = item.time
            // The expanded flag is kept on the model item, so a recycled view shows the right
            // state for whichever post it is bound to. notifyDataSetChanged then rebinds every row
            // so the new flag is drawn.
            itemView.expand_layout.setText(item.title, item.expand, object : ExpandLayout.OnExpandListener {
                override fun expandChange() {
                    item.expand = !item.expand
                    notifyDataSetChanged()
                }
            })

            // Only the visibility depends on showDel; the click listener further down is attached
            // in both cases.
            if (showDel){
                itemView.del_text.visibility = View.VISIBLE
            } else {
                itemView.del_text.visibility = View.GONE
            }

            // The branches are tested in order. One image gives 1 column at 60% of the display
            // width, so a 1080 px display gives 648. Three images give 3 full-width columns. Zero,
            // two or four images give 2 columns at 60%. Five or more give 3 full-width columns.
            itemView.img_recycler.apply {
                // Column count and width depend on how many images the post has
                val column = when {
                    (item.img?: arrayListOf()).size == 1 -> {
                        val params = layoutParams as ViewGroup.LayoutParams
                        val width = MyApplication.app_activity?.windowManager?.defaultDisplay?.width?.toDouble()?.times(0.6)
                        // If the activity or its display is unavailable, the width falls back to
                        // 20 dp converted to pixels.
                        params.width = width?.toInt()?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, context.resources.displayMetrics).toInt()
                        this.layoutParams = params
                        1
                    }
                    (item.img?: arrayListOf()).size == 3 -> {
                        val params = layoutParams as ViewGroup.LayoutParams
                        // The full-width cases reset both dimensions because a recycled view may
                        // still carry the narrow width from an earlier one- or two-image post.
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        this.layoutParams = params
                        3
                    }
                    (item.img?: arrayListOf()).size <= 4 -> {
                        // This branch also catches posts with no images, because zero is at most
                        // four.
                        val params = layoutParams as ViewGroup.LayoutParams
                        val width = MyApplication.app_activity?.windowManager?.defaultDisplay?.width?.toDouble()?.times(0.6)
                        params.width = width?.toInt()?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, context.resources.displayMetrics).toInt()
                        this.layoutParams = params
                        2
                    }
                    else -> {
                        val params = layoutParams as ViewGroup.LayoutParams
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        this.layoutParams = params
                        3
                    }
                }
                // A new layout manager and image adapter are created on each bind, so no grid
                // state carries over between posts.
                this.layoutManager = GridLayoutManager(context,column)
                this.adapter = ShowImageRecycler(context,item.img?: arrayListOf(), if ((item.img?: arrayListOf()).size == 1) 1.4F else 1.0F)

            }

            itemView.z_text.apply {
                this.text = "赞${item.like}"

                if (item.islike){
                    this.setTextColor(context.resources.getColor(R.color.is_like))
                    val drawable = context.resources.getDrawable(R.mipmap.z_img_is_like)
                    // setCompoundDrawables draws only within explicit bounds, so the bounds are
                    // set to the drawable's minimum size first.
                    drawable.setBounds(0,0,drawable.minimumWidth, drawable.minimumHeight)
                    this.setCompoundDrawables(drawable,null,null,null)
                } else {
                    val drawable = context.resources.getDrawable(R.mipmap.z_img)
                    drawable.setBounds(0,0,drawable.minimumWidth, drawable.minimumHeight)
                    this.setCompoundDrawables(drawable,null,null,null)
                    this.setTextColor(context.resources.getColor(R.color.is_unlike))
                }

                // Converts 3 dp to pixels for the gap between the icon and the count.
                this.compoundDrawablePadding = DensityUtil.dip2px(context, 3F)

            }

            itemView.comment_recycler.apply {
                this.layoutManager = LinearLayoutManager(context)
                // A null comment list becomes an empty list, so the nested list simply shows
                // nothing.
                val recycler = CommentDistrictRecycler(context,item.comment?: arrayListOf())
                recycler.setRecyclerCallback(object : MultipleRecyclerCallback<SimpleCommentUserModel>{
                    override fun onItemClick(type: Int, comment: SimpleCommentUserModel) {
                        // The nested adapter's type argument is dropped. The row position captured
                        // at bind time is passed in its place, so the receiver learns which post
                        // the comment belongs to.
                        delCallback.onItemClick(position,comment)
                    }
                })
                this.adapter = recycler
            }



            itemView.del_text.setOnClickListener {
                // The numbers 0 to 3 in these listeners are the action codes the post callback
                // uses to tell the clicked areas apart.
                recyclerCallback.onItemClick(3,item)
            }
            itemView.z_text.setOnClickListener {
                recyclerCallback.onItemClick(1,item)
            }
            itemView.comment_brn.setOnClickListener {
                recyclerCallback.onItemClick(2,item)
            }

            itemView.c_lay.setOnClickListener {
                recyclerCallback.onItemClick(0,item)
            }



        }


    }
}
