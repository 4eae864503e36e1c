/*
 * Shows image sources as rows of MyImageView, each loaded through Glide with one drawable for both
 * loading and failure, and each given the adapter-wide ratio. Tapping an image opens an XPopup
 * full-screen viewer over the whole data list, which draws its pages and fetches files through the
 * nested ImageLoader. Unlike ShowImageListRecycler2, rows have no close control, and viewer pages
 * are not forced to their original size.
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
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.widget.MyImageView
import java.io.File

/**
 * ratio defaults to 1f and is handed to every row on each bind.
 */
class ShowImageRecycler(private val context: Context,
                        val data: List<String>,
                        private val  ratio: Float = 1f) : RecyclerView.Adapter<ShowImageRecycler.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_show_image, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener captures this bind-time position and uses it as the viewer's starting
        // page.
        holder.setData(context, data[position],position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(
                context: Context,
                item: String,
                position: Int
        ) {
            Glide.with(itemView.findViewById<MyImageView>(R.id.image)).load(item)
                    .placeholder(R.mipmap.plus_add_image)
                    .error(R.mipmap.plus_add_image).into(
                            itemView.findViewById<MyImageView>(R.id.image)
                    )
            // Applied on every bind, so each row, whether new or recycled, gets the ratio passed
            // to this adapter.
            itemView.findViewById<MyImageView>(R.id.image).setRatio(ratio)
            itemView.findViewById<MyImageView>(R.id.image).setOnClickListener {
                // The viewer pages over the whole data list, starting at this row. The listener
                // swaps the source view to the row at the paged-to position, or to none when that
                // row is not laid out.
                XPopup.Builder(context).asImageViewer(
                    itemView.findViewById<MyImageView>(R.id.image), position, data,
                    OnSrcViewUpdateListener { popupView, position ->
                        popupView.updateSrcView(
                            (itemView.parent as RecyclerView).layoutManager?.findViewByPosition(position)
                                ?.findViewById<View>(com.lihang.R.id.image) as ImageView?
                        )
                    }, ImageLoader()).show()
            }
        }
    }
    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            // With no size override, Glide sizes the image to the viewer's ImageView.
            Glide.with(imageView).load(url).apply(RequestOptions().placeholder(R.mipmap.plus_add_image)).into(imageView)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            return try {
                // Blocks the calling thread until the download ends, and any exception is printed
                // and yields null.
                Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
