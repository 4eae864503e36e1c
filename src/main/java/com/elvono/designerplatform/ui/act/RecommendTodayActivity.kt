/*
 * Shows one fixed goods category in a vertical list, with a three-column grid of its first three
 * goods above it. The CustomViewModel result fills both lists and sets the page background and
 * header image. Cart, collection and item taps from both adapters share the same callbacks, which
 * call ActsViewModel or CollectionViewModel, or navigate with ARouter. Adding to cart takes two
 * steps: a picker request whose result opens a popup, then the popup's choice sends addCart, and
 * addResult closes the popup. Login failures from either view model open the login route with
 * request code 1.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.RecommendTodayHRecycler
import com.elvono.designerplatform.ui.adapter.RecommendTodayRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.ActsViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendTodayActivity : BaseActivity() {

    private val collModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }

    @JvmField
    var type: String? = ""
    @JvmField
    var fromType: String? = ""

    private lateinit var adapter: RecommendTodayRecycler

    private var page = 1
    private val data = arrayListOf<GoodsModel>()
    private lateinit var adapterH: RecommendTodayHRecycler

    private val dataH = arrayListOf<GoodsModel>()

    private val model by lazy {
        ViewModelProvider(this).get(ActsViewModel::class.java)
    }

    private var sort: String = "id"
    private var order: String = "desc"
    private var search: String = ""
    private val infoModel by lazy {
        ViewModelProvider(this).get(CustomViewModel::class.java)
    }

    /**
     * Assigned only in the pickerResult observer, so the first access there can throw the
     * uninitialized-property error that the try block catches.
     */
    lateinit var pop: BasePopupView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_today)

        // 初始化控件
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        // A successful cart add closes the picker popup that started it.
        model.addResult.observe(this) {
            pop.dismiss()
        }
        // The failure value is passed to the login route as its "type" extra.
        model.addFail.observe(this) {
            ARouter.getInstance().build("/base/path/login")
                .withString("type", it)
                .navigation(this@RecommendTodayActivity, 1)
        }
        model.pickerResult.observe(this) {
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {

            }
            // Because of isDestroyOnDismiss(true), each picker result builds a fresh popup instead
            // of reusing the old one.
            pop = XPopup.Builder(this@RecommendTodayActivity)
                .moveUpToKeyboard(false)
                .enableDrag(false).isDestroyOnDismiss(
                    true
                ).asCustom(
                    PickerPopup(
                        this@RecommendTodayActivity,
                        it,
                        object : MultipleRecyclerCallback<String> {
                            // Here type is the picker's first argument and position is a String
                            // choice; the goods id comes from the picker result that opened this
                            // popup.
                            override fun onItemClick(type: Int, position: String) {
                                //  添加购物车
                                model.addCart(it.goods.id, position, "$type")
                            }
                        })
                )
            // A newly built popup starts out dismissed, so this shows it.
            if (pop.isDismiss) {
                pop.show()
            }
        }
        collModel.loginFail.observe(this) {
            ARouter.getInstance().build("/base/path/login")
                .withString("type", it)
                .navigation(this@RecommendTodayActivity, 1)
        }
        collModel.collectionResult.observe(this) {
            // The value is read as a row position in the vertical list, so toInt throws on a
            // non-numeric string; the top grid is not refreshed here.
            adapter.notifyItemChanged(it.toInt())

        }

        infoModel.infoResult.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<RelativeLayout>(R.id.root_lay).setBackgroundColor(
                strToHextColor(
                    it.background_color,
                    "#f0f0f0"
                )
            )
            // SIZE_ORIGINAL loads the header at the image's full size instead of the view's size.
            Glide.with(this).load(it.thumb2).override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(findViewById<ImageView>(R.id.top_image))
            data.clear()
            // Only the first child category is used, and a missing category or null goods list
            // gives an empty result; goods with a null id are dropped, so 5 goods with one null id
            // give 4 rows here and the first 3 of those in dataH.
            data.addAll(it.child_cate.getOrNull(0)?.goods.orEmpty().filter { it.id != null })
            dataH.clear()
            dataH.addAll(it.child_cate.getOrNull(0)?.goods.orEmpty().filter { it.id != null }.take(3))

            if (data.isEmpty()) {
                findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            }

            // Both adapters hold these same list objects, so the lists are cleared and refilled in
            // place and then fully rebound.
            adapterH.notifyDataSetChanged()
            adapter.notifyDataSetChanged()

        }

        // The observers run only once the activity is started, which is after adapter and adapterH
        // are assigned below.
        getData()

        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        // Load more is off, so only pull-to-refresh calls getData, after it resets page to 1.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page++
            getData()
        }


        findViewById<RecyclerView>(R.id.goods_recycler).apply {
            this.layoutManager = LinearLayoutManager(this@RecommendTodayActivity)

            // The qualified receiver stores the adapter in the activity's field, and also then
            // sets it on this RecyclerView.
            this@RecommendTodayActivity.adapter = RecommendTodayRecycler(this@RecommendTodayActivity, data).apply {
                setAddCartRecyclerCallback(goodsAddCartCallback)
                setAddCollRecyclerCallback(goodsAddCollCallback)
                setRecyclerCallback(goodsCallback)
            }.also {
                this.adapter = it
            }
            (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The top grid is bound to dataH, the first three goods of the list.
        findViewById<RecyclerView>(R.id.h_goods_recycler).apply {
            // The grid has three columns, matching the at most three goods in dataH.
            this.layoutManager = GridLayoutManager(this@RecommendTodayActivity, 3)

            adapterH = RecommendTodayHRecycler(this@RecommendTodayActivity, dataH).apply {
                setAddCartRecyclerCallback(goodsAddCartCallback)
                setAddCollRecyclerCallback(goodsAddCollCallback)
                setRecyclerCallback(goodsCallback)
            }.also {
                this.adapter = it
            }
        }

    }


    private fun getData() {
        // Each call requests the same category name, and the page, sort, order and search fields
        // are not passed.
        infoModel.getGoodsList("今日特惠")
    }

    /* 商品点击事件*/
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            // The tapped goods id goes to the web route, and LoginNavigationCallbackImpl receives
            // the navigation callbacks.
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId", position.id)
                .navigation(this@RecommendTodayActivity, 1, LoginNavigationCallbackImpl())
        }
    }

    /* 加入购物车*/
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            // This only asks for picker options; the cart add happens after the popup choice.
            model.getPicker(position.id)
        }
    }

    /* 收藏*/
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            // The adapter's type is forwarded, along with the item's current favorite state as "1"
            // or "0".
            collModel.collection(
                type,
                position.id,
                if (position.isFavorite) "1" else "0"
            )
        }
    }
}
