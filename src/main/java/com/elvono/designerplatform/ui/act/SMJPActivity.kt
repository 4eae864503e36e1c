/*
 * Shows a store block screen: a top image banner with a page progress bar, then four product
 * sections, all filled from one CustomGoodsListModel that CustomViewModel loads for a fixed
 * category name string. onCreate builds every view and adapter first, then observes infoResult;
 * each delivery ends the pull-to-refresh and runs setInfo, which refills the shared lists in place
 * and notifies their adapters. Item taps route through ARouter with request code 1, and
 * onActivityResult reloads the same category whenever that code comes back. Favourite toggles in
 * the last grid go through CollectionViewModel, whose result redraws one row and whose login
 * failure opens the login route.
 */
package com.elvono.designerplatform.ui.act

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.CustomGoodsChildListModel
import app.ym.com.network.model.CustomGoodsListModel
import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.BannerOnlyImageAdapter
import com.elvono.designerplatform.ui.adapter.CustomTypeFiveGoodsRecycler
import com.elvono.designerplatform.ui.adapter.CustomTypeFourGoodsRecycler
import com.elvono.designerplatform.ui.adapter.CustomTypeThreeGoodsRecycler
import com.elvono.designerplatform.ui.adapter.CustomTypeTwoGoodsRecycler
import com.elvono.designerplatform.utils.DensityUtil
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_smjp.*

class SMJPActivity : BaseActivity() {
    // Handed to BannerOnlyImageAdapter in initViews; setInfo clears and refills this same list, so
    // the adapter keeps seeing the current images.
    private val bannerData = arrayListOf<String>()
    private lateinit var bannerAdapter: BannerOnlyImageAdapter
    // Corner radius in dp; DensityUtil.dip2px turns it into pixels before it goes into the corner
    // array.
    private val radus = 20f

    private val model by lazy { ViewModelProvider(this).get(CustomViewModel::class.java) }
    private val collModel by lazy { ViewModelProvider(this).get(CollectionViewModel::class.java) }

