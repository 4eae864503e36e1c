/*
 * Shows one row per ordered goods item, matched by index to an EvaluateItemModel in itemData.
 * fillItemData pads and stamps that list at construction, on every full data-set change and, as a
 * fallback, at bind time. Each row writes its edits straight into its entry: the rating bar, the
 * content text and the image grid, where removing an image brings the add tile back. Thumb and
 * title taps go out through recyclerCallback and add-tile taps through recyclerImgCallback, so the
 * caller reads finished evaluations back from itemData.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.EvaluateItemModel
import app.ym.com.network.model.OrderDetailGoodsModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback

//订单评价：每个商品一行（评分、评价内容、图片）
class EvaluateOrderGoodsRecycler(
    private val context: Context,
    private val data: List<OrderDetailGoodsModel>
) : RecyclerView.Adapter<EvaluateOrderGoodsRecycler.ViewHolder>() {

    /**
     * One evaluation per goods row, matched by index. The activity may clear and refill it with
     * blank entries; the adapter then sets each entry's id to the row's goodsid (posted as
     * "goodsid") and a blank rating to "0.0" (the activity's "untouched" value).
     */
    var itemData: ArrayList<EvaluateItemModel> = ArrayList()

    private var recyclerCallback: MultipleRecyclerCallback<OrderDetailGoodsModel>? = null
    private var recyclerImgCallback: RecyclerCallback<Int>? = null

    // Entry in an item's image list that shows the "add image" tile (same value as
    // ReleaseImageRecycler and EvaluateActivity).
    private val plus = "plus"

    /**
     * Runs after itemData and plus are set, since Kotlin runs initializers in declaration order; a
     * plus declared below this block would still be null here.
     */
    init {
        fillItemData()
        // notifyDataSetChanged after the activity refills itemData lands here, so ids and ratings
        // are in place before any bind or submit.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Only full notifications arrive here, so notifyItemChanged and other range calls do
            // not refill the list.
            override fun onChanged() {
                fillItemData()
            }
        })
    }

    /**
     * 列表点击: 0 for the goods thumb/title.
     */
    fun setRecyclerCallback(callback: MultipleRecyclerCallback<OrderDetailGoodsModel>) {
        this.recyclerCallback = callback
    }

    /**
     * Add-image tile of a row; the Int is that row's position.
     */
    fun setRecyclerImgCallback(callback: RecyclerCallback<Int>) {
        this.recyclerImgCallback = callback
    }

    /**
     * Makes sure every goods row has an evaluation entry: missing entries are added (with the
     * add tile), ids follow the goods' goodsid and a blank rating becomes "0.0".
     */
    private fun fillItemData() {
        // For 3 goods and 1 entry, two blank entries are added, each rated "0.0" with only the add
        // tile. Entries beyond data.size are kept and left untouched.
        while (itemData.size < data.size) {
            itemData.add(EvaluateItemModel(rating = "0.0", images = arrayListOf(plus)))
        }
        data.forEachIndexed { index, goods ->
            val item = itemData[index]
            item.id = goods.goodsid
            // A rating already set, such as "4.0", is kept; only "" is reset.
            if (item.rating.isEmpty()) {
                item.rating = "0.0"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_evaluate_goods, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the goods and never itemData, so extra entries are never shown.
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // itemData is a plain var, so assigning a shorter list fires no observer; this fills it
        // before the index below is read.
        if (itemData.size <= position) {
            fillItemData()
        }
        holder.setData(position, data[position], itemData[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivThumb = itemView.findViewById<ImageView>(R.id.iv_thumb)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        private val tvOption = itemView.findViewById<TextView>(R.id.tv_option)
        private val ratingBar = itemView.findViewById<RatingBar>(R.id.rating_bar)
        private val etContent = itemView.findViewById<EditText>(R.id.et_content)
        private val rvImages = itemView.findViewById<RecyclerView>(R.id.rv_images)

        // The watcher of the current binding; a recycled row must drop the previous one before
        // its text is reset.
        private var watcher: TextWatcher? = null

        init {
            // Images sit three to a row, and nested scrolling is off so the inner grid does not
            // take over scroll gestures from the outer list.
            rvImages.layoutManager = GridLayoutManager(context, 3)
            rvImages.isNestedScrollingEnabled = false
        }

        /**
         * row is captured by the image callbacks, so they report the position this row had when it
         * was bound.
         */
        fun setData(row: Int, goods: OrderDetailGoodsModel, item: EvaluateItemModel) {
            Glide.with(context).load(goods.thumb).error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img).into(ivThumb)
            tvTitle.text = goods.title
            tvOption.text = goods.optiontitle
            ivThumb.setOnClickListener {
                recyclerCallback?.onItemClick(0, goods)
            }
            tvTitle.setOnClickListener {
                recyclerCallback?.onItemClick(0, goods)
            }

            // 评分: stored as the float's text, e.g. "4.0"; "0.0" means not rated.
            ratingBar.onRatingBarChangeListener = null
            // The previous listener was removed just above, so this assignment cannot write into
            // the entry of the row bound before. Text that is not a number shows as 0 stars.
            ratingBar.rating = item.rating.toFloatOrNull() ?: 0f
            // The bar's float is stored as text, so 3.5 becomes "3.5".
            ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                item.rating = rating.toString()
            }

            // 评价内容
            watcher?.let { etContent.removeTextChangedListener(it) }
            // The old watcher is already gone and the new one is not yet attached, so loading the
            // text writes into neither entry.
            etContent.setText(item.content)
            val contentWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    item.content = s?.toString() ?: ""
                }
            }
            etContent.addTextChangedListener(contentWatcher)
            watcher = contentWatcher

            // 图片: the grid edits this row's image list in place.
            val imgAdapter = ReleaseImageRecycler(context, item.images)
            // The String the grid passes is dropped, and only this row's position goes out.
            imgAdapter.setRecyclerCallback(object : RecyclerCallback<String> {
                override fun onItemClick(position: String) {
                    recyclerImgCallback?.onItemClick(row)
                }
            })
            imgAdapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
                override fun onItemClick(position: Int) {
                    if (position < 0 || position >= item.images.size) return
                    item.images.removeAt(position)
                    // A full list (9 images) has no add tile; it comes back once one is removed.
                    if (item.images.size < 9 && !item.images.contains(plus)) {
                        item.images.add(plus)
                    }
                    imgAdapter.notifyDataSetChanged()
                }
            })
            // A new grid adapter is built on every bind, so the previous binding's callbacks go
            // away with the old adapter.
            rvImages.adapter = imgAdapter
        }
    }
}
