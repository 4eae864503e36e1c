/*
 * Shows each CartGoodsModel as an item_cart_goods row: a notice banner for rows that cannot be
 * bought, a thumbnail, name, spec, a price with a shrunk currency sign, and a quantity stepper.
 * The adapter reports user actions through two callbacks using numeric codes. recyclerCallback
 * gets check toggles (1/0 for buyable rows, 5/6 for the others), spec taps (9), row taps (3) and
 * image taps (2), and recyclerNumberCallback gets quantity changes. Both setters must run before
 * the first bind, because onBindViewHolder reads both lateinit fields. selectGoods is rewritten
 * from the check icon on every bind and on every toggle.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CartGoodsModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.widget.NumberButton2

/**
 * Lists cart goods rows. managing decides whether the check icon shows on rows that cannot be bought;
 * selectGoods holds the ids of rows whose check icon is selected.
 */
class CartGoodsRecycler(
    private val context: Context,
    private val data: List<CartGoodsModel>,
    private val managing: Boolean
) :
    RecyclerView.Adapter<CartGoodsRecycler.ViewHolder>() {

    /**
     * Filled both on bind and on check toggles, keyed by item.id rather than by position.
     */
    val selectGoods = arrayListOf<String>()
    /**
     * Reading this before setRecyclerCallback has run throws UninitializedPropertyAccessException,
     * and onBindViewHolder reads it for every row.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CartGoodsModel>

    /**
     * Gets the quantity-change events; like recyclerCallback, it must be set before the first
     * bind.
     */
    private lateinit var recyclerNumberCallback: MultipleRecyclerCallback<CartGoodsModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CartGoodsModel>) {
        this.recyclerCallback = callback
    }

    fun setRecyclerNumberCallback(callback: MultipleRecyclerCallback<CartGoodsModel>) {
        this.recyclerNumberCallback = callback
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Wires one recycled row to item, so every listener is replaced on each bind and captures
         * that bind's item and unavailable value.
         */
        fun setData(
            context: Context,
            position: Int,
            item: CartGoodsModel,
            managing: Boolean,
            recyclerCallback: MultipleRecyclerCallback<CartGoodsModel>,
            recyclerNumberCallback: MultipleRecyclerCallback<CartGoodsModel>
        ) {

            // true when the item cannot be bought (off shelf, deleted, unchecked or invalid)
            val unavailable =
                (item.status == "0" || item.deleted == "1" || item.checked != "0" || item.invalid)

            // In this branch iv_check's selected state is not assigned; only buyable rows take it
            // from item.selected.
            if (unavailable) {
                // The banner appears only on rows that cannot be bought; buyable rows hide it in
                // the else branch.
                itemView.findViewById<TextView>(R.id.top_image).visibility = View.VISIBLE

                // invalid_desc takes priority; desc is shown for the other unavailable cases
                // (status "0", deleted "1", checked not "0").
                if (item.invalid)
                    itemView.findViewById<TextView>(R.id.top_image).text =
                        item.invalid_desc
                else
                    itemView.findViewById<TextView>(R.id.top_image).text =
                        item.desc

                // managing only changes the check icon's visibility on unavailable rows; this
                // method never sets its visibility for buyable rows.
                if (managing) {
                    itemView.findViewById<ImageView>(R.id.iv_check).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.iv_check).visibility = View.GONE
                }
            } else {
                // Both "1" and "true" mean selected; any other value, such as "0", leaves the icon
                // unselected.
                itemView.findViewById<ImageView>(R.id.iv_check).isSelected =
                    item.selected == "1" || item.selected == "true"

                itemView.findViewById<TextView>(R.id.top_image).visibility = View.GONE

            }


            // The same default image is used while loading and when loading fails, and
            // RoundedCorners takes its radius in pixels.
            Glide.with(context)
                .load(item.thumb)
                .error(R.mipmap.sjs_def_img)
                .placeholder(R.mipmap.sjs_def_img)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(14)))
                .into(itemView.findViewById(R.id.iv_pic))

            itemView.findViewById<TextView>(R.id.tv_name).text = item.title

            itemView.findViewById<TextView>(R.id.tv_spec).text = item.optiontitle

            // Spec taps report code 9 even on unavailable rows, unlike the row and image taps
            // below.
            itemView.findViewById<TextView>(R.id.tv_spec).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    recyclerCallback.onItemClick(9, item)
                }
            })

            // INVISIBLE keeps the spec view's space in the row, so the layout does not shift when
            // optiontitle is null or empty.
            if (item.optiontitle.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_spec).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_spec).visibility = View.VISIBLE
            }


            // Formats to two decimals, for example "12.5" becomes "12.50". Unlike total below, a
            // marketprice that does not parse is not caught here.
            val marketPrice =
                String.format("%.2f", item.marketprice.toDouble())

            val spannableString: SpannableString =
                SpannableString("\uffe5$marketPrice")
            // The span covers only index 0, the currency sign, and draws it at 70% of the text
            // size, so in "￥12.50" only the sign is smaller.
            spannableString.setSpan(
                RelativeSizeSpan(0.7f),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<TextView>(R.id.tv_price)
                .setText(spannableString)

            // Any exception from parsing total, for example "abc", falls back to showing 1.
            try {
                itemView.findViewById<NumberButton2>(R.id.numBtn)
                    .setCurrentNumber(item.total.toInt())
            } catch (e: java.lang.Exception) {
                itemView.findViewById<NumberButton2>(R.id.numBtn).setCurrentNumber(1)
            }

            itemView.findViewById<NumberButton2>(R.id.numBtn)
                .setOnNumChangeListener(object : NumberButton2.OnNumChangeListener {
                    // Only buyable rows forward changes, and the listener's first argument is
                    // passed through as the callback's code.
                    override fun onNumChange(number: Int, num: Int) {
                        if (!unavailable) {
                            recyclerNumberCallback.onItemClick(number, item)
                        }
                    }
                })

            // selectGoods is an ArrayList, so add does not check for an id that is already there,
            // and remove drops only the first match.
            if (itemView.findViewById<ImageView>(R.id.iv_check).isSelected) {
                selectGoods.add(item.id)
            } else {
                selectGoods.remove(item.id)
            }


            itemView.findViewById<RelativeLayout>(R.id.rl_check)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // A tap flips the icon first, so the code reported below reflects the new
                        // state.
                        itemView.findViewById<ImageView>(R.id.iv_check).isSelected =
                            !itemView.findViewById<ImageView>(R.id.iv_check).isSelected

                        if (itemView.findViewById<ImageView>(R.id.iv_check).isSelected) {
                            selectGoods.add(item.id)
                        } else {
                            selectGoods.remove(item.id)
                        }

                        // Unavailable rows use codes 5 (selected) and 6 (cleared), so the receiver
                        // can tell them apart from buyable rows' 1 and 0.
                        if (unavailable) {
                            recyclerCallback.onItemClick(
                                if (itemView.findViewById<ImageView>(R.id.iv_check).isSelected) 5 else 6,
                                item
                            )
                        } else {
                            recyclerCallback.onItemClick(
                                if (itemView.findViewById<ImageView>(R.id.iv_check).isSelected) 1 else 0,
                                item
                            )
                        }
                    }

                })

            // The spec and card copy the check state only here at bind time; the toggle listener
            // above does not update them.
            itemView.findViewById<TextView>(R.id.tv_spec).isSelected =
                itemView.findViewById<ImageView>(R.id.iv_check).isSelected

            itemView.findViewById<CardView>(R.id.card_lay).isSelected =
                itemView.findViewById<ImageView>(R.id.iv_check).isSelected

            // Row taps (3) and image taps (2) are ignored on unavailable rows.
            itemView.findViewById<LinearLayout>(R.id.item_lay)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!unavailable) {
                            recyclerCallback.onItemClick(3, item)
                        }
                    }
                })
            itemView.findViewById<ImageView>(R.id.iv_pic)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!unavailable) {
                            recyclerCallback.onItemClick(2, item)
                        }
                    }
                })
        }

    }

    /**
     * The row is inflated with a null root, so layout params come from RecyclerView rather than
     * from parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_cart_goods, null)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Passes both lateinit callbacks into every bind, which fails if either setter has not been
     * called.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(
            context,
            position,
            data[position],
            managing,
            recyclerCallback,
            recyclerNumberCallback
        )
    }
}
