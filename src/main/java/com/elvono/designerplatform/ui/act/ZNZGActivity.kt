/*
 * Shows a goods showcase screen for one fixed category string: onCreate asks CustomViewModel for
 * the goods list, and its infoResult sets the top image, splits the child categories between two
 * vertical lists and wires the search box. Goods clicks from the adapters go one of three ways: to
 * a detail page, to a spec picker, or to favourites. The picker flow runs
 * OrderViewModel.getPicker2, then picker2Result shows a PickerPopup, a choice calls addCart, and
 * addResult closes the popup. Favourite clicks go to CollectionViewModel.collection;
 * collectionResult then redraws the lower list, and loginFail opens the login route. Pulling to
 * refresh repeats the same request.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.CustomGoodsChildListModel
import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.CustomZNZGCardRecycler
import com.elvono.designerplatform.ui.adapter.CustomZNZGListRecycler
import com.elvono.designerplatform.ui.adapter.CustomZNZGListRecycler2
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ZNZGActivity : BaseActivity() {
    /**
     * Each view model is fetched lazily from a ViewModelProvider scoped to this activity, on first
     * use inside onCreate, so it keeps its state across configuration changes.
     */
    private val model by lazy {
        ViewModelProvider(this).get(CustomViewModel::class.java)
    }
    private val collModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }
    private val orderModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }

    private lateinit var bannerRecycler: CustomZNZGCardRecycler
    private val bannerData = arrayListOf<GoodsModel>()
    private lateinit var listRecycler: CustomZNZGListRecycler
    private val listData = arrayListOf<CustomGoodsChildListModel>()
    private lateinit var listRecycler2: CustomZNZGListRecycler2
    private val listData2 = arrayListOf<CustomGoodsChildListModel>()
    /**
     * Holds the spec picker that is currently open; it stays unset until the first picker2Result
     * arrives.
     */
    private lateinit var pop: BasePopupView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_znzg)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        // Runs on every successful load, including refreshes; finishRefresh stops the
        // pull-to-refresh indicator that started the reload.
        model.infoResult.observe(this, Observer { info ->
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            //top
            Glide.with(this)
                .load(info.thumb2)
                .placeholder(findViewById<ImageView>(R.id.top_image).drawable)
                .into(findViewById<ImageView>(R.id.top_image))
            // Any exception here is swallowed, so a failure in the upper list does not stop the
            // lower list or the search handler below from being set up.
            try {
                listData.clear()
                // The first child category goes to the upper list and the rest go to the lower
                // one; with four categories, index 0 fills listData and indices 1 to 3 fill
                // listData2. An empty child_cate leaves both lists empty.
                listData.addAll(info.child_cate.take(1))
                listRecycler.notifyDataSetChanged()
            } catch (e: java.lang.Exception) {
            }
            try {
                listData2.clear()
                // With one category or none this yields an empty list.
                listData2.addAll(info.child_cate.drop(1))
                listRecycler2.notifyDataSetChanged()
            } catch (e: java.lang.Exception) {
            }
            // The click handler is replaced on each result, so search always opens with the id of
            // the most recently loaded info.
            findViewById<TextView>(R.id.search_edit).setOnClickListener {
                ARouter.getInstance()
                    .build("/base/path/SearchActivity")
                    .withString("id", info.id)
                    .navigation(this, 1, LoginNavigationCallbackImpl())
            }

        })
        // The string emitted on login failure is passed to the login route as its "type" extra.
        collModel.loginFail.observe(this, Observer {
            ARouter.getInstance()
                .build("/base/path/login")
                .withString("type", it)
                .navigation(this, 1)
        })
        collModel.collectionResult.observe(this, Observer {
            // The value is a position inside a section's goods grid, not a row of this list, so
            // every lower row is redrawn; only the lower list shows the favourite icon. Change
            // animations are turned off on both lists, so rows redraw in place without a
            // cross-fade.
            listRecycler2.notifyDataSetChanged()
        })

        // Each picker result replaces the previous popup; the try block also absorbs the exception
        // Kotlin throws when pop is still uninitialised on the first result.
        orderModel.picker2Result.observe(this, Observer {
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }
            // Because of isDestroyOnDismiss, a dismissed popup is not reused; a new one is built
            // for every result.
            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(
                    PickerPopup(
                        this,
                        it,
                        object : MultipleRecyclerCallback<String> {
                            // Here "position" is the String the picker reports; it goes to addCart
                            // with the goods id and the picker's type as text.
                            override fun onItemClick(type: Int, position: String) {
                                orderModel.addCart(it.goods.id, position, type.toString())
                            }
                        })
                )
            // The freshly built popup is shown only when it reports itself dismissed.
            if (pop.isDismiss) {
                pop.show()
            }
        })

        // A completed cart add closes the picker that started it.
        orderModel.addResult.observe(this, Observer {
            pop.dismiss()
        })
        //刷新
        (findViewById<RecyclerView>(R.id.list_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        (findViewById<RecyclerView>(R.id.list_recycler2).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // First load; the refresh listener below sends the same request.
        model.getGoodsList("助农产品")

        findViewById<RecyclerView>(R.id.card_recycler).apply {
            // Three columns; nested scrolling is disabled so the grid scrolls with the surrounding
            // page instead of on its own.
            layoutManager = GridLayoutManager(this@ZNZGActivity, 3)
            isNestedScrollingEnabled = false
            // The adapter wraps bannerData directly, so later changes to that list show up after a
            // notify call.
            bannerRecycler = CustomZNZGCardRecycler(this@ZNZGActivity, bannerData)
                .apply {
                    setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel> {
                        override fun onItemClick(type: Int, position: GoodsModel) {
                            // Opens the goods detail route with the goods id and request code 1.
                            ARouter.getInstance()
                                .build("/base/path/WebAct")
                                .withString("goodsId", position.id)
                                .navigation(
                                    this@ZNZGActivity,
                                    1,
                                    LoginNavigationCallbackImpl()
                                )
                        }

                    })
                }
            adapter = bannerRecycler
        }
        findViewById<RecyclerView>(R.id.list_recycler).apply {
            layoutManager = LinearLayoutManager(this@ZNZGActivity)
            // The lower list gets its layout manager and nested-scrolling setting here, but its
            // adapter is only assigned in the block below.
            this@ZNZGActivity.findViewById<RecyclerView>(R.id.list_recycler2).layoutManager =
                LinearLayoutManager(this@ZNZGActivity)
            isNestedScrollingEnabled = false
            this@ZNZGActivity.findViewById<RecyclerView>(R.id.list_recycler2).isNestedScrollingEnabled = false
            // listRecycler must be assigned before any infoResult reaches the observer above,
            // because that observer notifies it.
            listRecycler = CustomZNZGListRecycler(this@ZNZGActivity, listData)
                .apply {
                    setRecyclerCallback(object :
                        MultipleRecyclerCallback<CustomGoodsChildListModel> {
                        override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                            toTypeList(position)
                        }

                    })
                    setGoodsCallback(object : MultipleRecyclerCallback<GoodsModel> {

                        override fun onItemClick(type: Int, position: GoodsModel) {
                            // The adapter encodes the action in type: -2 opens the spec picker, -1
                            // opens the detail page, and any other value is passed on as the first
                            // argument of collection. For example, type 3 on a goods item whose
                            // isFavorite is true calls collection(3, id, "1").
                            when (type) {
                                -2 -> {
                                    orderModel.getPicker2(position.id)
                                }
                                -1 -> {
                                    ARouter.getInstance()
                                        .build("/base/path/WebAct")
                                        .withString("goodsId", position.id)
                                        .navigation(
                                            this@ZNZGActivity,
                                            1,
                                            LoginNavigationCallbackImpl()
                                        )
                                }
                                else -> {
                                    collModel.collection(
                                        type,
                                        position.id,
                                        if (position.isFavorite) "1" else "0"
                                    )
                                }
                            }
                        }


                    })
                }
            adapter = listRecycler
        }
        findViewById<RecyclerView>(R.id.list_recycler2).apply {
            // This adapter takes the same category and goods callbacks as the upper list, plus
            // separate cart and favourite callbacks.
            listRecycler2 = CustomZNZGListRecycler2(this@ZNZGActivity, listData2)
                .apply {
                    setRecyclerCallback(object :
                        MultipleRecyclerCallback<CustomGoodsChildListModel> {
                        override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                            toTypeList(position)
                        }

                    })
                    setGoodsCallback(object : MultipleRecyclerCallback<GoodsModel> {

                        override fun onItemClick(type: Int, position: GoodsModel) {
                            when (type) {
                                -2 -> {
                                    orderModel.getPicker2(position.id)
                                }
                                -1 -> {
                                    ARouter.getInstance()
                                        .build("/base/path/WebAct")
                                        .withString("goodsId", position.id)
                                        .navigation(
                                            this@ZNZGActivity,
                                            1,
                                            LoginNavigationCallbackImpl()
                                        )
                                }
                                else -> {
                                    collModel.collection(
                                        type,
                                        position.id,
                                        if (position.isFavorite) "1" else "0"
                                    )
                                }
                            }
                        }
                    })
                    // Both callback properties are initialised during construction, before
                    // onCreate runs, so they are already non-null at this point.
                    setAddCartRecyclerCallback(goodsAddCartCallback)
                    setAddCollRecyclerCallback(goodsAddCollCallback)
                }
            adapter = listRecycler2
        }
        // Reuses the same category string, so a refresh reloads the same data and the infoResult
        // observer repopulates both lists.
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            model.getGoodsList("助农产品")
        }
        // Loading more is turned off because the whole page comes from a single request.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
    }

    /**
     * Opens the goods list for the clicked child category, passing its name, its id and a fixed
     * fromType of "1"; both lists send category clicks here.
     */
    private fun toTypeList(position: CustomGoodsChildListModel) {
        ARouter.getInstance()
            .build("/base/path/GoodsListAct")
            .withString("type", position.name)
            .withString("typeId", position.id)
            .withString("fromType", "1")
            .navigation(this@ZNZGActivity, 1, LoginNavigationCallbackImpl())
    }

    /**
     * Cart clicks from the lower list go through the same picker flow as the -2 case.
     */
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            orderModel.getPicker2(position.id)
        }

    }
    /**
     * Favourite clicks send the adapter's type, the goods id and "1" or "0" depending on the
     * item's current isFavorite, the same as the default branch of the goods callbacks.
     */
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }

    }
}
