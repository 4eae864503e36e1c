/*
 * Supplies banner pages for a list of image strings, each shown in a plain full-size ImageView
 * that Glide fills. The banner library builds each page in onCreateHolder and fills it in
 * onBindView, so a page holds no image until it is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class BannerImageSplashAdapter(
    val context: Context,
    datas: List<String>
) : BannerAdapter<String, BannerImageSplashAdapter.BannerViewHolder>(datas) {

    inner class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = view
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent!!.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        val params= LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

        imageView.layoutParams = params
        // FIT_XY stretches the image to fill both axes, so its aspect ratio is not kept.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        //图片加载自己实现
        try {
            // Each string goes straight to Glide; an exception while starting the load is
            // swallowed and the page stays empty.
            Glide.with(context)
                .load(data)
                .into(holder.imageView!!)
        }catch (_: Exception) {}
    }
}
