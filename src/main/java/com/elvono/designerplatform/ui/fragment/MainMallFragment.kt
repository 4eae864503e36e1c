/*
 * Hosts a mall screen where a bottom navigation bar and a four-page ViewPager2 stay in step.
 * Choosing a nav item moves the pager, and each page change sets the nav item that matches it.
 * Tabs change only by tapping the bar or by calling openToFind, because swiping is turned off.
 * Every lookup goes through requireView, so openToFind and both handlers work only while the
 * fragment's view exists.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.widget.GapBottomNavigationView

class MainMallFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mall_main, container, false)
    }

    // 跳转到发现tab
    fun openToFind() {
        requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(1, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<GapBottomNavigationView>(R.id.bottom_navigation).labelVisibilityMode =
            LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        // A null tint list stops the bar from recoloring the icons, so each icon keeps the colors
        // of its own drawable.
        requireView().findViewById<GapBottomNavigationView>(R.id.bottom_navigation).itemIconTintList =
            null
        requireView().findViewById<GapBottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // viewpager2
        requireView().findViewById<ViewPager2>(R.id.viewpager2).adapter =
            object : FragmentStateAdapter(this@MainMallFragment) {
                // This count must match the four nav items and the four branches below. Positions
                // 0 to 3 are the only ones requested, so the else branch is a fallback that is
                // never reached.
                override fun getItemCount(): Int = 4
                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0 -> MallHomeFragment()
                        1 -> MallFindFragment()
                        2 -> MallCartFragment()
                        3 -> MallMineFragment()
                        else -> {
                            MallHomeFragment()
                        }
                    }
                }
            }
        requireView().findViewById<ViewPager2>(R.id.viewpager2).registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // selectedItemId expects a menu item id, not a page index
                    requireView().findViewById<GapBottomNavigationView>(R.id.bottom_navigation)
                        .selectedItemId = when (position) {
                        1 -> R.id.item_bottom_find
                        2 -> R.id.item_bottom_cart
                        3 -> R.id.item_bottom_mine
                        else -> R.id.item_bottom_home
                    }
                }
            })
        // 禁止左右滑动
        requireView().findViewById<ViewPager2>(R.id.viewpager2).isUserInputEnabled = false
    }

    /**
     * This is a property initializer, so it runs while the fragment is constructed, before
     * onViewCreated registers it, even though it is written further down.
     */
    private val onNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.item_bottom_home ->
                    requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(0, false)
                R.id.item_bottom_find ->
                    requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(1, false)
                R.id.item_bottom_cart ->
                    requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(2, false)
                R.id.item_bottom_mine ->
                    requireView().findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(3, false)
            }
            // Returning true for every item, including ids not matched above, makes the bar show
            // the tapped item as selected.
            true
        }
}
