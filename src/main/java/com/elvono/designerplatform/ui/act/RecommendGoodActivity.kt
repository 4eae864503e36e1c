/*
 * Shows a looping image banner above a two-column goods grid. Both are filled when
 * CustomViewModel's infoResult delivers the list that getData asks for. Results reach the screen
 * only through the LiveData observers registered in onCreate. Those observers refill the shared
 * data and bannerData lists and then notify the adapters. Grid callbacks open a goods page, fetch
 * a spec picker whose popup choice adds the goods to the cart, or toggle a favourite. Login
 * failures from either view model route to the login screen with request code 1.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.CustomGoodsListModel
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.PickerModel

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.BannerOnlyImage2Adapter
import com.elvono.designerplatform.ui.adapter.GoodsCartRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.ActsViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.listener.OnBannerListener

import kotlinx.android.synthetic.main.activity_recommend_good.*

class RecommendGoodActivity : BaseActivity() {
    // ViewModelProvider(this) scopes the instance to this activity, so it survives configuration
    // changes.
    private val collModel: CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }
    private lateinit var adapter: GoodsCartRecycler
    private lateinit var bannerAdapter: BannerOnlyImage2Adapter
    // Assigned only when pickerResult arrives, so reading it earlier throws
    // UninitializedPropertyAccessException.
    internal lateinit var pop: BasePopupView//选择规格弹窗
    // @JvmField makes this a plain public field that the generated ARouter injector assigns;
    // getStringExtra may leave it null.
    @JvmField
    var type: String? = ""

    @JvmField
    var fromType: String? = ""

    // Starts at 1. Pull-to-refresh resets it, and the actsListResult observer clears data only
    // when it is 1.
    private var page = 1
    // The same list object is handed to GoodsCartRecycler, so observers mutate it in place rather
    // than replacing it.
    private val data = arrayListOf<GoodsModel>()
    internal val model: ActsViewModel by lazy {
        ViewModelProvider(this).get(ActsViewModel::class.java)
    }
    private var sort = "id"
    private var order = "desc"
    private var search = ""
    private val infoModel: CustomViewModel by lazy {
        ViewModelProvider(this).get(CustomViewModel::class.java)
    }
    // Shared with BannerOnlyImage2Adapter in the same way data is shared with the grid adapter.
    private val bannerData = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_good)
        this.break_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        this.toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        // Ends both refresh indicators, then replaces the rows on page 1 or appends on later
        // pages, dropping goods whose id is null. For example, page 2 with 10 results, 2 of them
        // without an id, adds 8 rows.
        model.actsListResult.observe(this, object : Observer<Collection<GoodsModel>> {
            override fun onChanged(result: Collection<GoodsModel>) {
                this@RecommendGoodActivity.refresh.finishRefresh()
                this@RecommendGoodActivity.refresh.finishLoadMore()
                if (page == 1) {
                    this@RecommendGoodActivity.data.clear()
                }
                this@RecommendGoodActivity.data.addAll(result.filter {
                    it.id != null
                })
                if (data.isEmpty()) {
                    this@RecommendGoodActivity.empty_view.visibility = View.VISIBLE
                } else {
                    this@RecommendGoodActivity.empty_view.visibility = View.GONE
                }
                adapter.notifyDataSetChanged()
            }
        })

        // A successful cart add closes the spec popup.
        model.addResult.observe(this, object : Observer<DemoModel> {
            override fun onChanged(demo: DemoModel?) {
                pop.dismiss()
            }
        })

        // The failure string becomes the login screen's type extra, and request code 1 identifies
        // the result when it comes back.
        model.addFail.observe(this, object : Observer<String> {
            override fun onChanged(v: String?) {
                ARouter.getInstance().build("/base/path/login")
                    .withString("type", v)
                    .navigation(this@RecommendGoodActivity, 1)
            }
        })

        model.pickerResult.observe(this, object : Observer<PickerModel> {
            override fun onChanged(picker: PickerModel) {
                // On the first picker, pop is still uninitialised, so this check throws and the
                // exception is swallowed. On later pickers, the previous popup is closed before
                // being replaced.
                try {
                    if (pop.isShow) {
                        pop.dismiss()
                    }
                } catch (e: Exception) {

                }
                // isDestroyOnDismiss releases each popup when it closes, so every picker result
                // builds a fresh one.
                pop = XPopup.Builder(this@RecommendGoodActivity)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(PickerPopup(this@RecommendGoodActivity, picker, object : MultipleRecyclerCallback<String> {
                        override fun onItemClick(quantity: Int, optionId: String) {
                            // The quantity goes as text with the chosen option id for the goods
                            // shown in the popup.
                            this@RecommendGoodActivity.model.addCart(picker.goods.id, optionId, quantity.toString())
                        }
                    }))
                // Shows the new popup unless it is already on screen.
                if (pop.isDismiss) {
                    pop.show()
                }
            }
        })

        // Same login redirect as for a failed cart add, here triggered by a favourite request.
        collModel.loginFail.observe(this, object : Observer<String> {
            override fun onChanged(v: String?) {
                ARouter.getInstance().build("/base/path/login")
                    .withString("type", v)
                    .navigation(this@RecommendGoodActivity, 1)
            }
        })

        collModel.collectionResult.observe(this, object : Observer<String> {
            override fun onChanged(position: String) {
                // position carries the adapter position as text; a non-numeric value throws here.
                adapter.notifyItemChanged(position.toInt())
            }

        })

        // Acts as the response to getData: it ends the refresh spinner, applies background_color
        // with #f0f0f0 as the fallback, and repopulates both lists.
        infoModel.infoResult.observe(this, object : Observer<CustomGoodsListModel> {
            override fun onChanged(info: CustomGoodsListModel) {
                this@RecommendGoodActivity.refresh.finishRefresh()
                this@RecommendGoodActivity.root_lay.setBackgroundColor(strToHextColor(info.background_color, "#f0f0f0"))
                // thumb_url is appended three times, so two URLs A and B give six banner pages: A,
                // B, A, B, A, B.
                this@RecommendGoodActivity.bannerData.clear()
                this@RecommendGoodActivity.bannerData.addAll(info.thumb_url)
                this@RecommendGoodActivity.bannerData.addAll(info.thumb_url)
                this@RecommendGoodActivity.bannerData.addAll(info.thumb_url)
                this@RecommendGoodActivity.bannerAdapter.notifyDataSetChanged()
                this@RecommendGoodActivity.data.clear()
                // Only the first child category is shown. If child_cate is empty, index 0 throws,
                // the catch leaves data empty, and the empty view appears.
                try {
                    this@RecommendGoodActivity.data.addAll(info.child_cate[0].goods.filter {
                        it.id != null
                    })
                } catch (e: Exception) {
                }

                if (data.isEmpty()) {
                    this@RecommendGoodActivity.empty_view.visibility = View.VISIBLE
                } else {
                    this@RecommendGoodActivity.empty_view.visibility = View.GONE
                }
                this@RecommendGoodActivity.adapter.notifyDataSetChanged()
            }
        })

        // LiveData dispatches only once the activity is at least STARTED. The lateinit adapters
        // set later in this method are therefore ready before any observer runs.
        getData()
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        // With load-more disabled, only pull-to-refresh calls getData again after the first load.
        refresh.setEnableLoadMore(false)
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getData()
            }
        })

        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                page++
                getData()
            }
        })

        // Two columns, each cell bound through GoodsCartRecycler over the shared data list.
        goods_recycler.layoutManager = GridLayoutManager(this, 2)
        adapter = GoodsCartRecycler(this, data)
        adapter.setStyle("2")
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        adapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        adapter.setRecyclerCallback(goodsCallback)
        // Right after attaching, change animations are turned off so the notifyItemChanged call
        // after a favourite toggle redraws the cell without a cross-fade.
        goods_recycler.adapter = adapter
        (goods_recycler.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        // Advances automatically every 4000 ms with a 300 ms slide.
        top_banner.isAutoLoop(true)
        top_banner.setLoopTime(4000)
        top_banner.setScrollTime(300)
        top_banner.setIndicatorGravity(1)
        top_banner.setIntercept(true)
        //绑定适配器
        bannerAdapter = BannerOnlyImage2Adapter(this, bannerData)
        (top_banner as com.youth.banner.Banner<String, BannerOnlyImage2Adapter>).setAdapter(bannerAdapter)
        (top_banner as com.youth.banner.Banner<Any, *>).setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(data: Any, position: Int) {

            }
        })
    }

    // Requests the same named goods list on every call, whatever page holds. The reply arrives
    // through infoResult, not as a return value.
    private fun getData() {
        infoModel.getGoodsList("好物推荐")
    }

    // Opens the goods page with request code 1, passing LoginNavigationCallbackImpl as the
    // navigation callback.
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(goods: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId", goods.id)
                .navigation(this@RecommendGoodActivity, 1, LoginNavigationCallbackImpl())
        }
    }

    // Fetches the goods' options first. The pickerResult observer then shows the popup, and the
    // popup's choice calls addCart.
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(goods: GoodsModel) {
            model.getPicker(goods.id)
        }
    }

    // Sends the adapter position plus the current favourite state as "1" or "0"; collectionResult
    // later refreshes just that cell.
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(position: Int, goods: GoodsModel) {
            collModel.collection(position, goods.id, if (goods.isFavorite) "1" else "0")
        }
    }
}
