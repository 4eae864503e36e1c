/*
 * Shows a goods category screen: a collapsing app bar holds a banner image that fades as the user
 * scrolls, above a tab strip and a ViewPager2 of PagerFragment pages. onCreate registers observers
 * on GoodsViewModel LiveData first and only then calls getData, so results from the request reach
 * handlers that are already in place. The tab result builds one page per returned tab, or a single
 * page for typeId when the result is null. Banner loads set alphaMaxOffset and bannerScale, which
 * the app bar offset listener reads to drive the alpha of the banner and the toolbar background.
 * Selecting a page swaps the banner to that tab's image through setBannerImg.
 */
package com.elvono.designerplatform.ui.act

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.NewChildTabListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.fragment.PagerFragment
import com.elvono.designerplatform.utils.DensityUtil
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.GoodsViewModel

class GoodsListActivity : BaseActivity() {

    @JvmField
    var typeId: String? = ""

    @JvmField
    var type: String? = ""

    @JvmField
    var fromType: String? = ""

    /**
     * Lazy, so the ViewModel is first obtained inside onCreate; ViewModelProvider scopes it to
     * this activity, so it outlives configuration changes.
     */
    private val model by lazy {
        ViewModelProvider(this).get(GoodsViewModel::class.java)
    }

    /**
     * tabs and fragments stay index-aligned, so fragments[i] is the page for tabs[i]; bannerTabs
     * holds the same items so a page position can find its banner image.
     */
    val tabs = arrayListOf<NewChildTabListModel>()
    val fragments = arrayListOf<PagerFragment>()
    val bannerTabs = arrayListOf<NewChildTabListModel>()

    /**
     * Fade distance in bitmap pixels; it starts at a dp-based default set in onCreate and becomes
     * two thirds of the banner bitmap height once a bitmap loads.
     */
    var alphaMaxOffset = 0

    private lateinit var pop: BasePopupView

    var advUrl = ""

    /**
     * Ratio of banner view width to bitmap width, used to convert app bar offsets into bitmap
     * pixels.
     */
    var bannerScale = 1.0f

