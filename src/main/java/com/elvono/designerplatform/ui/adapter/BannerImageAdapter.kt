/*
 * Supplies banner pages for a list of AdvData, each shown as a RoundImageView whose picture Glide
 * loads from the item's thumb field. The banner library calls onCreateHolder to build an empty
 * page view and onBindView to fill it, so a page holds no image until it is bound.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.AdvData
import com.bumptech.glide.Glide
import com.elvono.designerplatform.ui.widget.RoundImageView
import com.elvono.designerplatform.utils.DensityUtil
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(val context: Context, datas: List<AdvData>) : BannerAdapter<AdvData, BannerImageAdapter.BannerViewHolder>(datas) {

    inner class BannerViewHolder(view: RoundImageView) : RecyclerView.ViewHolder(view) {
        /**
         * This is the same view passed to the constructor, typed as ImageView for Glide, so it is
         * never null after construction.
         */
        var imageView: ImageView? = view
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = RoundImageView(parent!!.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        val params= LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // Left and right margins come from DensityUtil.dip2px(context, 5.0f), with none at the top
        // or bottom.
        params.setMargins(DensityUtil.dip2px(context, 5.0f) , 0, DensityUtil.dip2px(context, 5.0f), 0)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: AdvData, position: Int, size: Int) {
        //图片加载自己实现
        try {
            // An exception thrown while starting the load is swallowed, so the page stays blank.
            Glide.with(context)
                .load(data.thumb)
                .into(holder.imageView!!)
        }catch (_: Exception) {}
    }
}