    private lateinit var twoAdapter: CustomTypeTwoGoodsRecycler
    // Each of these lists is passed to its adapter's constructor and later changed in place by
    // setInfo, never replaced.
    private val twoData = arrayListOf<GoodsModel>()
    private lateinit var threeGoodsRecycler: CustomTypeThreeGoodsRecycler
    private val threeData = arrayListOf<GoodsModel>()
    private lateinit var fourGoodsRecycler: CustomTypeFourGoodsRecycler
    private val fourData = arrayListOf<CustomGoodsChildListModel>()
    private lateinit var fiveGoodsRecycler: CustomTypeFiveGoodsRecycler
    private val fiveData = arrayListOf<GoodsModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smjp)
        // Must run before the observers are attached, because they touch refresh and the lateinit
        // adapters, which throw if read before initViews assigns them.
        initViews()

        model.infoResult.observe(this, Observer {
            refresh.finishRefresh()
            setInfo(it)
        })
        collModel.loginFail.observe(this, Observer {
            // The failure payload goes out as the "type" extra; request code 1 means that
            // returning from login triggers a reload in onActivityResult.
            ARouter.getInstance().build("/base/path/login").withString("type",it).navigation(this,1)
        })
        collModel.collectionResult.observe(this, Observer {
            // The result is read as an adapter position, so only that one row of the last grid is
            // rebound.
            fiveGoodsRecycler.notifyItemChanged(it.toInt())
        })
        // First load; pull-to-refresh and onActivityResult request the same category string.
        model.getGoodsList("山姆精品")
        (type_five_recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    // Each section sits in its own try, so a missing index in one section leaves the sections
    // before and after it updated.
    private fun setInfo(info: CustomGoodsListModel) {
        //banner
        bannerData.clear()
        bannerData.addAll(info.thumb_url)
        bannerAdapter.notifyDataSetChanged()
        // Max equals the image count, so with progress 1 the bar starts at the first of N, e.g. 5
        // images gives 1 of 5.
        progressBar4.max=bannerData
            .size
        progressBar4.progress=1

        top_banner.start()
        top_banner.setCurrentItem(1)

        try {
            // Entry 0 of child_cate feeds both the second section's background and its grid; an
            // empty list throws here and the catch leaves that section as it was.
            Glide.with(this).load(info.child_cate[0].thumb2).into(type_two_bg)
            twoData.clear()
            twoData.addAll(info.child_cate[0].goods)
            twoAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
        }

        try {
            Glide.with(this).load(info.child_cate[1].thumb2).into(type_four_bg)
            // Each setInfo call replaces this listener, so a tap uses the category name and id
            // from the most recent load.
            type_four_bg.setOnClickListener { _ ->
                ARouter.getInstance().build("/base/path/GoodsListAct").withString("type",info.child_cate[1].name).withString("typeId",info.child_cate[1].id).withString("fromType","1").navigation(this,
                    1, LoginNavigationCallbackImpl())
            }
        } catch (e: Exception) {
        }
        try {
            fourData.clear()
            // subList(2,5) takes the entries at indices 2, 3 and 4, exactly three categories; with
            // fewer than five entries it throws before addAll and the catch skips the notify.
            fourData.addAll(info.child_cate.subList(2,5))
            fourGoodsRecycler.notifyDataSetChanged()
        } catch (e: Exception) {
        }

        try {
            fiveData.clear()
            // Only the goods of the sixth category entry, index 5, fill the last grid.
            fiveData.addAll(info.child_cate[5].goods)
            fiveGoodsRecycler.notifyDataSetChanged()
        } catch (e: Exception) {
        }


    }


    // Sends the id of the last loaded info; before any load the value is null, so the extra is
    // null.
    private fun search(edit: String) {
        // The search screen takes the keyword again, within this block's category.
        ARouter.getInstance().build("/base/path/SearchActivity").withString("id", model.infoResult.value?.id)
            .navigation(this, 1, LoginNavigationCallbackImpl())
    }


    private fun initViews() {
        top_lay.setPadding(
            0
            , StatusBarUtil.getStatusBarHeight(this),0,0)

        // bannerData is still empty here, so the bar starts at max 0 until setInfo sets the real
        // count.
        progressBar4.max=bannerData
            .size
        progressBar4.progress=0
        // Auto-loops every 4000 ms, with a 300 ms scroll between pages.
        top_banner
            .setBannerGalleryEffect(30, 10, 1F)
            .isAutoLoop(true)
            .setLoopTime(4000).setScrollTime(300).setIntercept(false)

        //图片轮播器
        bannerAdapter = BannerOnlyImageAdapter(this, bannerData)
        (top_banner as com.youth.banner.Banner<String, BannerOnlyImageAdapter>).setAdapter(bannerAdapter)
        top_banner.setOnBannerListener { data, position ->
        }


        //搜索框方法
        search_edit.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Only the search action is handled: the keyboard is hidden first, and returning
                // true consumes the event, while other actions return false and keep their default
                // handling.
                EditorInfo.IME_ACTION_SEARCH -> {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                        search_edit.getWindowToken(),
                        0
                    )
                    search(search_edit.text.toString())
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }


        top_banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Positions are zero-based and the bar is one-based, so selecting position 2 shows
                // progress 3.
                progressBar4.progress=position+1
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })


        root_lay
            .setBackgroundColor(
                strToHextColor(
                    "#7d96b7",
                    "#7d96b7"
                )
            )
        top_lay.setBackgroundColor(
                strToHextColor(
                    "#7d96b7",
                    "#7d96b7"
                )
            )
        // 只有上方两个角是圆角
        val bgRadus = floatArrayOf(
            DensityUtil.dip2px(
                this,
                radus
            ).toFloat(), DensityUtil.dip2px(this, radus).toFloat(), DensityUtil.dip2px(
                this,
                radus
            ).toFloat(), DensityUtil.dip2px(this, radus).toFloat(), 0F, 0F, 0F, 0F
        )
        val bgColor = Color.parseColor("#ffffff")
        // Each view gets its own GradientDrawable while all three share the same radii array; only
        // the fill colour differs.
        val bg = GradientDrawable()
        bg.setColor(bgColor)
        // cornerRadii takes eight values, an x and y radius for top-left, top-right, bottom-right
        // and bottom-left in that order, which is why only the first four are non-zero.
        bg.cornerRadii = bgRadus
        two_lay.background =bg

        val bgColor5 = Color.parseColor("#7D96B7")
        val bg5 = GradientDrawable()
        bg5.setColor(bgColor5)
        bg5.cornerRadii = bgRadus
        five_lay.background =bg5

        val bgColor6 = Color.parseColor("#F4F9FD")
        val bg6 = GradientDrawable()
        bg6.setColor(bgColor6)
        bg6.cornerRadii = bgRadus
        type_five_recycler.background =bg6


        // The second and fourth sections use three-column grids, the last uses two columns, and
        // the third is a vertical list.
        type_two_recycler.layoutManager = GridLayoutManager(this,3)
        type_four_recycler.layoutManager = GridLayoutManager(this,3)
        type_five_recycler.layoutManager = GridLayoutManager(this,2)
        type_three_recycler.layoutManager = LinearLayoutManager(this)

        // Nested scrolling is turned off for all four lists, so they do not take nested scroll
        // events themselves.
        type_two_recycler.isNestedScrollingEnabled = false
        type_three_recycler.isNestedScrollingEnabled = false
        type_four_recycler.isNestedScrollingEnabled = false
        type_five_recycler.isNestedScrollingEnabled = false

        twoAdapter = CustomTypeTwoGoodsRecycler(this,twoData)
        twoAdapter.setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel>{
            override fun onItemClick(type: Int, position: GoodsModel) {
                // Types 0 and 1 both open the web route with the goods id; any other type does
                // nothing.
                if (type==0)
                    ARouter.getInstance().build("/base/path/WebAct").withString("goodsId",position.id).navigation(this@SMJPActivity,1, LoginNavigationCallbackImpl())
                else if (type==1)
                    ARouter.getInstance().build("/base/path/WebAct").withString("goodsId",position.id).navigation(this@SMJPActivity,1, LoginNavigationCallbackImpl())
            }
        })
        type_two_recycler.adapter = twoAdapter

        threeGoodsRecycler = CustomTypeThreeGoodsRecycler(this,threeData)
        threeGoodsRecycler.setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel>{
            override fun onItemClick(type: Int, position: GoodsModel) {
                if (type==0)
                    ARouter.getInstance().build("/base/path/WebAct").withString("goodsId",position.id).navigation(this@SMJPActivity, 1, LoginNavigationCallbackImpl())
                else if (type==1)
                    ARouter.getInstance().build("/base/path/WebAct").withString("goodsId",position.id).navigation(this@SMJPActivity, 1, LoginNavigationCallbackImpl())
            }
        })
        type_three_recycler.adapter = threeGoodsRecycler

        fourGoodsRecycler = CustomTypeFourGoodsRecycler(this,fourData)
        fourGoodsRecycler.setRecyclerCallback(object : MultipleRecyclerCallback<CustomGoodsChildListModel>{
            override fun onItemClick(type: Int, position: CustomGoodsChildListModel) {
                // The type is ignored here; every tap opens the goods list for that child
                // category, with fromType "1".
                ARouter.getInstance().build("/base/path/GoodsListAct").withString("type",position.name).withString("typeId",position.id).withString("fromType","1").navigation(this@SMJPActivity,1, LoginNavigationCallbackImpl())
            }
        })
        type_four_recycler.adapter = fourGoodsRecycler

        fiveGoodsRecycler = CustomTypeFiveGoodsRecycler(this,fiveData)
        fiveGoodsRecycler.setRecyclerCallback(object : MultipleRecyclerCallback<GoodsModel>{
            override fun onItemClick(type: Int, position: GoodsModel) {
                // A type of -1 opens the goods page; any other type goes to collection along with
                // the current favourite state, "1" when already favourite and "0" when not.
                if (type == -1)
                    ARouter.getInstance().build("/base/path/WebAct").withString("goodsId",position.id).navigation(this@SMJPActivity, 1, LoginNavigationCallbackImpl())
                else collModel.collection(type,position.id, if (position.isFavorite) "1" else "0")
            }
        })
        type_five_recycler.adapter = fiveGoodsRecycler

        //下拉刷新
        refresh.setOnRefreshListener {
            model.getGoodsList("山姆精品")
        }
        refresh.setOnLoadMoreListener {

        }
        // Load-more stays disabled, so only pull-to-refresh is active and the empty load-more
        // listener never fires.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        refresh.setEnableLoadMore(false)


        break_btn.setOnClickListener {
            finish()
        }

    }



    override fun onStart() {
        super.onStart()
        // The banner's auto-loop runs only between onStart and onStop, so it is paused while the
        // screen is not visible.
        top_banner.start()
    }

    override fun onStop() {
        super.onStop()
        top_banner.stop()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code on request 1 reloads the data, so login, goods list, web and search
        // returns all refresh the screen.
        if (requestCode == 1)
                model.getGoodsList("山姆精品")
    }
}
