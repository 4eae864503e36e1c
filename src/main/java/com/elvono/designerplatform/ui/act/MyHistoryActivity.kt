/*
 * Shows the user's browsing history of goods in a two-column grid, with pull-to-refresh, paged
 * loading, a management mode for batch deletion and an add-to-cart flow. The page counter drives
 * every load: page 1 replaces the shared list and higher pages append to it. The adapter reads
 * that same list along with its parallel selection flags. Deleting resets to page 1 and reloads.
 * Adding to cart first fetches picker data for a goods id, then a popup built from that data sends
 * the chosen option and quantity to the cart model.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.ProductCollectionTwoLineAdapter
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.CartViewModel
import com.elvono.designerplatform.viewmodel.HistoryViewModel

import kotlinx.android.synthetic.main.activity_my_history.*

class MyHistoryActivity : BaseActivity() {

    // One-based page number, sent as a string. Refresh and delete set it to 1, load-more
    // increments it, and the result observer reads it to choose between replacing and appending.
    private var page = 1
    private val model: HistoryViewModel by lazy {
        ViewModelProvider(this).get(
            HistoryViewModel::class.java
        )
    }
    // The adapter holds this same list by reference, so it is changed in place and the adapter is
    // notified rather than handed a new list.
    val list = arrayListOf<GoodsModel>()
    val selectedIds = arrayListOf<String>()
    private lateinit var adapter: ProductCollectionTwoLineAdapter
    internal val cartModel: CartViewModel by lazy {
        ViewModelProvider(this).get(CartViewModel::class.java)
    }
    private var cartGoodsId: String = ""
    lateinit var pop: BasePopupView
    /**
     * 添加到购物车回调
     */
    private val goodsAddCartCallback: RecyclerCallback<GoodsModel> =
        object : RecyclerCallback<GoodsModel> {
            // The parameter named position carries the whole GoodsModel. Only its goodsid is used
            // to request picker data, and the result arrives at the pickerResult observer.
            override fun onItemClick(position: GoodsModel) {
                cartGoodsId = position.goodsid
                cartModel.getPicker(position.goodsid)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_history)
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        model.collectionListResult.observe(this, Observer {
            // For example, after a refresh page is 1, so the list is cleared before the new items
            // are added. After two load-mores page is 3, so the results are appended.
            if (page == 1) {
                refresh.finishRefresh()
                list.clear()
            } else {
                refresh.finishLoadMore()
            }
            list.addAll(it)
            // Runs after addAll, so the adapter sees the updated list before it redraws.
            adapter.setupBooleanList()
            adapter.notifyDataSetChanged()
        })
        model.deleteResult.observe(this, Observer {
            // Going back to page 1 makes the result observer clear the list and show the first
            // page again, without the deleted items.
            page = 1
            model.getCollectionList(page.toString())
            Toast.makeText(this, "删除足迹成功", Toast.LENGTH_SHORT).show()
        })
        cartModel.pickerResult.observe(this, Observer { picker ->
            // pop may not be initialized yet on the first result
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {

            }
            // A fresh popup is built for every picker result. It is destroyed on dismiss, so an
            // old one is never reused.
            pop = XPopup.Builder(this@MyHistoryActivity)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(
                    PickerPopup(
                        this,
                        picker,
                        object : MultipleRecyclerCallback<String> {
                            // Sends the goods id taken from the picker data, the chosen option id
                            // and the quantity converted to a string.
                            override fun onItemClick(quantity: Int, optionId: String) {
                                cartModel.addCart(
                                    picker.goods.id,
                                    optionId,
                                    quantity.toString()
                                )

                            }
                        }
                    )
                )
            if (pop.isDismiss) pop.show()
        })
        model.getCollectionList(page.toString())
        break_btn.setOnClickListener {
            this@MyHistoryActivity.finish()
        }
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setOnRefreshListener {
            page = 1
            model.getCollectionList(page.toString())

        }
        refresh.setOnLoadMoreListener {
            page++
            model.getCollectionList(page.toString())

        }
        shop_rv.layoutManager = GridLayoutManager(this, 2)

        adapter = ProductCollectionTwoLineAdapter(this, list)
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        adapter.setRecyclerCallback(object : RecyclerCallback<GoodsModel> {
            override fun onItemClick(position: GoodsModel) {
                // Item taps open a routed web page for the goods id, using request code 1 and a
                // login-aware navigation callback.
                ARouter.getInstance().build("/base/path/WebAct")
                    .withString("goodsId", position.goodsid)
                    .navigation(
                        this@MyHistoryActivity,
                        1,
                        LoginNavigationCallbackImpl()
                    )

            }

        })
        adapter.setRecyclerAllSelectCallback(object : RecyclerCallback<Boolean> {
            override fun onItemClick(allSelected: Boolean) {
                // Skips the update when the header checkbox already matches the state the adapter
                // reports.
                if (this@MyHistoryActivity.checkbox.isChecked != allSelected) {
                    this@MyHistoryActivity.checkbox.setChecked(allSelected, true)
                }

            }

        })
        shop_rv.adapter = adapter
        page = 1
        model.getCollectionList(page.toString())
        checkbox.setOnCheckedChangeListener { checkBox, isChecked ->
            adapter.allSelect(isChecked)
        }
        cancel.setOnClickListener {
            // The booleanlist index matches the list index, so each true flag picks the id at that
            // position. The ids of an earlier delete are dropped first.
            selectedIds.clear()
            // Management mode disables refresh and load-more, so the list cannot change between
            // ticking items and pressing this button.
            adapter.booleanlist.forEachIndexed { index, selected ->
                if (selected) {
                    selectedIds.add(list[index].id)
                }
            }
            // The ids are spread as varargs. With nothing selected, the call receives no ids.
            model.deleteCollection(*selectedIds.toTypedArray())
        }
        add_btn.setOnClickListener {
            // The button label doubles as the mode state: the first label means normal mode and
            // the second means management mode.
            if (add_btn.text == "管理") {
                openCheckBos()
                add_btn.text = "完成"
            } else {
                closeCheckBos()
                add_btn.text = "管理"
            }
        }
    }

    // Shows the bottom bar and turns off both gestures, so the list stays aligned with the flags
    // being toggled.
    private fun openCheckBos() {
        adapter.openCheckBos = true
        adapter.notifyDataSetChanged()
        this.bottom_lay.visibility = View.VISIBLE
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
    }

    // Restores both gestures and reapplies the same not-full load-more setting used in onCreate.
    private fun closeCheckBos() {
        adapter.openCheckBos = false
        adapter.notifyDataSetChanged()
        this.bottom_lay.visibility = View.GONE
        refresh.setEnableLoadMore(true)
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMoreWhenContentNotFull(false)

    }
}
