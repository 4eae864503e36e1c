/*
 * Supplies banner pages for a list of image strings, each shown as a RoundImageView that fills the
 * page and has its picture loaded by Glide. The banner library creates the bare view in
 * onCreateHolder and loads the image in onBindView, so a page holds no image until it is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvono.designerplatform.ui.widget.RoundImageView
import com.youth.banner.adapter.BannerAdapter

class BannerOnlyImageAdapter(val context: Context, datas: List<String>) : BannerAdapter<String, BannerOnlyImageAdapter.BannerViewHolder>(datas) {

    inner class BannerViewHolder(view: RoundImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = view
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = RoundImageView(parent!!.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        val params= LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // No margins are set here, unlike the AdvData banner, so the image covers the full page.
        imageView.layoutParams = params
        // FIT_XY stretches the image to the page on both axes without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: String, position: Int, size: Int) {
        //图片加载自己实现
        try {
            // An exception thrown while starting the Glide load is swallowed, which leaves the
            // page blank.
            Glide.with(context)
                .load(data)
                .into(holder.imageView!!)
        }catch (_: Exception) {}
    }
}
