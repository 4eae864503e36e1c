/*
 * Shows a read-only list of image URLs as rounded thumbnails and opens a full-screen XPopup viewer
 * over the whole list when one is tapped. Each holder binds one URL, and a tap starts the viewer
 * at that row's position. The viewer's paging callback keeps its source view on the matching row.
 * The nested ImageLoader supplies full-size loading and file download to the viewer.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.XPopupImageLoader
import com.elvono.designerplatform.ConfigApp
import com.elvono.designerplatform.R
import com.elvono.designerplatform.utils.DensityUtil

import java.io.File

//多张图片点击展示列表
class ShowImageListRecycler(
    private val context: Context,val data: List<String>) :
    RecyclerView.Adapter<ShowImageListRecycler.ViewHolder>()  {

    /**
     * Inner so the click handler can pass the adapter's data straight to the viewer, which keeps
     * viewer indexes equal to adapter positions.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(context: Context, item: String, position: Int) {
            // The corner radius comes from DensityUtil.dip2px applied to ConfigApp.radius8, and
            // the add-image icon is shown while loading and on failure.
            var requestOptions = RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(context, ConfigApp.radius8))).override(0, 0)

            Glide.with(itemView.findViewById<ImageView>(R.id.image)).load(item).apply(requestOptions).placeholder(R.mipmap.plus_add_image)
                .error(R.mipmap.plus_add_image)
                .into(itemView.findViewById<ImageView>(R.id.image))
            itemView.findViewById<ImageView>(R.id.image).setOnClickListener {
                //1. 创建弹窗
                val popupView = XPopup.Builder(context)
                    .asImageViewer(itemView.findViewById(R.id.image), position, data,   {
                        // The row's root view is cast directly, so item_show_image_list must have
                        // an ImageView as its root.
                        popupView,index ->
                        val rv = itemView.parent as RecyclerView
                        // 当前索引图片视图不存在，不能执行动画，否则会奔溃
                        popupView.updateSrcView(rv.layoutManager?.findViewByPosition(index) as ImageView?)
                    }, ShowImageListRecycler.ImageLoader())
                popupView.show()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show_image_list,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,data.get(position),position)
    }

    class ImageLoader : XPopupImageLoader {
        override fun loadImage(position: Int, url: Any, imageView: ImageView) {
            // Loads at original size for the viewer, with the add-image icon as the placeholder.
            Glide.with(imageView).load(url).apply(RequestOptions().placeholder(R.mipmap.plus_add_image).override(Target.SIZE_ORIGINAL)).into(imageView)
        }

        override fun getImageFile(context: Context, uri: Any): File? {
            try {
                // Blocks until Glide's download finishes, and any exception is printed and null is
                // returned.
                return Glide.with(context).downloadOnly().load(uri).submit().get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
