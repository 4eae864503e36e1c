/*
 * Shows coupons across three pages in a ViewPager2, which is kept in step with both a TabLayout
 * and a RadioGroup. Each page is a CouponFragment built up front with a "cate" argument taken from
 * cates by index. Because of that, cates, fragments, tab titles and radio buttons must all stay in
 * the same order. Swiping checks the matching radio button, and checking a radio button jumps to
 * its page without animation.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.fragment.CouponFragment
import com.elvono.designerplatform.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_my_coupon.*

class CouponActivity: BaseActivity() {
    val cates = ArrayList<String>()
    val fragments = ArrayList<CouponFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon)
        break_btn.setOnClickListener {
            finish()
        }
        // The toolbar is pushed down by the status-bar height because BaseActivity lays content
        // out behind a transparent status bar.
        toolbar.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0)

        // An empty string is the cate for the first tab, while "used" and "past" back the second
        // and third tabs.
        cates.add("")
        cates.add("used")
        cates.add("past")

        var unusedFragment = CouponFragment()
        var unusedArgs = Bundle()
        unusedArgs.putString("cate",cates.get(0))
        unusedFragment.arguments = unusedArgs
        fragments.add(unusedFragment)

        var usedFragment = CouponFragment()
        var usedArgs = Bundle()
        usedArgs.putString("cate",cates.get(1))
        usedFragment.arguments = usedArgs
        fragments.add(usedFragment)

        var pastFragment = CouponFragment()
        var pastArgs = Bundle()
        pastArgs.putString("cate",cates.get(2))
        pastFragment.arguments = pastArgs
        fragments.add(pastFragment)


        // createFragment hands back the prebuilt instances from fragments instead of creating new
        // ones.
        viewpager2.adapter = object : FragmentStateAdapter(this){
            override fun getItemCount(): Int {
                    return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments.get(position)
            }
        }
        // With only three pages, a limit of 3 keeps all of them created, so switching tabs does
        // not rebuild a page.
        viewpager2.offscreenPageLimit = 3

        // Titles follow page position, and the else branch is reached only if more pages are
        // added.
        TabLayoutMediator(tab_lay,viewpager2){tab,pos->
            tab.text = when(pos){
                0 -> "未使用"
                1 -> "已使用"
                2 -> "已过期"
                else -> "未使用"
            }
        }.attach()

        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions map one-to-one onto the three radio buttons in order.
                when(position){
                    0 -> {
                        radio_1.isChecked = true
                    }
                    1 -> {
                        radio_2.isChecked = true
                    }
                    2 -> {
                        radio_3.isChecked = true
                    }
                }
            }
        })
        // Passing false skips the smooth-scroll animation, and onPageSelected then re-checks the
        // same button.
        radio_group.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.radio_1->viewpager2.setCurrentItem(0,false)
                R.id.radio_2->viewpager2.setCurrentItem(1,false)
                R.id.radio_3->viewpager2.setCurrentItem(2,false)
            }
        }

    }
}
