/*
 * Shows the user's collected goods as a paged list with a selection mode for bulk removal, and
 * below it a two-column grid of recommended goods. onCreate registers LiveData observers on
 * CollectionViewModel and CartViewModel first, then fires the requests, and each result lands in
 * list or data, which the two adapters were given as their backing lists. The collection list
 * pages forward when its footer label is tapped, the recommendations page forward on pull-up, and
 * pull-down resets both to page 1. Add-to-cart taps from either adapter fetch picker options, and
 * the picker result opens a popup that sends the add-cart request.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.PickerModel

import cn.refactor.library.SmoothCheckBox

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsOrderRecycler
import com.elvono.designerplatform.ui.adapter.ProductCollectionAdapter
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.CartViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Holds paging counters, the selection state read through the collection adapter, and the popup
 * currently shown, all changed only from UI callbacks and LiveData observers on the main thread.
 */
class MyCollectionActivity : BaseActivity() {
    /**
     * One-based page of the collection list; it is reset to 1 by pull-down refresh and after a
     * successful delete, so the next result replaces list instead of appending.
     */
    private var page = 1
    private val model: CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }
    private val cartModel: CartViewModel by lazy {
        ViewModelProvider(this).get(CartViewModel::class.java)
    }

    /**
     * Passed to ProductCollectionAdapter at construction, so the adapter reads this list and the
     * observer only has to mutate it and notify.
     */
    val list = arrayListOf<GoodsModel>()
    val selectedIds = arrayListOf<String>()

    private lateinit var adapter: ProductCollectionAdapter
    private lateinit var commendAdapter: GoodsOrderRecycler

    private var cartGoodsId: String = ""
    /**
     * Stays uninitialized until the first picker result arrives.
     */
    private lateinit var pop: BasePopupView

    private val data = arrayListOf<GoodsModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_collection)
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        model.collectionListResult.observe(this, object : Observer<ArrayList<GoodsModel>> {
            override fun onChanged(it: ArrayList<GoodsModel>) {

                // Page 1 marks a fresh load, so the pending refresh is finished, old rows are
                // dropped and the footer label is reset before the new page is appended.
                if (page == 1) {
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    list.clear()
                    findViewById<TextView>(R.id.shop_rv_load_more).text = "加载更多..."
                }
                // fewer than a full page means there is nothing left to load
                if (it.size < 10) {

                    findViewById<TextView>(R.id.shop_rv_load_more).text = "没有更多了"
                }
                list.addAll(it)

                // The cancel handler maps booleanlist positions onto list indexes, so
                // setupBooleanList runs after every change to list to keep the two aligned.
                adapter.setupBooleanList()
                adapter.notifyDataSetChanged()
                // For example, 7 rows on page 2 set the end-of-list label and show like_lay, while
                // a full 10 rows hide it again.
                if (it.size < 10) {
                    findViewById<ConstraintLayout>(R.id.like_lay).visibility = View.VISIBLE

                } else {
                    findViewById<ConstraintLayout>(R.id.like_lay).visibility = View.GONE
                }
            }
        })

        model.deleteResult.observe(this, object : Observer<String> {
            override fun onChanged(it: String) {
                // A delete can shift every row, so the list is reloaded from page 1 rather than
                // patched in place.
                page = 1;
                model.getCollectionList(page.toString())
                Toast.makeText(this@MyCollectionActivity, "取消收藏成功", Toast.LENGTH_SHORT).show()
            }
        })
        cartModel.pickerResult.observe(this, object : Observer<PickerModel> {
            override fun onChanged(it: PickerModel) {
                try {
                    // On the first picker result pop is still uninitialized and reading it throws,
                    // so the empty catch lets a fresh popup be built anyway.
                    if (pop.isShow) pop.dismiss()
                } catch (e: Exception) {
                }

                // The builder is set up inside apply and then used for asCustom; the popup is
                // destroyed on dismiss, so each picker result needs a new one.
                pop = XPopup.Builder(this@MyCollectionActivity).apply {
                    moveUpToKeyboard(false)
                        .enableDrag(false)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                }
                    .asCustom(PickerPopup(this@MyCollectionActivity, it,
                        object : MultipleRecyclerCallback<String> {
                            override fun onItemClick(quantity: Int, optionId: String) {
                                // The add-cart request uses the goods id from the picker result
                                // with the chosen option id and quantity.
                                cartModel.addCart(it.goods.id, optionId, quantity.toString())
                            }
                        }))
                // Shows the new popup only while it is still dismissed, so an already visible
                // popup is not shown twice.
                if (pop.isDismiss) pop.show()
            }
        })

        cartModel.commendListResult.observe(this, object : Observer<ArrayList<GoodsModel>> {
            override fun onChanged(it: ArrayList<GoodsModel>) {
                // Same replace-or-append rule as the collection list, but keyed on recommendPage.
                if (recommendPage == 1) {
                    data.clear()
                }

                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                data.addAll(it)
                commendAdapter.notifyDataSetChanged()

            }
        })

        // The result string is parsed as the adapter position to redraw; a null or non-numeric
        // value throws here.
        model.collectionResult.observe(this, object : Observer<String> {
            override fun onChanged(it: String?) {
                commendAdapter.notifyItemChanged(it!!.toInt())
            }
        })

        cartModel.getCartCommendList(recommendPage)
        model.getCollectionList(page.toString())
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        // With this off, pull-up cannot fire when the content does not fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false);
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {

            page = 1;
            model.getCollectionList(page.toString())

            recommendPage = 1
            cartModel.getCartCommendList(recommendPage)
        }
        // Pull-up pages only the recommendations; the collection list advances through the footer
        // label tap below.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            recommendPage++
            cartModel.getCartCommendList(recommendPage)
        }
        findViewById<TextView>(R.id.shop_rv_load_more).setOnClickListener {
            page++;
            model.getCollectionList(page.toString())
        }
        findViewById<RecyclerView>(R.id.shop_rv).layoutManager =
            LinearLayoutManager(this)
        adapter = ProductCollectionAdapter(this, list);
        adapter.setRecyclerCallback(object : RecyclerCallback<GoodsModel> {
            override fun onItemClick(it: GoodsModel) {
                // Collection rows are routed by goodsid, while recommendation rows in
                // goodsCallback are routed by id, with request code 1 in both cases.
                ARouter.getInstance().build("/base/path/WebAct")

                    .withString("goodsId", it.goodsid)
                    .navigation(
                        this@MyCollectionActivity,
                        1,
                        LoginNavigationCallbackImpl()
                    )
            }

        })
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)

        adapter.setRecyclerAllSelectCallback(object : RecyclerCallback<Boolean> {
            override fun onItemClick(it: Boolean) {
                // setChecked is called only when the bottom checkbox disagrees with the adapter,
                // so its listener, which calls allSelect, does not run again for a state that
                // already matches.
                if (findViewById<ConstraintLayout>(R.id.bottom_lay).findViewById<SmoothCheckBox>(R.id.checkbox).isChecked != it) {
                    findViewById<ConstraintLayout>(R.id.bottom_lay).findViewById<SmoothCheckBox>(R.id.checkbox).setChecked(it, true)
                }
            }

        })

        findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter;

        page = 1;
        model.getCollectionList(page.toString())

        findViewById<SmoothCheckBox>(R.id.checkbox).setOnCheckedChangeListener(object :
            SmoothCheckBox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: SmoothCheckBox?, isChecked: Boolean) {
                adapter.allSelect(isChecked)
            }
        })
        // Collects the ids of every flagged row; for example, flags [true, false, true] send the
        // ids of list[0] and list[2]. A successful delete then triggers the page-1 reload in the
        // deleteResult observer.
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            selectedIds.clear()
            adapter.booleanlist.forEachIndexed { index, b ->
                if (b) {
                    selectedIds.add(list[index].id)
                }
            }

            model.deleteCollection(selectedIds.toTypedArray())
        }
        findViewById<TextView>(R.id.add_btn).setOnClickListener {
            // The button's own label tracks the mode, so the first tap enters selection mode and
            // the next tap leaves it.
            if (findViewById<TextView>(R.id.add_btn).text == "管理") {
                openCheckBos()
                findViewById<TextView>(R.id.add_btn).text = "完成"
            } else {
                closeCheckBos()
                findViewById<TextView>(R.id.add_btn).text = "管理"
            }
        }
        // Turns off the grid's own nested scrolling.
        findViewById<RecyclerView>(R.id.commend_recycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.commend_recycler).layoutManager =
            GridLayoutManager(this, 2)

        commendAdapter =
            GoodsOrderRecycler(this, data)
        commendAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        commendAdapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        commendAdapter.setRecyclerCallback(goodsCallback)
        commendAdapter.setStyle("2")
        findViewById<RecyclerView>(R.id.commend_recycler).adapter = commendAdapter;
        (findViewById<RecyclerView>(R.id.commend_recycler).itemAnimator!! as SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    /**
     * Shows the checkboxes and the bottom bar, and turns off refresh and load-more so a reload
     * cannot clear list and its flags while rows are being selected.
     */
    private fun openCheckBos() {
        adapter.openCheckBos = true
        adapter.notifyDataSetChanged()
        findViewById<ConstraintLayout>(R.id.bottom_lay).visibility = View.VISIBLE
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
    }

    /**
     * Undoes openCheckBos and turns refresh and load-more back on, keeping load-more blocked while
     * the content does not fill the screen.
     */
    private fun closeCheckBos() {
        adapter.openCheckBos = false
        adapter.notifyDataSetChanged()
        findViewById<ConstraintLayout>(R.id.bottom_lay).visibility = View.GONE
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false);
    }

    /**
     * Property initializers run at construction, before onCreate reads this counter.
     */
    private var recommendPage = 1

    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(it: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")

                .withString("goodsId", it.id)
                .navigation(
                    this@MyCollectionActivity,
                    1,
                    LoginNavigationCallbackImpl()
                )
        }
    }

    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, value: GoodsModel) {

            // Passes the adapter's type and the goods id, plus the item's current favorite state
            // encoded as "1" or "0".
            model.collection(type, value.id, if (value.isFavorite) "1" else "0")
        }
    }

    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(it: GoodsModel) {

            // Only fetches the picker options; the pickerResult observer then opens the popup that
            // actually adds to the cart.
            cartGoodsId = it.goodsid
            cartModel.getPicker(it.goodsid)
        }
    }
}
