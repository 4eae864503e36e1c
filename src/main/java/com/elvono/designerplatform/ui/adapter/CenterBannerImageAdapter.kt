/*
 * Supplies the pages of a banner view: each CenterBannerModel becomes a rounded image filling its
 * page, and its thumb is loaded into that image when the page is bound. onCreateHolder builds and
 * sizes the view once per holder, and onBindView only swaps the picture.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CenterBannerModel
import com.bumptech.glide.Glide
import com.elvono.designerplatform.ui.widget.RoundImageView
import com.elvono.designerplatform.utils.DensityUtil
import com.youth.banner.adapter.BannerAdapter

class CenterBannerImageAdapter(  val context: Context,datas: List<CenterBannerModel>):BannerAdapter<CenterBannerModel, CenterBannerImageAdapter.BannerViewHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = RoundImageView(parent!!.context)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The 5f dip side margins are converted to pixels for this context's density, leaving a
        // gap between neighbouring pages while the top and bottom stay flush.
        params.setMargins(DensityUtil.dip2px(context, 5f), 0,DensityUtil.dip2px(context, 5f), 0)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }


    override fun onBindView(holder: BannerViewHolder, data: CenterBannerModel, position: Int, size: Int) {
        // Any exception from the load is swallowed, so binding never throws; that page simply gets
        // no new picture.
        try {
            Glide.with(context)
                .load(data.thumb)
                .into(holder.imageView!!)
        }catch (e:Exception){
        }
    }

    inner class BannerViewHolder(view: RoundImageView) : RecyclerView.ViewHolder(view) {
        var imageView:RoundImageView? = view
    }

}
