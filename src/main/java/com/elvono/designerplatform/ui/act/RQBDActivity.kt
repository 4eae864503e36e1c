/*
 * Shows a ranked goods screen. One CustomViewModel request fills both a horizontal banner and a
 * vertical list from the same child category list. onCreate registers observers on three view
 * models before it sends the first getGoodsList request, and pull-to-refresh sends that request
 * again. Taps on a goods row lead to a web page, a favorite toggle, or a picker popup whose choice
 * goes to addCart. The adapters are given the activity's own lists, so every change to a list is
 * followed by a notify call.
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
import com.elvono.designerplatform.ui.adapter.CustomRQBDBannerRecycler
import com.elvono.designerplatform.ui.adapter.CustomRQBDListRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RQBDActivity: BaseActivity()  {

    private val model by lazy { ViewModelProvider(this).get(CustomViewModel::class.java) }

    private val collModel by lazy { ViewModelProvider(this).get(CollectionViewModel::class.java) }
    private val orderModel by lazy { ViewModelProvider(this).get(OrderViewModel::class.java) }

    /**
     * Holds the picker popup most recently built by the picker2Result observer. The addResult
     * observer dismisses whichever popup was assigned last.
     */
    private lateinit var pop: BasePopupView


    /**
     * Both lists get the same t.child_cate contents. Each result clears them before refilling, so
     * rows never pile up across refreshes.
     */
    internal val bannerData = arrayListOf<CustomGoodsChildListModel>()
    internal val listData = arrayListOf<CustomGoodsChildListModel>()

    private lateinit var bannerRecycler: CustomRQBDBannerRecycler
    private lateinit var listRecycler: CustomRQBDListRecycler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rqbd)
        initViews()

        // Each info result stops the refresh spinner, swaps the top image, replaces both lists and
        // binds the search click again.
        model.infoResult.observe(this, { t ->
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()

            // The image view's current drawable serves as the placeholder, so the previous picture
            // stays visible while the new one loads on refresh.
            Glide.with(this)
                .load(t.thumb2)
                .placeholder(findViewById<ImageView>(R.id.top_image).drawable)
                .into(findViewById(R.id.top_image))

            bannerData.clear()
            bannerData.addAll(t.child_cate)
            bannerRecycler.notifyDataSetChanged()

            listData.clear()
            listData.addAll(t.child_cate)
            listRecycler.notifyDataSetChanged()

            // The listener is set again on every result, so search always opens with the id from
            // the latest result.
            findViewById<TextView>(R.id.search_edit).setOnClickListener {
                ARouter.getInstance()
                    .build("/base/path/SearchActivity")
                    .withString("id", t.id)
                    .navigation(this, 1, LoginNavigationCallbackImpl())
            }
        })

        collModel.loginFail.observe(this, {
            ARouter.getInstance().build("/base/path/login")
                .withString("type", it)
                .navigation(this, 1)
        })

        // The result is turned into a row index, and only that row is rebound. With change
        // animations off, the row does not flash.
        collModel.collectionResult.observe(this, {
            listRecycler.notifyItemChanged(it.toInt())
        })

        orderModel.picker2Result.observe(this, {
            // On the first picker result pop is not yet initialized, so reading it throws, and the
            // exception is ignored. Later results close an open popup before a new one takes its
            // place.
            try{
                if(pop.isShow) pop.dismiss()
            }catch (e: Exception){}

            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(
                    this, it,
                    object : MultipleRecyclerCallback<String> {
                        override fun onItemClick(quantity: Int, optionId: String) {
                            // The picked option id is passed on with the quantity as text.
                            orderModel.addCart(it.goods.id, optionId, quantity.toString())
                        }
                    }
                ))
            // The popup has just been built and is still in its dismissed state, so this check
            // lets show run.
            if(pop.isDismiss) pop.show()
        })

        orderModel.addResult.observe(this, {
            pop.dismiss()
        })

        (findViewById<RecyclerView>(R.id.list_lay).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false

        // The same category key is requested here and in the refresh listener, so both paths fill
        // the screen the same way.
        model.getGoodsList("人气榜单")
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }

        // Load-more is turned off, so pull-down refresh is the only gesture that reloads, and it
        // repeats the full request.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            model.getGoodsList("人气榜单")
        }


        findViewById<RecyclerView>(R.id.top_banner).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.top_banner).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.list_lay).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.list_lay).isNestedScrollingEnabled = false


        bannerRecycler = CustomRQBDBannerRecycler(this, bannerData)
        bannerRecycler.setRecyclerCallback(
            object : MultipleRecyclerCallback<CustomGoodsChildListModel> {
                override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                    toTypeList(position)
                }
            }
        )
        findViewById<RecyclerView>(R.id.top_banner).adapter = bannerRecycler

        listRecycler = CustomRQBDListRecycler(this, listData)
        listRecycler.setRecyclerCallback(
            object : MultipleRecyclerCallback<CustomGoodsChildListModel> {
                override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                    toTypeList(position)
                }
            }
        )
        listRecycler.setGoodsCallback(
            object : MultipleRecyclerCallback<GoodsModel> {
                override fun onItemClick(type: Int, position: GoodsModel) {
                    // The goods adapter passes an action code as type. -2 asks for picker options,
                    // and -1 opens the web page for the goods. Any other value goes to collection
                    // together with the current favorite state as text: for example, isFavorite
                    // true sends "1".
                    when(type){
                        -2 -> {
                            orderModel.getPicker2(position.id)
                        }
                        -1 -> {
                            ARouter.getInstance().build("/base/path/WebAct")
                                .withString("goodsId", position.id)
                                .navigation(this@RQBDActivity, 1, LoginNavigationCallbackImpl())
                        }
                        else ->{
                            collModel.collection(
                                type, position.id,
                                if(position.isFavorite) "1" else "0")
                        }
                    }
                }
            }
        )
        findViewById<RecyclerView>(R.id.list_lay).adapter = listRecycler
    }

    /**
     * Opens the goods list for a tapped category by passing its name and id, with fromType fixed
     * to "1". Navigation goes through the login callback with request code 1, the same as the
     * other routes here.
     */
    private fun toTypeList(position: CustomGoodsChildListModel) {
        ARouter.getInstance()
            .build("/base/path/GoodsListAct")
            .withString("type", position.name)
            .withString("typeId", position.id)
            .withString("fromType", "1")
            .navigation(this, 1, LoginNavigationCallbackImpl())
    }
}
