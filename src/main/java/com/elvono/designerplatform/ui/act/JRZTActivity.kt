/*
 * Shows a goods screen for one fixed category string, with a header image and a list of goods.
 * getGoodsList is called once at start and again on each pull-to-refresh, and its infoResult fills
 * listData. The adapter holds that same list, so clearing and refilling it followed by a notify
 * redraws the rows. Taps on rows go to the order model, the collection model or ARouter
 * navigation. Their results come back through LiveData observers, which refresh one row, open a
 * picker popup or close it. initViews must run before any observer fires, because the observers
 * use the lateinit listRecycler.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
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
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.CustomJRZTListRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class JRZTActivity : BaseActivity() {

    /**
     * Each view model is created lazily on first access and is scoped to this activity by
     * ViewModelProvider(this).
     */
    private val model by lazy { ViewModelProvider(this).get(CustomViewModel::class.java) }
    private val collModel by lazy { ViewModelProvider(this).get(CollectionViewModel::class.java) }
    private val orderModel by lazy { ViewModelProvider(this).get(OrderViewModel::class.java) }

    private lateinit var listRecycler: CustomJRZTListRecycler
    /**
     * pop is only assigned inside the picker2Result observer, so code that reads it earlier may
     * find it uninitialized.
     */
    private lateinit var pop: BasePopupView

    /**
     * The adapter is given this same list instance, so listData must be changed in place and never
     * reassigned.
     */
    private val listData = ArrayList<CustomGoodsChildListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jrzt)

        initViews()

        // Each emission also ends the refresh animation, so a pull-to-refresh stops spinning once
        // the data arrives.
        model.infoResult.observe(this) { info ->
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            // Using the current drawable as the placeholder keeps the old header image visible
            // while the new one loads.
            Glide.with(this).load(info.thumb2).placeholder(findViewById<ImageView>(R.id.top_image).drawable).into(findViewById(R.id.top_image))
            try {
                listData.clear()
                // Only the first child category is shown. An empty list leaves listData empty,
                // so the list shows nothing.
                listData.addAll(info.child_cate.take(1))
                listRecycler.notifyDataSetChanged()
            } catch (e: Exception) { }

            // The listener is set again on every emission, so search always opens with the latest
            // info.id.
            findViewById<TextView>(R.id.search_edit).setOnClickListener {
                ARouter.getInstance()
                    .build("/base/path/SearchActivity")
                    .withString("id", info.id)
                    .navigation(this, 1, LoginNavigationCallbackImpl())
            }
        }

        collModel.loginFail.observe(this) {
            ARouter.getInstance()
                .build("/base/path/login")
                .withString("type", it)
                .navigation(this, 1)
        }
        collModel.collectionResult.observe(this) {
            // The emitted string is read as an adapter position. For example, "3" redraws only row
            // 3 so that its favorite state updates.
            listRecycler.notifyItemChanged(Integer.parseInt(it))
        }

        orderModel.picker2Result.observe(this) {
            // On the first emission pop is still uninitialized and reading it throws. The empty
            // catch lets that first call go on to build a new popup.
            try {
                if (pop.isShow)
                    pop.dismiss()
            } catch (e: Exception) {
            }
            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCustom(PickerPopup(this, it, object : MultipleRecyclerCallback<String> {
                    // The picker reports the chosen quantity and option, and these are sent to
                    // addCart together with the goods id captured from this emission.
                    override fun onItemClick(quantity: Int, optionId: String) {
                        orderModel.addCart(it.goods.id, optionId, quantity.toString())
                    }
                }))
            if (pop.isDismiss)
                pop.show()
        }
        // A successful add to cart closes the picker popup.
        orderModel.addResult.observe(this) {
            pop.dismiss()
        }

        (findViewById<RecyclerView>(R.id.list_lay).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Called after every observer is registered, so the first result is not missed.
        model.getGoodsList("今日主推")
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }

        findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            // Load-more is turned off, so only pull-to-refresh reloads the whole list.
            setEnableLoadMore(false)
            setOnRefreshListener { model.getGoodsList("今日主推") }
        }
        findViewById<RecyclerView>(R.id.list_lay).apply {
            layoutManager = LinearLayoutManager(this@JRZTActivity)
            isNestedScrollingEnabled = false

            listRecycler = CustomJRZTListRecycler(this@JRZTActivity, listData).apply {
                setRecyclerCallback(object : MultipleRecyclerCallback<CustomGoodsChildListModel> {
                    override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                        toTypeList(position)
                    }
                })
                setGoodsCallback(object : MultipleRecyclerCallback<GoodsModel> {
                    override fun onItemClick(type: Int, position: GoodsModel) {
                        // The type code picks the action: -2 opens the spec picker, -1 opens the
                        // goods web page, and any other value is passed on as the collection type.
                        if (type == -2) {
                            orderModel.getPicker2(position.id)
                        } else if (type == -1) { // 跳转
                            ARouter.getInstance()
                                .build("/base/path/WebAct")
                                .withString("goodsId", position.id)
                                .navigation(this@JRZTActivity, 1, LoginNavigationCallbackImpl())
                        } else {
                            // The current favorite flag is sent as a string. For example,
                            // isFavorite == true sends "1".
                            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
                        }
                    }
                })
            }
            adapter = listRecycler
        }
    }

    /**
     * Opens the goods list for the tapped category and sets fromType to "1" for the screen that
     * opens.
     */
    private fun toTypeList(category: CustomGoodsChildListModel) {
        ARouter.getInstance()
            .build("/base/path/GoodsListAct")
            .withString("type", category.name)
            .withString("typeId", category.id)
            .withString("fromType", "1")
            .navigation(this, 1, LoginNavigationCallbackImpl())
    }
}
