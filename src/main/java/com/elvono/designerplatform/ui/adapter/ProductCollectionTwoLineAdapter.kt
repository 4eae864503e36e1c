/*
 * Shows a list of GoodsModel items as rows with a title, subtitle, price, rounded thumbnail and an
 * optional selection checkbox. Selection lives in booleanlist, which holds one flag per data
 * index. Checkbox listeners write to it, and allSelect overwrites every flag. After each checkbox
 * change, ViewHolder.isAllSelect reports through recyclerAllSelectCallback whether every flag is
 * set. Add-to-cart taps and whole-row taps go to their own callbacks. All three callbacks are
 * lateinit and are read on every bind, so they must be set before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.GoodsModel

import cn.refactor.library.SmoothCheckBox

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback

class ProductCollectionTwoLineAdapter(private val context: Context, private val data: List<GoodsModel>) :
        RecyclerView.Adapter<ProductCollectionTwoLineAdapter.ViewHolder>() {

    /**
     * Receives the tapped row's item, wired to the item_lay container.
     */
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    /**
     * Receives the item when its add-to-cart image is tapped.
     */
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    /**
     * Receives true or false after any checkbox change, telling whether every row is now selected.
     */
    private lateinit var recyclerAllSelectCallback: RecyclerCallback<Boolean>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_collection_two,parent, false))
    }

    /**
     * Controls whether checkboxes are shown. Rows only pick up a change on their next bind, so the
     * caller has to notify the adapter.
     */
    var openCheckBos = false
    /**
     * Holds one selection flag per data index and is read and written by position.
     */
    val booleanlist = arrayListOf<Boolean>()

    init {
        setupBooleanList()
    }

    /**
     * Resets every flag to false and resizes the list to data.size. This must run again whenever
     * data changes size, or positions will index past the list.
     */
    fun setupBooleanList() {
        booleanlist.clear()
        data.forEach {
            booleanlist.add(false)
        }
    }

    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        this.addCartCallback = callback
    }

    fun setRecyclerAllSelectCallback(callback: RecyclerCallback<Boolean>) {
        this.recyclerAllSelectCallback = callback
    }

    /**
     * Writes the same value to every flag, then rebinds all rows so their checkboxes show it. No
     * all-select report is sent from here.
     */
    fun allSelect(select: Boolean) {
        try {
            booleanlist.indices.forEach {
                booleanlist[it] = select
            }
        } catch (e: Exception) {

        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position], openCheckBos, booleanlist, recyclerAllSelectCallback,addCartCallback, recyclerCallback)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stops at the first false flag and reports false. An empty list reports true.
         */
        fun isAllSelect(booleanlist: ArrayList<Boolean>, recyclerAllSelectCallback: RecyclerCallback<Boolean>) {
            var b = true
            booleanlist.forEach {
                if (!it) {
                    b = false
                    recyclerAllSelectCallback.onItemClick(false)
                    return
                }
            }
            if (b) {
                recyclerAllSelectCallback.onItemClick(true)
            }
        }

        fun setData(context: Context, position: Int, item: GoodsModel, openCheckBos: Boolean, booleanlist: ArrayList<Boolean>, recyclerAllSelectCallback: RecyclerCallback<Boolean>,addCartCallback: RecyclerCallback<GoodsModel>, recyclerCallback: RecyclerCallback<GoodsModel>) {
            // The previous bind's listener would write this row's state into its own position.
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
            if (openCheckBos) {
                itemView.findViewById<SmoothCheckBox>(R.id.checkbox).visibility = View.VISIBLE
                // Calls setChecked only when the state differs, so a matching row does not replay
                // the animation.
                if (itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked != booleanlist[position]) {
                    itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setChecked(booleanlist[position], true)
                }
            }else{
                itemView.findViewById<SmoothCheckBox>(R.id.checkbox).visibility = View.GONE
            }

            // The position is captured at bind time, so this listener writes the flag for the row
            // as it was bound.
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setOnCheckedChangeListener { checkBox, isChecked ->
                booleanlist[position] = isChecked
                isAllSelect(booleanlist, recyclerAllSelectCallback)
            }
            try {
                // The title is parsed as HTML. If any field in these blocks throws, its view keeps
                // whatever text a recycled row last showed.
                itemView.findViewById<TextView>(R.id.title).text = Html.fromHtml(item.title)
            } catch (e: Exception) {
            }
            try {
                itemView.findViewById<TextView>(R.id.sub_title).text = item.subtitle
            } catch (e: Exception) {
            }
            try {
                // For example, "￥12.50" shrinks both the sign and ".50" to 70% size.
                val textStr = "￥" + item.marketprice
                val wordtoSpan = SpannableString(textStr)
                wordtoSpan.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // set size
                try {
                    // If the price has no ".", lastIndexOf returns -1 and setSpan throws. The
                    // inner catch then skips this span, so only the sign is shrunk.
                    wordtoSpan.setSpan(RelativeSizeSpan(0.7f), textStr.lastIndexOf(".", ignoreCase = false), textStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // set size
                } catch (e: Exception) {
                }
                itemView.findViewById<TextView>(R.id.address).text = wordtoSpan
            } catch (e: Exception) {
            }

            // Rounds the thumbnail corners with a radius of 10 pixels.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                    .load(item.thumb)
                    .apply(options)
                    .into(itemView.findViewById<ImageView>(R.id.image))

            itemView.findViewById<ImageView>(R.id.goods_add_cart_img).setOnClickListener { addCartCallback.onItemClick(item) }
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener { recyclerCallback.onItemClick(item) }
        }

    }

}
