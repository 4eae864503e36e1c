/*
 * Shows at most three goods as rows built from item_custom_type_two, each with a rounded-corner
 * thumbnail, an HTML-rendered title and a plain subtitle. The adapter passes each bound item to
 * its ViewHolder, which fills the views and forwards taps to the shared callback with a code: 1
 * for the sm_type_two_fir image and 0 for the whole row. setRecyclerCallback has to be called
 * before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.ConfigApp
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.utils.DensityUtil

class CustomTypeTwoGoodsRecycler(private val context: Context, private val data: List<GoodsModel>,private val isShow:Boolean=true) : RecyclerView.Adapter<CustomTypeTwoGoodsRecycler.ViewHolder>() {

    /**
     * Lateinit, so binding any row before setRecyclerCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<GoodsModel>
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<GoodsModel>){
        this.recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_custom_type_two,parent,false)
        )
    }

    override fun getItemCount(): Int {
        // Caps the list at three rows: 5 goods give 3 rows, 2 goods give 2, and an empty list
        // shows nothing.
        return if (data.size<=3) data.size else 3
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            // Positions never go past getItemCount, so they always stay inside the first three
            // goods.
            setData(context,position,data.get(position),isShow,recyclerCallback)
        }
    }

    inner class ViewHolder(val root: View) :
        RecyclerView.ViewHolder(root) {
        fun setData(context: Context, position: Int, item: GoodsModel,isShow:Boolean,recyclerCallback: MultipleRecyclerCallback<GoodsModel>) {
            // The corner radius in ConfigApp is in dp and is turned into pixels for this screen's
            // density before Glide rounds the bitmap.
            val options =  RequestOptions.bitmapTransform(RoundedCorners(DensityUtil.dip2px(context,ConfigApp.radius)))
            Glide.with(context).load(item.thumb).apply(options).into(root.findViewById<ImageView>(R.id.goods_img))
            // Titles may hold markup, so they are parsed as HTML, while the subtitle is set as
            // plain text.
            root.findViewById<TextView>(R.id.name).text = Html.fromHtml(item.title)
            root.findViewById<TextView>(R.id.phone).text = item.subtitle
            // Listeners are set again on every bind, so a recycled row always reports the item it
            // now shows.
            root.findViewById<ImageView>(R.id.sm_type_two_fir).setOnClickListener {
                recyclerCallback.onItemClick(1,item)
            }
            // A tap anywhere else on the row reports code 0, which tells the callback apart from
            // the image's code 1.
            root.findViewById<ConstraintLayout>(R.id.item_lay)!!.setOnClickListener {
                recyclerCallback.onItemClick(0,item)
            }
        }
    }
}
