/*
 * Shows the same bottom-sheet layout as PickerPopup, but only for choosing a spec combination. The
 * quantity title and row are hidden, and confirm reports cartGoodsId together with the chosen
 * option id. onCreate fills price and image from pickerModel.goods, then either shows stock from
 * goods.total when there are no specs or attaches a PickerItemRecycler whose selections are joined
 * into a key for pickerModel.options. A match updates price, stock label and confirm button and
 * stores the option id in currOptionID for the confirm handler. Unlike PickerPopup, confirm does
 * no stock comparison of its own.
 */
package com.elvono.designerplatform.ui.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.helper.widget.Layer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.PickerModel
import app.ym.com.network.model.SpecsItemModel

import com.bumptech.glide.Glide
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.MultipleRecyclerCallback2
import com.elvono.designerplatform.ui.adapter.PickerItemRecycler

/**
 * cartGoodsId is passed unchanged to callback on confirm.
 */
class PickerPopupSelectOption(
    context: Context,
    val pickerModel: PickerModel,
    val cartGoodsId: String,
    val callback: MultipleRecyclerCallback2<String>
) : BottomPopupView(context) {
    /**
     * The option of the selection, empty while it matches no key in pickerModel.options. It stays
     * empty for goods without specs.
     */
    private var currOptionID = ""

    /**
     * Caps the sheet at 80% of the window height, e.g. 1400 px for a 1750 px window.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getWindowHeight(context) * .8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        Glide.with(context).load(pickerModel.goods.thumb).into(findViewById<ImageView>(R.id.goods_img))

        // The quantity controls of the shared layout are hidden, and this popup never reads a
        // quantity.
        findViewById<TextView>(R.id.goods_number_title).visibility = GONE
        findViewById<Layer>(R.id.num_lay).visibility = GONE
        findViewById<TextView>(R.id.goods_money).text = pickerModel.goods.minprice
        findViewById<RecyclerView>(R.id.options_recycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.options_recycler).isNestedScrollingEnabled = false


        // Without specs the button state follows goods.total, and a confirm then reports an empty
        // option id.
        if (pickerModel.specs == null) {
            findViewById<RecyclerView>(R.id.options_recycler).visibility = GONE
            findViewById<TextView>(R.id.space_title).visibility = GONE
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
            findViewById<RecyclerView>(R.id.options_recycler).visibility = VISIBLE
            findViewById<TextView>(R.id.space_title).visibility = VISIBLE
            // The lateinit adapter is assigned here, before the selection callback that reads it
            // is registered.
            adapter = PickerItemRecycler(
                context,
                pickerModel.specs!!
            )
            adapter.setRecyclerCallback(object : MultipleRecyclerCallback<SpecsItemModel> {
                override fun onItemClick(type: Int, position: SpecsItemModel) {
                    // Builds the options key, e.g. selections 2 and 5 join to "2_5", and a single
                    // selection gives its value with no separator.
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
                    // the earlier price and stock are left as they were.
                    val model = pickerModel.options[collect.toString()]
                    if (model == null) currOptionID = ""
                    model?.let {
                        findViewById<TextView>(R.id.goods_money).text = model.marketprice
                        currOptionID = model.id
                        findViewById<TextView>(R.id.goods_number_text).text =
                            "库存" + model.stock + "件"
                        // A stock of 0 disables confirm, so a sold-out option cannot be reported
                        // even though onClick does not check stock.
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
                // The only requirement is that goods with specs have a matched option id; stock is
                // enforced only through the button's enabled state.
                if ((pickerModel.specs != null && currOptionID.isNotEmpty()) || pickerModel.specs == null){
                    // 没有规格||有规格并且选择的有规格id
                    callback.onItemClick(cartGoodsId, currOptionID)
                } else {
                    Toast.makeText(context, "请选择规格", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_popup_picker
    }
    private lateinit var adapter: PickerItemRecycler
}
