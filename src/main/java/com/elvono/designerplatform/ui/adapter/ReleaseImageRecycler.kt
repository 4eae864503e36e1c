/*
 * Shows the images picked for a product release as a row of thumbnails, where the literal entry
 * "plus" stands for the add-image tile. Tapping the plus tile reports it through the click
 * callback. Tapping a real image opens an XPopup full-screen viewer over all non-plus entries,
 * with images loaded by the nested ImageLoader. When a close callback is set, each real image also
 * shows a close button that reports its position.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback

import java.io.File

//发布产品的多张图片展示
class ReleaseImageRecycler(
    private val context: Context,
    val data: MutableList<String>,
) : RecyclerView.Adapter<ReleaseImageRecycler.ViewHolder>() {
    /**
     * Both callbacks are optional and are read at bind time, so rows bound before a setter runs
     * keep the old value until they are bound again.
     */
    private var recyclerCallback: RecyclerCallback<String>? = null
    private var recyclerCloseCallback: RecyclerCallback<Int>? = null

    /**
     * Loads images for the popup viewer at their original size rather than at the size of the
     * view.
     */
    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            Glide.with(imageView).load(url)
                .apply(
                    RequestOptions().placeholder(R.mipmap.plus_add_image)
                        .override(Target.SIZE_ORIGINAL)
                )
                .into(imageView)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            try {
                // get() waits for Glide to finish the download, and any failure is printed and
                // turns into a null file.
                return Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
    /**
     * 列表点击
     */
    fun setRecyclerCallback(callback: RecyclerCallback<String>) {
        this.recyclerCallback = callback;
    }

    /**
     * 列表关闭
     */
    fun setRecyclerCloseCallback(callback: RecyclerCallback<Int>) {
        this.recyclerCloseCallback = callback;
    }

    /**
     * Inner so the click handler can read the adapter's current data when it builds the viewer's
     * list.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val plus = "plus";
        fun setData(
            context: Context,
            item: String,
            position: Int,
            recyclerCloseCallback: RecyclerCallback<Int>?,
            recyclerCallback: RecyclerCallback<String>?
        ) {
            // The add-image icon is both the placeholder and the error image, so a row whose load
            // fails shows that icon.
            Glide.with(itemView.findViewById<ImageView>(R.id.image)).load(item)
                .placeholder(R.mipmap.plus_add_image).error(R.mipmap.plus_add_image)
                .into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<ConstraintLayout>(R.id.item_nearby_user_lay).setOnClickListener {
                if (item == plus) {
                    recyclerCallback?.onItemClick(item)
                } else {
                    //1. 创建弹窗
                    val url_arr = ArrayList<String>()
                    // Filters out the plus marker so the viewer pages only through real images, in
                    // list order.
                    data.forEach {
                        if (it != plus) {
                            url_arr.add(it);
                        }
                    }
                    val popupView = XPopup.Builder(context)
                        .asImageViewer(
                            itemView.findViewById(R.id.image),
                            position,
                            url_arr,
                            { popupView, index ->
                                val rv = itemView.parent as RecyclerView
                                // As the viewer pages, its source view moves to the row at that
                                // position so the closing animation returns to that thumbnail; a
                                // row not laid out gives null, and no animation.
                                popupView.updateSrcView(
                                    rv.layoutManager?.findViewByPosition(index)?.findViewById<View>(com.lihang.R.id.image) as ImageView?
                                )
                            },
                            ImageLoader()
                        )
                    popupView.show()
                }
            }
            // Both branches set the visibility because holders are recycled: a holder last bound
            // to a real image could otherwise keep a visible close button on the plus tile.
            if (null != recyclerCloseCallback && item != plus) {
                itemView.findViewById<ImageView>(R.id.close).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.close).setOnClickListener {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    recyclerCloseCallback.onItemClick(position)
                }
            } else {
                itemView.findViewById<ImageView>(R.id.close).visibility = View.GONE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_release_image, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, data[position], position, recyclerCloseCallback, recyclerCallback)
    }
}
