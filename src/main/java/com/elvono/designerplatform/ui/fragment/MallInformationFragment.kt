/*
 * Shows information articles as swipeable tabs, one per information type, under an auto-scrolling
 * image banner. The view model loads the types into tabData and the banner images into advList;
 * each observer refreshes the matching adapter. The tab titles come from tabData at the same index
 * as each page. The banner scrolls only between onResume and onStop.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.model.InformationTypeModel
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayoutMediator
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.BannerOnlyImage2Adapter
import com.elvono.designerplatform.ui.adapter.InformationFragmentAdapter
import com.elvono.designerplatform.viewmodel.InformationViewModel
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.fragment_information_mall.*

class MallInformationFragment : BaseFragment() {
    private val informationModel: InformationViewModel by lazy {
        ViewModelProvider(this).get(
            InformationViewModel::class.java
        )
    }

    private val tabData = arrayListOf<InformationTypeModel>()
    private lateinit var tabAdapter: InformationFragmentAdapter
    private lateinit var advAdapter: BannerOnlyImage2Adapter
    private val advList = arrayListOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_information_mall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Delivery waits until the view lifecycle is STARTED, so tabAdapter, set further down,
        // exists by the first callback.
        informationModel.typeResult.observe(viewLifecycleOwner, Observer {
            tabData.clear()
            tabData.addAll(it)
            tabAdapter.notifyDataSetChanged()
        })
        informationModel.getType()
        // Only each ad's thumb field is kept, since the banner adapter shows one image string per
        // page.
        informationModel.advResult.observe(viewLifecycleOwner, Observer {
            advList.clear()
            advList.addAll(it.map { info -> info.thumb })
            advAdapter.notifyDataSetChanged()
        })
        informationModel.getAdv("2")

        plus_img.setOnClickListener {
            // Editing is allowed only when Account.circle is exactly "1"; any other value shows a
            // short toast refusing access instead of navigating.
            if (Account.circle == "1") {
                ARouter.getInstance()
                    .build("/base/path/InformationEditActivity")
                    .navigation(activity, 22, LoginNavigationCallbackImpl())
            } else {
                Toast.makeText(context, "未获得授权，无权限访问", Toast.LENGTH_SHORT).show()
            }
        }

        banner.setIndicator(CircleIndicator(context))
        banner.setLoopTime(4000)
        banner.setScrollTime(300)
        banner.setIntercept(false)
        banner.isAutoLoop(true)
        advAdapter = BannerOnlyImage2Adapter(requireContext(), advList)
        (banner as com.youth.banner.Banner<String, BannerOnlyImage2Adapter>).setAdapter(advAdapter)

        // tabData is handed to the pager adapter here, and the type observer refills that list
        // before calling notifyDataSetChanged.
        tabAdapter = InformationFragmentAdapter(this, tabData)
        viewPager.adapter = tabAdapter

        // Each tab's label is read from tabData at bind time, so the titles follow the same list
        // the pager adapter pages through.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabData[position].title
        }.attach()
    }

    // Auto-looping starts when the fragment comes into view and stops in onStop, so the banner
    // does not scroll while hidden.
    override fun onResume() {
        super.onResume()
        banner.start()
    }

    override fun onStop() {
        super.onStop()
        banner.stop()
    }
}
