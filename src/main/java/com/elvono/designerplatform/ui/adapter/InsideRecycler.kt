/*
 * Binds a fixed list of HomeInsideModel items into inflated item_inside rows for a RecyclerView.
 * onBindViewHolder passes the item at each position, along with the stored callback, to
 * ViewHolder.setData. setData loads the two images through Glide, fills the text views and
 * attaches a click listener that reports the item back through the callback. setRecyclerCallback
 * must be called before the first row is bound, because the callback is read on every bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.testModel.HomeInsideModel

import kotlinx.android.synthetic.main.item_inside.view.*

class InsideRecycler(private val context: Context, private val data: List<HomeInsideModel>) :
    RecyclerView.Adapter<InsideRecycler.ViewHolder>() {

    // If this is read before setRecyclerCallback has run, the lateinit property throws
    // UninitializedPropertyAccessException and binding fails.
    private lateinit var recyclerCallback: RecyclerCallback<HomeInsideModel>
    fun setRecyclerCallback(callback: RecyclerCallback<HomeInsideModel>) {
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches each row itself; the parent is
        // passed only so the layout params resolve.
        val view = LayoutInflater.from(context).inflate(R.layout.item_inside, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position], recyclerCallback)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: HomeInsideModel,
            recyclerCallback: RecyclerCallback<HomeInsideModel>
        ) {
            // The avatar always loads the launcher icon resource, whatever the item holds.
            Glide.with(context).load(R.mipmap.ic_launcher).into(itemView.works_user_img)
            Glide.with(context).load(item.imgID).into(itemView.inside_img)
            itemView.works_name.text = item.name
            // Join the type labels with " | " separators
            var type = ""
            // For type ["A", "B", "C"], the separator is skipped only after the last index, which
            // gives "A | B | C". An empty list leaves type as "".
            for (s in item.type.withIndex()) {
                type += s.value
                if (s.index != item.type.lastIndex) {
                    type += " | "
                }
            }
            itemView.works_type.text = type
            itemView.works_time.text = item.time
            itemView.works_money.text = item.money
            itemView.works_user_name.text = item.userName
            // The label suffix is appended directly after the number, with no space.
            itemView.works_recommend.text = "${item.recommend}推荐"
            itemView.works_comment.text = "${item.recommend}评论"
            // A new listener replaces the old one on each bind, so a recycled row reports the item
            // it currently shows.
            itemView.item_lay.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    recyclerCallback.onItemClick(item)
                }
            })
        }
    }

}
