/*
 * Drives a shop home screen from HomeViewModel. onViewCreated registers LiveData observers, paints
 * the backgrounds with the color cached in SharedPrefs, requests the home data and the floating
 * button image, and then calls initViews to wire up the adapters, banners, pagers and click
 * routes. Each home result runs setInfo, which refills in place the lists behind the adapters,
 * recolors the page, caches the new color and requests goods for the first flash-sale tab. Goods
 * pages return through goodsByTimeResult, and page, key and isLoading are shared by the tab
 * callback, pull-to-refresh and the scroll listener. Adding to the cart goes from
 * goodsAddCartCallback to getPicker, then to the pickerResult popup, then to addCart, and
 * addResult closes the popup.
 */
package com.elvono.designerplatform.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.AdvData
import app.ym.com.network.model.CategoryChildModel
import app.ym.com.network.model.CenterBannerModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.HomeMailSaleTabModel
import app.ym.com.network.model.HomeModel
import app.ym.com.network.model.ImgModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.ConfigApp
import com.elvono.designerplatform.MyApplication
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.BannerImageAdapter
import com.elvono.designerplatform.ui.adapter.CenterBannerImageAdapter
import com.elvono.designerplatform.ui.adapter.GoodsRecycler2
import com.elvono.designerplatform.ui.adapter.HomeCategoryRecycler
import com.elvono.designerplatform.ui.adapter.HomeTabRecycler
import com.elvono.designerplatform.ui.adapter.RecommendThreeRecycler
import com.elvono.designerplatform.ui.widget.CommonDialog
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.ui.widget.RecyclerSpace
import com.elvono.designerplatform.utils.DensityUtil
import com.elvono.designerplatform.utils.SaveImg
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.HomeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener

import java.util.Calendar

/**
 * The adapters are lateinit and created only in initViews. The lists they display are fragment
 * fields that keep their contents while the view is destroyed and recreated.
 */
class MallHomeFragment : BaseFragment() {

    /**
     * ViewModelProvider(this) scopes the model to this fragment, so its data outlives the view. It
     * is created lazily on first access, which is the first observe call in onViewCreated.
     */
    internal val model: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    /**
     * This list is handed to GoodsRecycler2 in initViews and never reassigned. The goods observer
     * clears and refills this same instance, so the adapter keeps reading the list it was given.
     */
    private val goodsData = ArrayList<GoodsModel>()

    private lateinit var tabAdapter: HomeTabRecycler

    private lateinit var categoryAdapter: HomeCategoryRecycler

    private lateinit var goodsAdapter: GoodsRecycler2
    private lateinit var advCenterAdapter: CenterBannerImageAdapter
    private lateinit var advFragmentAdapter: FragmentStateAdapter
    private lateinit var recommendThreeAdapter: RecommendThreeRecycler
    private lateinit var advAdapter: BannerImageAdapter

    /**
     * Holds one MallAdvTabFragment per entry of home.nav. setInfo rebuilds it, and
     * advFragmentAdapter serves it by position.
     */
    private val advFragmentList = ArrayList<MallAdvTabFragment>()
    private val advList = ArrayList<AdvData>()
    private val advCenterList = ArrayList<CenterBannerModel>()

    private val tabList = ArrayList<HomeMailSaleTabModel>()
    private val categoryList = ArrayList<CategoryChildModel>()
    private val recommendThreeList = ArrayList<ImgModel>()

    /**
     * The scroll listener sets this when it requests a page, and goodsByTimeResult clears it when
     * a page arrives. Until then, reaching the bottom again sends no second request.
     */
    private var isLoading = false
    /**
     * Sent to getGoodsByTime as a string. Pull-to-refresh and a tab click set it back to 1, and
     * each further request raises it by one.
     */
    private var page = 1

