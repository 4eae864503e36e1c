/*
 * Builds the main screen as a five-page ViewPager2 of mall fragments, steered by a bottom
 * navigation bar. Every role path in onCreate ends in openMall, which sets up the pager, its
 * adapter and the bar; afterwards onCreate may open another route, depending on a stored
 * preference. The bar's listener and the pager's page callback mirror each other: picking an item
 * moves the pager, and a page change selects the matching item. The back key returns from page 1
 * to page 0; on other pages it needs a second press within three seconds to leave.
 */
package com.elvono.designerplatform.ui.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.ym.com.network.manager.SharedPrefs

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.jpeng.jptabbar.OnTabSelectListener
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.fragment.MainMallFragment
import com.elvono.designerplatform.ui.fragment.MallCartFragment
import com.elvono.designerplatform.ui.fragment.MallDistrictFragment
import com.elvono.designerplatform.ui.fragment.MallHomeFragment
import com.elvono.designerplatform.ui.fragment.MallInformationFragment
import com.elvono.designerplatform.ui.fragment.MallMineFragment
import com.elvono.designerplatform.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), OnTabSelectListener, View.OnClickListener {

    // Set once a back press falls inside the exit window and super.onBackPressed runs; while it is
    // true, presses outside the window do nothing.
    private var exit = false
    // Time in milliseconds of the last press that showed the exit toast; it starts at 0, so the
    // first press can never exit.
    private var mBackPressed: Long = 0
    private var fragment: MainMallFragment? = null
    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->

            when (item.itemId) {
                // Each item maps to a fixed page: home 0, information 1, software 2, collection 3,
                // demand 4; false turns off the slide animation.
                R.id.item_bottom_home -> viewpager2.setCurrentItem(0, false)
                R.id.item_bottom_information -> viewpager2.setCurrentItem(1, false)
                R.id.item_bottom_software -> viewpager2.setCurrentItem(2, false)
                R.id.item_bottom_collection -> viewpager2.setCurrentItem(3, false)
                R.id.item_bottom_demand -> viewpager2.setCurrentItem(4, false)

            }

            // Returning true lets the BottomNavigationView show the tapped item as selected.
            true
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.StatusBarLightMode(this)
        setContentView(R.layout.activity_main)
        // Every role ends in openMall, since openMain only forwards to it. openToFind reads the
        // role again.
        when (Account.role) {
            "1" -> {
                openMain()
            }
            "2" -> {
                openMain()

            }
            "3" -> {
                openMain()
            }
            "4" -> {
                openMall()
            }
            "5" -> {
                openMall()
            }

            else -> {
                openMain()
            }
        }
        // Swiping is off, so the page changes only through setCurrentItem calls from the bar,
        // openToFind, onTabSelect or the back key.
        viewpager2.isUserInputEnabled = false
        // A limit of 4 on each side covers all five pages from any position; from page 0, for
        // example, it keeps pages 1 to 4 alive.
        viewpager2.offscreenPageLimit = 4
        // The preference is read with the default "0", so the route also opens when the key was
        // never written.
        if (SharedPrefs.get()
                .getString(this, SharedPrefs.ikonw, "0") == "0") {
            // A transition of 0, 0 opens the route with no enter or exit animation.
            ARouter.getInstance().build("/base/path/NewPImgActivity")
                .withTransition(
                    0,
                    0
                )
                .navigation(this, LoginNavigationCallbackImpl())
        }


    }

    // Roles "4" and "5" switch straight to page 1. Other roles go through fragment, and while
    // fragment is null (openMain shows the same mall pager) they switch to page 1 as well.
    fun openToFind() {

        when (Account.role) {
            "1" -> {
                fragment?.openToFind() ?: viewpager2.setCurrentItem(1, false)
            }
            "2" -> {
                fragment?.openToFind() ?: viewpager2.setCurrentItem(1, false)

            }
            "3" -> {
                fragment?.openToFind() ?: viewpager2.setCurrentItem(1, false)
            }
            "4" -> {
                viewpager2.setCurrentItem(1, false)
            }
            "5" -> {
                viewpager2.setCurrentItem(1, false)
            }
            else -> {
                fragment?.openToFind() ?: viewpager2.setCurrentItem(1, false)
            }
        }
    }

    private fun openMain() {
        openMall()
    }

    /**
     * 商城主页
     */
    private fun openMall() {
        // The jptabbar gets four titles with normal and selected icons, but tabbar_lay is hidden
        // below and tabbar2, the BottomNavigationView, is the bar that is shown.
        tabbar.setTitles(
            R.string.navigation_mall_item_text_home,
            R.string.navigation_mall_item_text_business_district,
            R.string.navigation_mall_item_text_shop,
            R.string.navigation_mall_item_text_mine
        )
            .setNormalIcons(
                R.mipmap.mall_home_img,
                R.mipmap.mall_business_district_img_un,
                R.mipmap.mall_cart_img,
                R.mipmap.mall_mine_img
            )
            .setSelectedIcons(
                R.mipmap.mall_home_img_select,
                R.mipmap.mall_business_district_img,
                R.mipmap.mall_cart_img_select,
                R.mipmap.mall_mine_img_select

            )
            .generate()
        tabbar_lay.visibility = View.GONE
        tabbar2.visibility = View.VISIBLE
        //设置适配器
        viewpager2.adapter = object : FragmentStateAdapter(this@MainActivity) {
            // A position outside 0 to 4 falls back to a new MallHomeFragment; getItemCount keeps
            // positions inside that range.
            override fun createFragment(position: Int): Fragment {
                when (position) {
                    0 -> {
                        return MallHomeFragment()
                    }
                    1 -> {
                        return MallInformationFragment()
                    }
                    2 -> {
                        return MallDistrictFragment()
                    }

                    3 -> {
                        return MallCartFragment()
                    }
                    4 -> {
                        return MallMineFragment()
                    }
                }
                return MallHomeFragment()
            }

            override fun getItemCount(): Int {
                return 5
            }
        }
        // Keeps the bar in step with the pager. Setting selectedItemId fires the item listener,
        // which asks for the page that is already current, so no further page change follows.
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                when (position) {
                    0 -> {
                        tabbar2.selectedItemId = R.id.item_bottom_home

                    }
                    1 -> {
                        tabbar2.selectedItemId = R.id.item_bottom_information

                    }
                    2 -> {
                        tabbar2.selectedItemId = R.id.item_bottom_software

                    }
                    3 -> {
                        tabbar2.selectedItemId = R.id.item_bottom_collection

                    }
                    4 -> {
                        tabbar2.selectedItemId = R.id.item_bottom_demand

                    }
                }
            }
        })
        tabbar2.labelVisibilityMode = LABEL_VISIBILITY_LABELED
        // A null tint list keeps the mipmap icons in their own colors instead of tinting them.
        tabbar2.itemIconTintList = null
        tabbar2.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
    }

    override fun onTabSelect(index: Int) {
        // Skips the call when the index is already current.
        if (index != viewpager2.currentItem) {
            viewpager2.setCurrentItem(index, false)
        }

    }

    override fun onInterruptSelect(index: Int): Boolean {
        return false
    }

    override fun onClick(v: View?) {

        // Opens the release route with request code 1; onActivityResult below only forwards to
        // super, so the result gets no further handling here.
        ARouter.getInstance().build("/base/path/ReleaseAct")
            .withTransition(
                R.anim.login_open_enter,
                R.anim.login_close_exit
            ).navigation(this, 1, LoginNavigationCallbackImpl())
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private val TIME_INTERVAL = 3000 // # milliseconds, desired time passed between two back presses.


    override fun onBackPressed() {
        // Example: a toast press at 10000 ms sets mBackPressed. A press at 12500 ms gives 13000 >
        // 12500 and exits; a press at 13500 ms shows the toast again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            exit = true
            super.onBackPressed()

        } else {

            if (!exit) {
                // On page 1, back first returns to page 0 without starting the window, so leaving
                // from there still takes two presses.
                if (viewpager2.currentItem == 1) {
                    this.onTabSelect(0)
                } else {
                    mBackPressed = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出" + this.resources.getString(R.string.app_name), Toast.LENGTH_SHORT)
                        .show();
                }
            }

        }
    }


}
