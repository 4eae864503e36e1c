/*
 * Shows a bottom sheet for choosing a quantity and, when the goods have specs, a spec combination,
 * then hands both to callback. onCreate fills the header from pickerModel.goods and wires the plus
 * and minus buttons to the quantity field. It then either shows stock from goods.total or attaches
 * a PickerItemRecycler whose selections are joined into a key and looked up in
 * pickerModel.options. A match updates price, stock label, confirm button and currOptionID, which
 * the confirm handler reads later. The confirm handler takes the stock back out of the stock
 * label, so that label has to hold the current stock.
 */
package com.elvono.designerplatform.ui.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.PickerModel
import app.ym.com.network.model.SpecsItemModel

import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.adapter.PickerItemRecycler

/**
 * Takes the goods data and a callback that receives the confirmed quantity as its Int argument and
 * the option id as its String argument.
 */
class PickerPopup(
    context: Context,
    val pickerModel: PickerModel,
    val callback: MultipleRecyclerCallback<String>
) : BottomPopupView(context) {
    /**
     * The option of the chosen spec combination, empty while it matches no key in
     * pickerModel.options. It stays empty when the goods have no specs, so the callback then gets "".
     */
    private var currOptionID = ""

    /**
     * Caps the sheet at 70% of the window height, e.g. a 2000 px window gives 1400.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getWindowHeight(context) * .7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        Glide.with(context).load(pickerModel.goods.thumb).into(findViewById<ImageView>(R.id.goods_img))

        // A field that does not parse as an Int is first reset to "0", so an empty field becomes
        // "1" after one press.
        findViewById<ImageView>(R.id.button_add).setOnClickListener {
            try {
                findViewById<EditText>(R.id.num_edit).text.toString().toInt()
            } catch (e: Exception) {
                findViewById<EditText>(R.id.num_edit).setText("0")
            }
            findViewById<EditText>(R.id.num_edit).setText((findViewById<EditText>(R.id.num_edit).text.toString()
                .toInt() + 1).toString())
        }
        // Same reset as the add button, and the result is clamped at 0, so "3" becomes "2" and "0"
        // stays "0".
        findViewById<ImageView>(R.id.button_sub).setOnClickListener {
            try {
                findViewById<EditText>(R.id.num_edit).text.toString().toInt()
            } catch (e: Exception) {
                findViewById<EditText>(R.id.num_edit).setText("0")
            }
            findViewById<EditText>(R.id.num_edit).setText(
                if ((findViewById<EditText>(R.id.num_edit).text.toString()
                        .toInt() - 1) >= 0
                ) ((findViewById<EditText>(R.id.num_edit).text.toString().toInt() - 1).toString()) else "0"
            )
        }
        // Starts from the goods' lowest price, and a matching spec combination replaces it with
        // that option's marketprice.
        findViewById<TextView>(R.id.goods_money).text = pickerModel.goods.minprice
        findViewById<RecyclerView>(R.id.options_recycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.options_recycler).isNestedScrollingEnabled = false


        // Without specs, stock comes from goods.total and confirm is enabled only when that total
        // is above zero.
        if (pickerModel.specs == null) {
            findViewById<TextView>(R.id.space_title).visibility = GONE
            findViewById<RecyclerView>(R.id.options_recycler).visibility = GONE
            if (pickerModel.goods.total.toInt() > 0) {
                findViewById<TextView>(R.id.add_btn).text = "确认"
                findViewById<TextView>(R.id.add_btn).isEnabled = true
                findViewById<TextView>(R.id.goods_number_text).text =
                    "库存" + pickerModel.goods.total + "件"
            } else {
                findViewById<TextView>(R.id.add_btn).text = "暂时缺货"
                findViewById<TextView>(R.id.add_btn).isEnabled = false
                findViewById<TextView>(R.id.goods_number_text).text =
                    "库存" + pickerModel.goods.total + "件"
            }
        } else {
            findViewById<TextView>(R.id.space_title).visibility = VISIBLE
            findViewById<RecyclerView>(R.id.options_recycler).visibility = VISIBLE
            // adapter is assigned only in this branch, and only the selection callback below,
            // which exists only here, reads it.
            adapter = PickerItemRecycler(
                context,
                pickerModel.specs!!
            )
            adapter.setRecyclerCallback(object : MultipleRecyclerCallback<SpecsItemModel> {
                override fun onItemClick(type: Int, position: SpecsItemModel) {
                    // Joins the adapter's pickerSelect entries in order with "_" and no trailing
                    // separator, e.g. entries 3 and 7 give "3_7", which must match a key of
                    // pickerModel.options.
                    val collect = StringBuffer()
                    with(adapter) {
                        var i = 0
                        for (it in pickerSelect) {
                            collect.append(it).apply {
                                if (i != pickerSelect.lastIndex)
                                    append("_")
                                i++
                            }
                        }
                    }

                    // If nothing matches, currOptionID is cleared so confirm asks for a spec again;
                    // price and stock keep their earlier values.
                    val model = pickerModel.options[collect.toString()]
                    if (model == null) currOptionID = ""
                    model?.let {
                        findViewById<TextView>(R.id.goods_money).text = model.marketprice
                        currOptionID = model.id
                        findViewById<TextView>(R.id.goods_number_text).text =
                            "库存" + model.stock + "件"
                        // Stock of 0 disables confirm, so an out-of-stock option cannot be
                        // confirmed.
                        if (model.stock.toInt() > 0) {
                            findViewById<TextView>(R.id.add_btn).text = "确认"
                            findViewById<TextView>(R.id.add_btn).isEnabled = true
                        } else {
                            findViewById<TextView>(R.id.add_btn).text = "暂时缺货"
                            findViewById<TextView>(R.id.add_btn).isEnabled = false
                        }
                    }
                }
            })
            findViewById<RecyclerView>(R.id.options_recycler).adapter = adapter
        }

        findViewById<TextView>(R.id.add_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The stock for the check is parsed back from the stock label by stripping its
                // prefix and suffix, e.g. "库存5件" gives 5; a quantity of 6 then shows the toast
                // instead of calling back.
                if ((pickerModel.specs != null && currOptionID.isNotEmpty()) || pickerModel.specs == null){
                    // 没有规格||有规格并且选择的有规格id
                    // An empty quantity field counts as 0, as the add and sub buttons read it.
                    if (findViewById<TextView>(R.id.goods_number_text).text.toString().replace("库存", "").replace("件", "").toInt() >= findViewById<EditText>(R.id.num_edit).text.toString().toIntOrNull() ?: 0)
                        // The quantity is parsed again here, with the same fallback to 0, and
                        // passed as the callback's first argument.
                        callback.onItemClick(findViewById<EditText>(R.id.num_edit).text.toString().toIntOrNull() ?: 0, currOptionID)
                    else {
                        Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "请选择规格", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * PickerPopupSelectOption inflates this same layout.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_popup_picker
    }
    private lateinit var adapter: PickerItemRecycler
}