    /**
     * Key of the selected flash-sale tab. It stays empty until setInfo reads home.flash_sale[0],
     * and a tab click replaces it.
     */
    private var key = ""
    /**
     * Only the pickerResult observer assigns this. That observer guards its read with a try,
     * because the first read comes before any assignment.
     */
    internal lateinit var pop: BasePopupView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_mall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers to these observers only once viewLifecycleOwner reaches STARTED, which
        // is after this method returns. So the adapters created by initViews at the end exist
        // before setInfo or the goods observer touch them. Pull-to-refresh is finished as soon as
        // a home result arrives, before the screen is redrawn.
        model.homeResult.observe(viewLifecycleOwner, Observer { home ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()

            this.setInfo(home)

            // "== true" treats a null flag as false. If both flags are true, two dialogs are
            // shown. The coupon page opens only from a dialog's click callback, while
            // deleteNewTacket is called right after show without waiting for the user.
            if (home.new_ticket == true) {
                CommonDialog(activity, object : RecyclerCallback<Int> {
                    override fun onItemClick(position: Int) {
                        ARouter.getInstance().build("/base/path/MyCouponAct")
                            .navigation(activity, 1, LoginNavigationCallbackImpl())
                    }
                }).show()
                model.deleteNewTacket()
            }

            if (home.old_ticket == true) {
                CommonDialog(activity, object : RecyclerCallback<Int> {
                    override fun onItemClick(position: Int) {
                        ARouter.getInstance().build("/base/path/MyCouponAct")
                            .navigation(activity, 1, LoginNavigationCallbackImpl())
                    }
                }).show()
                model.deleteOldTacket()
            }
        })

        // addResult only follows addCart, and only the picker popup calls addCart, so pop has been
        // assigned by the time this runs.
        model.addResult.observe(viewLifecycleOwner, Observer {
            pop.dismiss()
        })

        // A failed add opens the login route and passes the emitted value on as the "type" extra.
        model.addFail.observe(viewLifecycleOwner, Observer { type ->
            ARouter.getInstance().build("/base/path/login").withString("type", type)
                .navigation(activity, 1)
        })

        // Page 1 replaces the goods list and later pages append to it. The same goodsData instance is
        // kept because goodsAdapter holds it. A page of 10 or more items is taken to mean more may
        // follow; a page of 7 turns paging off.
        model.goodsByTimeResult.observe(viewLifecycleOwner, Observer { list ->
            isLoading = false

            // The refresh layout's load-more state is ended on every page, even though the pages
            // after the first are asked for by the scroll listener on rv.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

            // An exception while refilling is only printed. notifyDataSetChanged below still runs,
            // so the list shows whatever was added before the failure.
            try {
                if (page == 1) {
                    goodsData.clear()
                }

                goodsAdapter.hasMore = list.size >= 10
                goodsData.addAll(list)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            goodsAdapter.notifyDataSetChanged()
            // The tab strip is redrawn with every goods page as well.
            tabAdapter.notifyDataSetChanged()
        })

        // Every picker result gets its own popup, and any popup still showing is dismissed first.
        model.pickerResult.observe(viewLifecycleOwner, Observer { pickerModel ->
            try {
                // On the first picker result pop is still unassigned, so reading it throws
                // UninitializedPropertyAccessException. The empty catch skips the dismiss.
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }

            // isDestroyOnDismiss(true) destroys a popup when it is dismissed, so a new one is
            // built for each result. moveUpToKeyboard and drag are switched off.
            pop = XPopup.Builder(context).moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(requireContext(), pickerModel,
                    object : MultipleRecyclerCallback<String> {
                        // The popup reports the chosen quantity and option id, and the goods id
                        // comes from the pickerModel captured here. addCart takes the quantity as
                        // text, so a quantity of 3 is sent as "3".
                        override fun onItemClick(quantity: Int, optionId: String) {
                            model.addCart(
                                pickerModel.goods.id,
                                optionId,
                                quantity.toString()
                            )
                        }
                    })
                )

            // The popup is shown only while it reports itself dismissed, so one instance is not
            // shown twice.
            if (pop.isDismiss) {
                pop.show()
            }
        })

