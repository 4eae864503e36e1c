/*
 * Shows the goods of one fixed category as a list under a header image and background color, with
 * refresh, cart and favorite actions. onCreate registers the observers first, then calls getData,
 * whose infoResult replaces the list. The data list is shared with RecommendHotRecycler, so every
 * observer changes it in place and then notifies the adapter. Add-to-cart calls getPicker;
 * pickerResult opens a PickerPopup whose choice goes to addCart, and addResult closes it. Favorite
 * taps go to CollectionViewModel and come back as a row position to redraw, and a login failure
 * from either model opens the login screen.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.RecommendHotRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.ActsViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RecommendHotActivity : BaseActivity() {
    /**
     * Assigned near the end of onCreate. As LiveData observers, the callbacks that use it only
     * fire once the activity is started, which is after onCreate has returned.
     */
    private lateinit var adapter: RecommendHotRecycler
    private val collModel: CollectionViewModel by lazy {
        ViewModelProvider(this).get(
            CollectionViewModel::class.java
        )
    }

    @JvmField
    var type: String? = ""

    @JvmField
    var fromType: String? = ""

    /**
     * When this is 1, the next actsListResult replaces the list; a higher value makes it append.
     * Refresh resets it to 1.
     */
    private var page = 1
    /**
     * The adapter holds this same list by reference, so it is changed in place and each change is
     * followed by a notify call.
     */
    private val data = ArrayList<GoodsModel>()
    internal val model: ActsViewModel by lazy {
        ViewModelProvider(this).get(
            ActsViewModel::class.java
        )
    }

    private var sort = "id"
    private var order = "desc"
    private var search = ""

    private val infoModel: CustomViewModel by lazy {
        ViewModelProvider(this).get(
            CustomViewModel::class.java
        )
    }

    internal lateinit var pop: BasePopupView

    /**
     * Opens the web screen for the tapped goods with request code 1, passing
     * LoginNavigationCallbackImpl as the navigation callback.
     */
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct").withString("goodsId", position.id).navigation(
                this@RecommendHotActivity,1, LoginNavigationCallbackImpl()
            )
        }
    }

    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            model.getPicker(position.id)
        }
    }

    /**
     * Sends the goods' current favorite state ("1" if it is already a favorite, else "0") together
     * with the type int given by the adapter.
     */
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_hot)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            this@RecommendHotActivity.finish()
        }
        // The top padding equals the status bar height, so the toolbar's content starts below the
        // status bar.
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        model.actsListResult.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            if (page == 1) {
                data.clear()
            }
            // Only goods with a non-null id are kept, because every callback passes the id on.
            data.addAll(it.filter {
                it.id != null
            })
            if (data.isEmpty()) {
                findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        })
        model.addResult.observe(this, Observer {
            pop.dismiss()
        })
        model.addFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login").withString("type", it)
                .navigation(this@RecommendHotActivity,1)
        })
        model.pickerResult.observe(this, Observer {
            // pop is lateinit, so on the first picker result reading it throws
            // UninitializedPropertyAccessException. The empty catch lets that case go on to build
            // the first popup.
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {

            }
            // A new popup is built for every result and destroyed on dismiss, so pop always points
            // to the latest one, which addResult later dismisses.
            pop = XPopup.Builder(this@RecommendHotActivity)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(this@RecommendHotActivity, it, object : MultipleRecyclerCallback<String> {
                    override fun onItemClick(quantity: Int, optionId: String) {
                        // Here it is the picker result. The option id chosen in the popup and
                        // the quantity, as a string, go to addCart.
                        model.addCart(it.goods.id, optionId, quantity.toString())
                    }
                }))
            if (pop.isDismiss) {
                pop.show()
            }
        })
        collModel.loginFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login").withString("type", it)
                .navigation(this@RecommendHotActivity,1)
        })
        collModel.collectionResult.observe(this, Observer {
            // The result string is parsed as an adapter position. A non-numeric value makes toInt
            // throw NumberFormatException.
            adapter.notifyItemChanged(it.toInt())
        })
        infoModel.infoResult.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<RelativeLayout>(R.id.root_lay).setBackgroundColor(strToHextColor(it.background_color, "#f0f0f0"))
            Glide.with(this)
                .load(it.thumb2)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(findViewById(R.id.top_image))
            // Unlike actsListResult, this always replaces the whole list, whatever page is.
            data.clear()
            // If child_cate is empty, the [0] lookup throws and the catch swallows it. The list
            // then stays empty, so the empty view is shown.
            try {
                data.addAll(it.child_cate[0].goods.filter {
                    it.id != null
                })
            } catch (e: Exception) {

            }
            if (data.isEmpty()) {
                findViewById<TextView>(R.id.empty_view).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.empty_view).visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
        })
        getData()
        // Load more is switched off, so only pull-to-refresh can trigger a reload, even though a
        // load-more listener is registered below.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page++
            getData()
        }
        findViewById<RecyclerView>(R.id.goods_recycler).layoutManager = LinearLayoutManager(this)
        adapter = RecommendHotRecycler(this, data)
        adapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        adapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        adapter.setRecyclerCallback(goodsCallback)
        // After the adapter is attached, the default animator is cast to SimpleItemAnimator and
        // its change animations are turned off. This lets notifyItemChanged after a favorite
        // toggle redraw the row without a cross-fade.
        findViewById<RecyclerView>(R.id.goods_recycler).adapter = adapter
        (findViewById<RecyclerView>(R.id.goods_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Always requests the same fixed category name and ignores page, sort, order and search. The
     * reply arrives through infoResult.
     */
    private fun getData() {
        infoModel.getGoodsList("火爆新品")
    }
}
