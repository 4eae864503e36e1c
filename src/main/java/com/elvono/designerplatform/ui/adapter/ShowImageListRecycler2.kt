/*
 * Lists image sources as rows, each loading its image through Glide with one drawable shown both
 * while loading and on failure. Tapping a row's image opens an XPopup full-screen viewer that
 * pages over the whole data list, with the nested ImageLoader drawing each page and fetching its
 * file. Tapping the row's close view reports the row position to the callback set through
 * setRecyclerCloseCallback. That callback is read at bind time, so it has to be set before rows
 * bind; rows already bound keep a null callback until they are rebound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import java.io.File

class ShowImageListRecycler2(private val context: Context, val data: List<String>) : RecyclerView.Adapter<ShowImageListRecycler2.ViewHolder>() {

    /**
     * Stays null until set, and while it is null close taps do nothing.
     */
    private var recyclerCloseCallback:RecyclerCallback<Int>? = null

    fun setRecyclerCloseCallback(callback:RecyclerCallback<Int>){
        recyclerCloseCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_show_image_list2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both click listeners capture this bind-time position, so after the data changes rows
        // must be rebound for clicks to report the right index.
        holder.setData(context, data[position], recyclerCloseCallback,position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
            context: Context,
            item: String,
            recyclerCloseCallback: RecyclerCallback<Int>?,
            position: Int
        ) {
            Glide.with(itemView.findViewById<ImageView>(R.id.image)).load(item)
                .placeholder(R.mipmap.plus_add_image)
                .error(R.mipmap.plus_add_image).into(
                    itemView.findViewById<ImageView>(R.id.image)
                )

            itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                // The viewer starts at this row's index in data. The listener points the viewer's
                // source view at the row of the current page, or at none when that row is not laid
                // out.
                XPopup.Builder(context).asImageViewer(
                        itemView.findViewById<ImageView>(R.id.image), position, data,
                        OnSrcViewUpdateListener { popupView, position ->
                            popupView.updateSrcView(
                                    (itemView.parent as RecyclerView).layoutManager?.findViewByPosition(position)
                                            ?.findViewById<View>(com.lihang.R.id.image) as ImageView?
                            )
                        }, ImageLoader()).show()
            }

            // Only the index is reported; this adapter never changes data itself.
            itemView.findViewById<ImageView>(R.id.close).setOnClickListener {
                recyclerCloseCallback?.onItemClick(position)
            }
        }
    }

    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            // SIZE_ORIGINAL loads the full source resolution instead of scaling to the view's
            // size, so zooming in the viewer shows the full detail.
            Glide.with(imageView)
                    .load(url)
                    .apply(RequestOptions().placeholder(R.mipmap.plus_add_image)
                            .override(Target.SIZE_ORIGINAL))
                    .into(imageView)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            return try {
                // submit().get() blocks the calling thread until the download finishes, and any
                // exception is printed and turned into a null file.
                Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