        // The button's target changes only when the response carries a non-empty url. A null or
        // empty url leaves fabUrl unchanged.
        model.imgResult.observe(viewLifecycleOwner, Observer { img ->
            if (img.url != null && img.url?.length ?: 0 > 0) {
                fabUrl = img.url ?: ""
            }

            // The button's current drawable is the placeholder, so the button does not go blank
            // while the new image loads.
            Glide.with(this).load(img.img)
                .placeholder(requireView().findViewById<ImageView>(R.id.fab).drawable)
                .into(requireView().findViewById<ImageView>(R.id.fab))

            // The same image is decoded again as a Bitmap and saved under ip_img.png. That is the
            // file loaded into the button below the next time the view is created.
            Glide.with(this).asBitmap().load(img.img)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap, transition: Transition<in Bitmap>?
                    ) {
                        SaveImg.saveImg(resource, "ip_img.png", context!!)
                    }
                })

        })

        // Shows the image cached by an earlier imgResult before getImg answers. The path is
        // SaveImg.getPath joined with the file name that the image observer saves under.
        Glide.with(this).load(SaveImg.getPath(requireContext()) + "ip_img.png")
            .into(requireView().findViewById<ImageView>(R.id.fab))

        // Both requests go out here, and their results are handled by the observers registered
        // above.
        model.homeData()
        model.getImg()


        val calendar = Calendar.getInstance()//日历类对象
        val month = calendar[Calendar.MONTH] + 1 //返回的月份要加1
        val day = calendar[Calendar.DAY_OF_MONTH]
        // The label joins the month and day numbers with the characters 月 and 日.
        requireView().findViewById<TextView>(R.id.iv_ad_money1_time).text = month.toString() + "月" + day + "日"

        // Top padding equal to the status bar height moves the background image and the logo row
        // below the status bar.
        requireView().findViewById<ImageView>(R.id.top_bg_img).setPadding(
            0, StatusBarUtil.getStatusBarHeight(context), 0, 0
        )

        requireView().findViewById<View>(R.id.mall_logo_img_lay).setPadding(
            0, StatusBarUtil.getStatusBarHeight(context), 0, 0
        )

        // Until setInfo runs, six sections take the color cached from the previous home load, with
        // #F0F0F0 as the getString default. strToHextColor gets that same stored value as both of
        // its arguments.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_view).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.top_lay).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<LinearLayout>(R.id.ll_ad_money).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.ll_hot).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<RecyclerView>(R.id.time_recycler).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0"),
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )

        // The gradient runs from white at the top to the stored color at the bottom, with 10 px
        // rounded corners. Color.parseColor throws IllegalArgumentException on a malformed string,
        // and the catch then leaves gradient_bg unchanged.
        try {
            val colors = intArrayOf(Color.parseColor("#ffffff"),
                Color.parseColor(
                    SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
                )
            )//创建渐变色

            val gradientDrawable = GradientDrawable()
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT)//线性渐变
            gradientDrawable.cornerRadius = 10f//背景矩形的圆角角度
            gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM //渐变方向
            gradientDrawable.colors = colors
            requireView().findViewById<View>(R.id.gradient_bg)
                .setBackground(gradientDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // initViews creates the adapters and listeners for this view instance. Each time the view
        // is recreated, a new set is bound to the fragment's existing lists.
        initViews()

    }

    /**
     * Applies one HomeModel to the screen. Lists are cleared and refilled in place. Each optional
     * image slot is wrapped in its own try, so a short or missing list skips only that slot. The
     * last steps request goods for the first flash-sale tab and rebuild the nav pager.
     */
    internal fun setInfo(home: HomeModel) {

        // Each section is visible only when its flag is exactly "1". A null flag becomes "" and
        // hides the section.
        if ((home.recommand.data.show.show_a ?: "") == "1") {
            requireView().findViewById<LinearLayout>(R.id.good_goods_lay).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.good_goods_lay).visibility = View.GONE
        }

        if ((home.recommand.data.show.show_b ?: "") == "1") {
            requireView().findViewById<LinearLayout>(R.id.recommend_two).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.recommend_two).visibility = View.GONE
        }

        if ((home.recommand.data.show.show_c ?: "") == "1") {
            requireView().findViewById<RecyclerView>(R.id.recommend_three).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.recommend_three).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.mall_title).text = home.shop.text
        tabAdapter.resetIndex()
        tabAdapter.notifyDataSetChanged()

        // home.index_color is passed first, with the cached color second. It is then written to
        // SharedPrefs, so the next view creation starts from this color instead of #F0F0F0.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_view).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.top_lay).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<LinearLayout>(R.id.ll_ad_money).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<ConstraintLayout>(R.id.ll_hot).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )
        requireView().findViewById<RecyclerView>(R.id.time_recycler).setBackgroundColor(
            strToHextColor(
                home.index_color,
                SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
            )
        )

        SharedPrefs.get().putString(
            requireContext(), SharedPrefs.index_color, home.index_color
        )

        // advList is the list that advAdapter was built on. Refilling it in place keeps the banner
        // bound to the same adapter.
        advList.clear()
        advList.addAll(home.adv.data)
        advAdapter.notifyDataSetChanged()

        //设置背景色
        try {
            // The top color is the first banner's background_color, or white when that is null,
            // and the bottom color is index_color. An empty advList throws at advList[0] and a bad
            // color string throws in parseColor. Both land in the catch and keep the previous
            // background.
            val colors = intArrayOf(Color.parseColor(advList[0].background_color ?: "#ffffff"),
                Color.parseColor(
                    home.index_color
                )
            )//创建渐变色

            val gradientDrawable = GradientDrawable()
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变
            gradientDrawable.setCornerRadius(10f);//背景矩形的圆角角度
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);  //渐变方向
            gradientDrawable.setColors(colors);
            requireView().findViewById<View>(R.id.gradient_bg)
                .setBackground(gradientDrawable)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // A failure here is ignored, so the indicator update and start below still run.
            requireView().findViewById<Banner<*, *>>(R.id.banner).setCurrentItem(1, false)//设置从第2页开始播放
        } catch (e: Exception) {
        }
        // The banner loop restarts on the new data after the adapter has been notified. onResume
        // and onStop start and stop the same banner.
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicatorPageChange()
        requireView().findViewById<Banner<*, *>>(R.id.banner).start()

        //顶部菜单色
        try {
            // The toolbar and refresh_top_lay take the first banner's color, with "#ffffff" as the
            // second argument. The onPageSelected listener in initViews repeats this for each
            // banner as it becomes current. An empty advList throws at index 0 and both views keep
            // their colors.
            requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                strToHextColor(
                    advList[0].background_color,
                    "#ffffff"
                )
            )
            requireView().findViewById<RelativeLayout>(R.id.refresh_top_lay)
                .setBackgroundColor(
                    strToHextColor(
                        advList[0].background_color,
                        "#ffffff"
                    )
                )
        } catch (e: Exception) {
        }
        // home.banner feeds adv_banner. The values of home.category.data, in the map's iteration
        // order, feed the five-column category grid.
        advCenterList.clear()
        advCenterList.addAll(home.banner)
        advCenterAdapter.notifyDataSetChanged()

        categoryList.clear()
        categoryList.addAll(home.category.data.values)
        categoryAdapter.notifyDataSetChanged()

        try {
            Glide.with(this)
                .load(home.shop.logo)
                .into(requireView().findViewById<ImageView>(R.id.mall_logo_img))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            // The logo is loaded a second time as a Bitmap to size the refresh header to the logo
            // as drawn. Its pixel height is scaled by the ImageView width over the bitmap width.
            // For example, a 750 by 300 bitmap in a 1080 px wide view gives 300 × 1080 / 750 = 432
            // px, which goes through DensityUtil.px2dip before setHeaderHeight. If mall_logo_img
            // has not been measured yet, its width is 0 and the result is 0.
            Glide.with(this)
                .asBitmap()
                .load(home.shop.logo)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        try {
                            val height = resource.height
                            val width = resource.width
                            val mallLogoImg = requireView().findViewById<ImageView>(R.id.mall_logo_img)
                            val mallLogoImgWidth = mallLogoImg.width

                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderHeight(
                                DensityUtil.px2dip(
                                    context,
                                    height * (mallLogoImgWidth.toFloat() / width.toFloat())
                                ).toFloat()
                            )
                        } catch (e: Exception) {

                        }

                    }
                })
        } catch (e: Exception) {
        }

        // One RoundedCorners transform, with a radius of ConfigApp.radius run through
        // DensityUtil.dip2px, is shared by the eight slot images below. override(0, 0) is passed
        // as the requested size.
        val roundedOptions =
            RequestOptions.bitmapTransform(
                RoundedCorners(
                    DensityUtil.dip2px(
                        context,
                        ConfigApp.radius
                    )
                )
            )
                .override(0, 0)

        // cubes.data[0] to [2] fill the three ad slots in order. If the list is shorter, the
        // missing slots throw IndexOutOfBoundsException, which is only printed, and those views
        // keep their old image.
        try {
            Glide.with(this).load(home.cubes.data[0].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.iv_ad_money1))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            Glide.with(this).load(home.cubes.data[1].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.iv_ad_money2))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            Glide.with(this).load(home.cubes.data[2].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.iv_ad_money3))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // recommand.data.list is split by position. Entries 0 to 2 go to good_goods_img1 to 3,
        // entries 3 and 4 to recommend_two2 and recommend_two3, and entries 5 onward to the
        // recommend_three grid.
        try {
            Glide.with(this).load(home.recommand.data.list[0].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.good_goods_img1))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            Glide.with(this).load(home.recommand.data.list[1].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.good_goods_img2))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            Glide.with(this).load(home.recommand.data.list[2].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.good_goods_img3))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            Glide.with(this).load(home.recommand.data.list[3].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.recommend_two2))
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The listener captures this call's home. Each later setInfo call replaces the listener
        // and with it the target url. With fewer than four entries the click throws at index 3
        // inside the try and does nothing.
        requireView().findViewById<ImageView>(R.id.recommend_two2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    urlDispense(home.recommand.data.list[3].url, "")
                } catch (e: Exception) {

                }
            }
        })


        // Same as above for entry 4. With fewer than five entries the click does nothing.
        requireView().findViewById<ImageView>(R.id.recommend_two3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    urlDispense(home.recommand.data.list[4].url, "")
                } catch (e: Exception) {

                }
            }
        })

        try {
            Glide.with(this).load(home.recommand.data.list[4].img)
                .apply(roundedOptions)
                .into(requireView().findViewById<ImageView>(R.id.recommend_two3))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // subList(5, size) copies the tail into the grid. Seven entries give items 5 and 6,
        // exactly five give an empty range, and fewer than five make subList throw. The exception
        // is caught and the grid stays empty.
        recommendThreeList.clear()
        try {
            recommendThreeList.addAll(home.recommand.data.list.subList(5, home.recommand.data.list.size))
        } catch (e: Exception) {
        }

        recommendThreeAdapter.notifyDataSetChanged()

        // The flash-sale tabs are replaced, then the first tab's key selects the goods to load.
        // page is not reset here. It is 1 on the first load and after pull-to-refresh, which sets
        // it before homeData. An empty flash_sale throws at index 0, and no goods request is made.
        tabList.clear()
        tabList.addAll(home.flash_sale)
        tabAdapter.resetIndex()
        tabAdapter.notifyDataSetChanged()

        try {
            key = home.flash_sale[0].key
            model.getGoodsByTime(key, page.toString())
        } catch (e: Exception) {
        }

        // A fresh MallAdvTabFragment is built for each nav entry. It carries that entry's
        // parcelable list under "list" and index_color under "color".
        advFragmentList.clear()
        home.nav.forEach { item ->

            advFragmentList.add(
                MallAdvTabFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList(
                            "list", item
                        )
                        putString("color", home.index_color)
                    }
                }
            )
        }
        advFragmentAdapter.notifyDataSetChanged()
        // The bar's maximum is the page count, and onPageSelected sets progress to position + 1.
        // With four pages, the first page shows 1 of 4 and the last shows a full bar.
        requireView().findViewById<ProgressBar>(R.id.progressBar2).max = home.nav.size


    }

    /**
     * Both banners loop only while the fragment is resumed, and onStop halts both loops.
     */
    override fun onResume() {
        super.onResume()

        requireView().findViewById<Banner<*, *>>(R.id.banner).start()
        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).start()

    }

    override fun onStop() {
        super.onStop()

        requireView().findViewById<Banner<*, *>>(R.id.banner).stop()
        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).stop()

    }

    /**
     * Route followed by the floating button until imgResult supplies a non-empty url.
     */
    internal var fabUrl = "/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=sign"

    /**
     * Creates every adapter and registers every listener. It has to finish before any observer
     * delivers, because tabAdapter, goodsAdapter and the others are lateinit.
     */
    private fun initViews() {

        // A logged-out user is sent to login with type "it" and the login transition. A logged-in
        // user follows fabUrl through urlDispense, unless fabUrl is empty.
        requireView().findViewById<ImageView>(R.id.fab).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {

                if (!MyApplication.isLogin()) {
                    ARouter.getInstance().build("/base/path/login").withString("type", "it")
                        .withTransition(R.anim.login_open_enter, R.anim.login_close_exit)
                        .navigation(activity, 1)
                } else {
                    if (fabUrl.length > 0) {
                        urlDispense(fabUrl, "")
                    }
                }

            }
        })

        // The toolbar is padded by the status bar height plus 5 px, so its content starts below
        // the status bar.
        requireView().findViewById<Toolbar>(R.id.toolbar).setPadding(
            0, StatusBarUtil.getStatusBarHeight(context) + 5,
            0, 0
        )

        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses. The
        // toolbar appears once the offset passes -5, for example at -6, and hides again above -5,
        // for example at -4. At exactly -5 neither branch changes it.
        requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (requireView().findViewById<Toolbar>(R.id.toolbar).visibility == View.INVISIBLE && verticalOffset < -5) {
                requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            } else if (requireView().findViewById<Toolbar>(R.id.toolbar).visibility == View.VISIBLE && verticalOffset > -5) {
                requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.INVISIBLE
            }
        })

        // 搜索框
        requireView().findViewById<TextView>(R.id.search_edit).setOnClickListener( {
            // Both search fields open the same search route, and both service buttons open
            // WebServiceAct with id "67".
            ARouter.getInstance().build("/base/path/SearchActivity")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        })

        // 客服
        requireView().findViewById<TextView>(R.id.service_btn)
            .setOnClickListener( {
                ARouter.getInstance().build("/base/path/WebServiceAct").withString("id", "67")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            })

        requireView().findViewById<TextView>(R.id.search_edit2).setOnClickListener( {
            ARouter.getInstance().build("/base/path/SearchActivity")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        })

        // 客服
        requireView().findViewById<TextView>(R.id.service_btn2)
            .setOnClickListener( {
                ARouter.getInstance().build("/base/path/WebServiceAct").withString("id", "67")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            })

        // Load-more on the refresh layout starts disabled. Pages after the first are requested by
        // the scroll listener on rv.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        // 设置最大可以拖拽的范围
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderMaxDragRate(1f)
        // 设置触发刷新的拖拽比率
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setHeaderTriggerRate(0.4f)

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                // hasMore goes back to true and page to 1 before homeData. The goods request that
                // setInfo then makes fetches page 1, and the observer replaces the list instead of
                // appending.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    goodsAdapter.hasMore = true
                    page = 1
                    model.homeData()

                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Asks for the page after the current one for the current key. Unlike the
                    // scroll listener, it does not touch isLoading.
                    page++
                    model.getGoodsByTime(
                        key,
                        page.toString()
                    )
                }
            })


        //秒杀标签
        requireView().findViewById<RecyclerView>(R.id.time_recycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A tab click receives the clicked tab model as position. It switches key to that tab and
        // restarts at page 1, so the goods observer replaces the list.
        tabAdapter = HomeTabRecycler(requireContext(), tabList).apply {
            setRecyclerCallback(object : MultipleRecyclerCallback<HomeMailSaleTabModel> {
                override fun onItemClick(type: Int, position: HomeMailSaleTabModel) {
                    key = position.key
                    page = 1
                    model.getGoodsByTime(key, page.toString())
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.time_recycler).adapter = tabAdapter

        // The goods list gets a RecyclerSpace decoration built from one dp through
        // DensityUtil.dip2px and color_e6e.
        val spaceItemDecoration = RecyclerSpace(
            DensityUtil.dip2px(context, 1F)
            , resources.getColor(R.color.color_e6e)
        )
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(spaceItemDecoration)

        // Kept in a local so the scroll listener below can ask it for the last visible position.
        val manager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = manager

        // The category grid shows five items per row.
        requireView().findViewById<RecyclerView>(R.id.category_recycler).layoutManager = GridLayoutManager(context, 5)

        goodsAdapter = GoodsRecycler2(requireContext(), goodsData)
        categoryAdapter = HomeCategoryRecycler(requireContext(), categoryList)

        // Both callbacks are property initializers, created when the fragment is constructed, so
        // they exist before initViews runs.
        goodsAdapter.setRecyclerCallback(goodsCallback)
        goodsAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)

        categoryAdapter.setRecyclerCallback(object : RecyclerCallback<CategoryChildModel> {
            override fun onItemClick(position: CategoryChildModel) {
                // A category click opens the goods list with the category's name as "type" and its
                // id as "typeId".
                ARouter.getInstance().build("/base/path/GoodsListAct")
                    .withString("type", position.name)
                    .withString("typeId", position.id)
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = goodsAdapter

        requireView().findViewById<RecyclerView>(R.id.rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This fires on every scroll state change while the last item is in view. isLoading
                // holds further requests until the page arrives, and hasMore stops them after a
                // short page.
                if (manager.findLastVisibleItemPosition() + 1 == goodsAdapter.itemCount) {
                    if (!isLoading && goodsAdapter.hasMore) {
                        isLoading = true
                        // For example, with an itemCount of 10, seeing position 9 makes this
                        // request page 2, unless a request is already pending or the last page was
                        // short.
                        page++
                        model.getGoodsByTime(key, page.toString())
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.category_recycler).adapter = categoryAdapter

        // Two columns, and nested scrolling is off so the grid scrolls with its parent instead of
        // on its own.
        requireView().findViewById<RecyclerView>(R.id.recommend_three).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recommend_three).isNestedScrollingEnabled = false
        recommendThreeAdapter = RecommendThreeRecycler(requireContext(), recommendThreeList).apply {
            setRecyclerCallback(object : RecyclerCallback<ImgModel> {

                override fun onItemClick(position: ImgModel) {
                    urlDispense(position.url, "")
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.recommend_three).adapter = recommendThreeAdapter

        // The top banner advances every 4000 ms with a 300 ms slide. adv_banner gets the same
        // timing, and setIntercept(false) is applied to both.
        requireView().findViewById<Banner<*, *>>(R.id.banner).setLoopTime(4000)
        requireView().findViewById<Banner<*, *>>(R.id.banner).setScrollTime(300)
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIntercept(false)

        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).setIntercept(false)
        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).setLoopTime(4000)
        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).setScrollTime(300)
        requireView().findViewById<Banner<*, *>>(R.id.banner).isAutoLoop(true)

        // Built over advList, which setInfo refills before notifying this adapter.
        advAdapter = BannerImageAdapter(requireContext(), advList)

        requireView().findViewById<Banner<AdvData, BannerImageAdapter>>(R.id.banner).setAdapter(
            advAdapter
        )

        // Only a banner with a non-empty link navigates. Its advname is passed as urlDispense's
        // second argument.
        requireView().findViewById<Banner<AdvData, BannerImageAdapter>>(R.id.banner).setOnBannerListener(object : OnBannerListener<AdvData> {
            override fun OnBannerClick(data: AdvData?, position: Int) {
                val advData = data as AdvData
                if (advData.link.length > 0) {
                    urlDispense(advData.link, advData.advname)
                }
            }
        })

        requireView().findViewById<Banner<*, *>>(R.id.banner).addOnPageChangeListener(object :
            OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each page change recolors the gradient, the toolbar and refresh_top_lay from that
            // banner's background_color. The gradient's bottom color is the cached index color.
            // Each part has its own try, so a bad color or an index past advList skips only that
            // part.
            override fun onPageSelected(position: Int) {

                try {
                    //设置背景色
                    val colors = intArrayOf(
                        Color.parseColor(advList[position].background_color ?: "#ffffff"),
                        Color.parseColor(
                            SharedPrefs.get().getString(requireContext(), SharedPrefs.index_color, "#F0F0F0")
                        )
                    )//创建渐变色

                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT//线性渐变
                    gradientDrawable.cornerRadius = 10f//背景矩形的圆角角度
                    gradientDrawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM //渐变方向
                    gradientDrawable.colors = colors;
                    requireView().findViewById<View>(R.id.gradient_bg)
                        .setBackground(gradientDrawable)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                //顶部菜单色
                try {
                    requireView().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                        strToHextColor(
                            advList[position].background_color,
                            "#ffffff"
                        )
                    )
                } catch (e: Exception) {
                }

                try {
                    requireView().findViewById<RelativeLayout>(R.id.refresh_top_lay)
                        .setBackgroundColor(
                            strToHextColor(
                                advList[position].background_color,
                                "#ffffff"
                            )
                        )
                } catch (e: Exception) {
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // adv_banner loops automatically, and its adapter reads advCenterList, which setInfo fills
        // from home.banner.
        requireView().findViewById<Banner<*, *>>(R.id.adv_banner).isAutoLoop(true)
        advCenterAdapter = CenterBannerImageAdapter(requireContext(), advCenterList)
        requireView().findViewById<Banner<CenterBannerModel, CenterBannerImageAdapter>>(R.id.adv_banner).setAdapter(advCenterAdapter)

        // Same link rule as the top banner, with bannername passed along.
        requireView().findViewById<Banner<CenterBannerModel, CenterBannerImageAdapter>>(R.id.adv_banner).setOnBannerListener(object : OnBannerListener<CenterBannerModel> {
            override fun OnBannerClick(data: CenterBannerModel?, position: Int) {
                val centerBanner = data as CenterBannerModel
                if (centerBanner.link.length > 0) {
                    urlDispense(centerBanner.link, centerBanner.bannername)
                }
            }
        })

        // The three entry points open recommend routes with "type" extras of 1 to 3 and "fromType"
        // extras of 2 to 4.
        requireView().findViewById<LinearLayout>(R.id.act_lay_1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/base/path/RecommendTodayAct")
                    .withString("type", "1")
                    .withString("fromType", "2")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_ad_money2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/base/path/RecommendHotAct")
                    .withString("type", "2")
                    .withString("fromType", "3")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_ad_money3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                ARouter.getInstance().build("/base/path/RecommendGoodAct")
                    .withString("type", "3")
                    .withString("fromType", "4")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        })

        // Pages come straight from advFragmentList. createFragment returns the stored instance
        // rather than building a new one.
        advFragmentAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return advFragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return advFragmentList[position]
            }

            // Each fragment instance is its own item, so the fragments setInfo rebuilds replace
            // the old ones instead of matching their positions.
            override fun getItemId(position: Int): Long {
                return advFragmentList[position].hashCode().toLong()
            }

            // Scans the current list, so ids of fragments dropped by setInfo report false, and
            // ViewPager2 can remove those pages.
            override fun containsItem(itemId: Long): Boolean {
                return advFragmentList.any { it.hashCode().toLong() == itemId }
            }
        }

        requireView().findViewById<ViewPager2>(R.id.mall_tab_adv_pager).adapter =
            advFragmentAdapter

        // Keeps progressBar2 in step with the visible nav page.
        requireView().findViewById<ViewPager2>(R.id.mall_tab_adv_pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<ProgressBar>(R.id.progressBar2).progress = position + 1
            }
        })

    }

    /**
     * Opens WebAct with the tapped goods' id as "goodsId".
     */
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId", position.id)
                .navigation(activity, 1, LoginNavigationCallbackImpl())

        }
    }

    // 加入购物车
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        // Only requests the option picker. The cart add happens later, when the popup built in the
        // pickerResult observer reports a choice.
        override fun onItemClick(position: GoodsModel) {
            model.getPicker(position.id)
        }
    }

}