    // Lowest alpha the top banner fades to while the app bar collapses
    private val minAlpha = 0.03f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_list)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.title_str).text = type
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
            strToHextColor("#ffffff", "#ffffff")
        )

        // Each emission clears and refills all three lists, so a repeated result replaces the tabs
        // instead of appending to them.
        model.tabsListResult.observe(this, Observer {
            tabs.clear()
            fragments.clear()
            bannerTabs.clear()
            if (it != null) {
                bannerTabs.addAll(it)
                for (item in it) {
                    tabs.add(item)
                    // Each page gets its own tab id as typeId, together with fromType "1".
                    fragments.add(PagerFragment().apply {
                            arguments = Bundle().apply {
                                putString("typeId", item.id)
                                putString("fromType", "1")
                            }
                        })
                }
                findViewById<TabLayout>(R.id.tab_lay).visibility = View.VISIBLE
                // The adapter reads the shared lists on demand and hands back the prebuilt
                // fragment for each position instead of creating a new one.
                findViewById<ViewPager2>(R.id.viewpager2).adapter =
                    object : FragmentStateAdapter(this) {
                        override fun getItemCount(): Int {
                            return tabs.size
                        }

                        override fun createFragment(position: Int): Fragment {
                            return fragments[position]
                        }
                    }
                findViewById<ViewPager2>(R.id.viewpager2).offscreenPageLimit = 1
                // attach() labels each tab from tabs[position].name and keeps tab selection and
                // pager position in step.
                TabLayoutMediator(
                    findViewById(R.id.tab_lay),
                    findViewById(R.id.viewpager2),
                    object : TabLayoutMediator.TabConfigurationStrategy {
                        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                            tab.text = tabs[position].name
                        }
                    }).attach()
            } else {
                // With no tab list the strip is hidden and one page is shown, keyed by the
                // activity's own typeId.
                findViewById<TabLayout>(R.id.tab_lay).visibility = View.GONE
                findViewById<ViewPager2>(R.id.viewpager2).adapter =
                    object : FragmentStateAdapter(this) {
                        override fun getItemCount(): Int {
                            return 1
                        }

                        override fun createFragment(position: Int): Fragment {
                            return PagerFragment().apply {
                                arguments = Bundle().apply {
                                    putString("typeId", typeId)
                                    putString("fromType", "1")
                                }
                            }
                        }
                    }
                findViewById<ViewPager2>(R.id.viewpager2).offscreenPageLimit = 1
            }
        })

        model.allResult.observe(this, Observer { info ->
                advUrl = info?.advurl ?: ""
                if (!TextUtils.isEmpty(info?.advimg)) {

                    // This request only reads the bitmap size from advimg for the fade maths; the
                    // image is shown by the request below.
                    Glide.with(this@GoodsListActivity).asBitmap().load(info?.advimg).into(
                        object : SimpleTarget<Bitmap?>(
                            Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL
                        ) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap?>?
                            ) {
                                Log.e(
                                    "OnOffsetChangedListener",
                                    "resource?.height = ${resource.height}      "
                                )
                                Log.e(
                                    "OnOffsetChangedListener",
                                    "resource?.width = ${resource.width}    view?.width = ${findViewById<ImageView?>(
                                        R.id.top_banner
                                    )?.width}      "
                                )
                                // Integer division comes first: a 1000 px tall bitmap gives 1000 /
                                // 3 = 333, then 333 * 2 = 666.
                                alphaMaxOffset = resource.height / 3 * 2
                                // If the banner view is not found, bannerScale keeps its previous value
                                // (1.0 at start).
                                try {
                                    bannerScale = findViewById<ImageView?>(R.id.top_banner)!!.width.toFloat() / resource.width
                                } catch (_: java.lang.Exception) {
                                }
                                Log.e(
                                    "OnOffsetChangedListener",
                                    "alphaMaxOffset = ${alphaMaxOffset}      "
                                )
                            }
                        })

                    // This second request displays the image, with the current drawable as
                    // placeholder so the old picture stays visible while loading.
                    Glide.with(this@GoodsListActivity).asBitmap().load(info?.advimg)
                        .placeholder(findViewById<ImageView>(R.id.top_banner).drawable)
                        .into(findViewById<ImageView>(R.id.top_banner))
                }
        })
        // Default fade distance, used until a banner bitmap reports its height.
        alphaMaxOffset = DensityUtil.dip2px(this, 320f)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(
        object : AppBarLayout.OnOffsetChangedListener {
            // AppBarLayout reports 0 when fully expanded and more negative offsets as it
            // collapses.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                var verticalOffset = verticalOffset
                // Scales the offset from banner-view pixels to bitmap pixels, so it can be
                // compared with alphaMaxOffset, which comes from the bitmap height. For example, a
                // 1080 px wide view showing a 720 px bitmap gives bannerScale = 1.5, so an offset of -300
                // becomes -200.
                verticalOffset = (verticalOffset / bannerScale).toInt()
                Log.e(
                    "OnOffsetChangedListener",
                    "verticalOffset = ${verticalOffset}      alphaMaxOffset = ${alphaMaxOffset}      "
                )
                if (verticalOffset > -alphaMaxOffset) {
                    // Example: alphaMaxOffset 600 and a scaled offset of -150 give a banner alpha
                    // of 1 - 150/600 = 0.75 and a toolbar alpha of 255 * 150 / 600 = 63 after
                    // integer division, so the toolbar fills in as the banner fades.
                    val alpha = 1 - (-verticalOffset).toFloat() / alphaMaxOffset
                    // The clamp keeps the banner alpha at or above minAlpha near the end of the
                    // fade.
                    findViewById<ImageView>(R.id.top_banner).alpha = if (alpha < minAlpha) minAlpha else alpha
                    findViewById<Toolbar>(R.id.toolbar).background.alpha =
                        (255 * -verticalOffset / alphaMaxOffset)
                } else {
                    // At or past the fade distance, the banner stays at minAlpha and the toolbar
                    // background is fully opaque.
                    findViewById<ImageView>(R.id.top_banner).alpha = minAlpha
                    findViewById<Toolbar>(R.id.toolbar).background.alpha = 255
                }
            }

            })

        model.goodsListResult.observe(this, Observer {
        })
        model.addResult.observe(this, object : Observer<DemoModel?> {
            override fun onChanged(p0: DemoModel?) {
                pop.dismiss()
            }
        })
        // The failure string is passed to the login route as its "type" extra, with request code
        // 1, so the result comes back to this activity.
        model.addFail.observe(this, object : Observer<String?> {
            override fun onChanged(loginType: String?) {
                ARouter.getInstance().build("/base/path/login").withString("type", loginType).navigation(this@GoodsListActivity, 1)
            }
        })
        model.pickerResult.observe(this, Observer {
        })

        // Called after every observer is registered, so the list response has a handler whenever
        // it arrives.
        getData()
        findViewById<TabLayout>(R.id.tab_lay)!!
            .addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })

        // A tap opens the web route only when the last banner result gave a non-empty advUrl.
        findViewById<ImageView>(R.id.top_banner).setOnClickListener {
            if (advUrl.isNotEmpty())
                ARouter.getInstance()
                .build("/base/path/WebIndexAct")
                .withString("url", advUrl)
                .navigation(this, 1,LoginNavigationCallbackImpl())
        }

        // In the single-page fallback bannerTabs is empty, so the index lookup throws and the
        // catch leaves the current banner in place.
        findViewById<ViewPager2>(R.id.viewpager2).registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                try {
                    setBannerImg(bannerTabs[position].advimg)
                }
                catch (e:Exception){
                }
            }
        })
    }

    /**
     * Uses the same two-request pattern as the allResult observer: one request measures the new
     * bitmap and resets alphaMaxOffset and bannerScale, the other displays it. This way the fade
     * follows the current tab's image.
     */
    fun setBannerImg(url:String){

        Glide
            .with(this@GoodsListActivity).asBitmap()
            .load(url).into(
                object : SimpleTarget<Bitmap?>(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap?>?
                    ) {
                        Log.e(
                            "OnOffsetChangedListener",
                            "resource?.height = ${resource.height}      "
                        )
                        Log.e(
                            "OnOffsetChangedListener",
                            "resource?.width = ${resource.width}    view?.width = ${findViewById<ImageView?>(
                                R.id.top_banner
                            )?.width}      "
                        )
                        alphaMaxOffset = resource.height / 3 * 2
                        try {
                            bannerScale = findViewById<ImageView?>(R.id.top_banner)!!.width.toFloat() / resource.width
                        } catch (_: java.lang.Exception) {
                        }
                        Log.e(
                            "OnOffsetChangedListener",
                            "alphaMaxOffset = ${alphaMaxOffset}      "
                        )
                    }
                })

        // The shown banner stays up while the new one loads, as a copy: starting this request
        // clears the old one, and Glide may then reuse or recycle that bitmap.
        val shown = findViewById<ImageView>(R.id.top_banner).drawable
        Glide
            .with(this@GoodsListActivity).asBitmap()
            .load(url)
            .placeholder(if (shown is android.graphics.drawable.BitmapDrawable) android.graphics.drawable.BitmapDrawable(resources, shown.bitmap.copy(shown.bitmap.config, false)) else shown)
            .into(findViewById<ImageView>(R.id.top_banner))
    }

    /**
     * page and currType keep their initial values in this class, so getData asks for page 1 with
     * the ascending setting.
     */
    private var page = 1
    private var currType = 1
    var sort = "asc"
    var sales = "0"
    var price = "0"
    var search = ""

    /**
     * Maps currType to the three query strings: 1 and 2 sort ascending and descending with both
     * flags off, 3 and 4 set sales, and 5 and 6 set price. Any other value keeps the previous
     * strings. search is cleared on every call, and a null typeId is sent as an empty string.
     */
    private fun getData() {
        when (currType) {
            1 -> {
                sort = "asc"
                sales = "0"
                price = "0"
            }
            2 -> {
                sort = "desc"
                sales = "0"
                price = "0"
            }
            3 -> {
                sort = "desc"
                sales = "1"
                price = "0"
            }
            4 -> {
                sort = "asc"
                sales = "1"
                price = "0"
            }
            5 -> {
                sort = "desc"
                sales = "0"
                price = "1"
            }
            6 -> {
                sort = "asc"
                sales = "0"
                price = "1"
            }
        }
        search = ""
        model.getGoodsList(
            typeId ?: "",
            sort,
            sales,
            price,
            search,
            page.toString()
        )
    }
}
