/*
 * Lists goods with a thumbnail, an HTML-rendered title, and a price whose currency sign and
 * decimals are shrunk. When openCheckBos is set, each row shows a checkbox whose state is kept in
 * booleanlist at the row's position. Every toggle updates that entry and reports through the
 * all-select callback whether all entries are now true. allSelect sets every entry and rebinds,
 * while taps on the cart icon or on the row pass the goods item to their own callbacks. All three
 * callbacks must be set before the first bind.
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

/**
 * 商品列表
 */
class ProductCollectionAdapter(private val context: Context, private val data: List<GoodsModel>) : RecyclerView.Adapter<ProductCollectionAdapter.ViewHolder>() {
    private lateinit var addCartCallback: RecyclerCallback<GoodsModel>
    /**
     * Read only while binding, so a change shows only after the caller notifies the adapter.
     */
    var openCheckBos: Boolean = false
    private lateinit var recyclerAllSelectCallback: RecyclerCallback<Boolean>
    private lateinit var recyclerCallback: RecyclerCallback<GoodsModel>
    /**
     * Parallel to data: entry i holds the checked state of item i.
     */
    val booleanlist: ArrayList<Boolean> = ArrayList()

    init {
        setupBooleanList()
    }

    /**
     * Rebuilds the list with data.size entries, all false, which drops every selection; it is
     * needed again if data changes size.
     */
    fun setupBooleanList() {
        booleanlist.clear()
        for (item in 0 until data.size) {
            booleanlist.add(false)
        }
    }

    fun setRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        recyclerCallback = callback
    }

    fun setAddCartRecyclerCallback(callback: RecyclerCallback<GoodsModel>) {
        addCartCallback = callback
    }

    fun setRecyclerAllSelectCallback(callback: RecyclerCallback<Boolean>) {
        recyclerAllSelectCallback = callback
    }

    /**
     * Bind detaches the listener before setting the checkbox, so this does not trigger the
     * all-select callback.
     */
    fun allSelect(select: Boolean) {
        for (item in 0 until booleanlist.size) {
            booleanlist.set(item, select)
        }
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shop_collection, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data.get(position), openCheckBos, booleanlist, recyclerAllSelectCallback, addCartCallback, recyclerCallback)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * The return inside forEach exits isAllSelect itself, so false is reported once, at the
         * first unchecked entry. An empty list reports true.
         */
        fun isAllSelect(booleanlist: ArrayList<Boolean>, recyclerAllSelectCallback: RecyclerCallback<Boolean>) {
            booleanlist.forEach { item ->
                if (!item) {
                    recyclerAllSelectCallback.onItemClick(false)
                    return
                }
            }
            recyclerAllSelectCallback.onItemClick(true)
        }

        fun setData(context: Context, position: Int, item: GoodsModel, openCheckBos: Boolean, booleanlist: ArrayList<Boolean>, recyclerAllSelectCallback: RecyclerCallback<Boolean>, addCartCallback: RecyclerCallback<GoodsModel>, recyclerCallback: RecyclerCallback<GoodsModel>) {
            // The previous bind's listener would write this row's state into its own position.
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setOnCheckedChangeListener(null)
            if (openCheckBos) {
                itemView.findViewById<SmoothCheckBox>(R.id.checkbox).visibility = View.VISIBLE
                // Animates only when the state differs, so unchanged rows are not re-animated on
                // rebind.
                if (itemView.findViewById<SmoothCheckBox>(R.id.checkbox).isChecked != booleanlist.get(position)) {
                    itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setChecked(booleanlist.get(position), true)
                }
            } else {
                itemView.findViewById<SmoothCheckBox>(R.id.checkbox).visibility = View.GONE
            }
            itemView.findViewById<SmoothCheckBox>(R.id.checkbox).setOnCheckedChangeListener(object : SmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(checkBox: SmoothCheckBox, isChecked: Boolean) {
                    // Writes at the position captured when this row was bound.
                    booleanlist[position] = isChecked
                    isAllSelect(booleanlist, recyclerAllSelectCallback)
                }
            })
            itemView.findViewById<TextView>(R.id.title).text = Html.fromHtml(item.title)
            // For example, marketprice 128.50 gives "￥128.50". The sign at index 0 is shrunk, and
            // lastIndexOf(".") gives 4, so ".50" from 4 to 7 is shrunk too.
            var price: String = "￥"+item.marketprice;
            var ss: SpannableString= SpannableString(price)
            // Shrink the currency sign and the decimal part
            ss.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // With no dot, lastIndexOf returns -1, setSpan throws, and the exception is swallowed,
            // so only the sign is shrunk.
            try {
                var pos:Int = price.lastIndexOf(".");
                ss.setSpan(RelativeSizeSpan(0.7f), pos, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }catch (e:Exception){

            }
            itemView.findViewById<TextView>(R.id.address).text = ss


            // Rounds the thumbnail's corners with radius 10.
            val options = RequestOptions.bitmapTransform(RoundedCorners(10))
            Glide.with(context)
                    .load(item.thumb).apply(options)
                    .into(itemView.findViewById(R.id.image))


            // A tap on the cart icon goes to addCartCallback, while a tap elsewhere on the row
            // goes to recyclerCallback below.
            itemView.findViewById<ImageView>(R.id.goods_add_cart_img).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addCartCallback.onItemClick(item)
                }
            })
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    recyclerCallback.onItemClick(item)
                }
            })
        }
    }
}
