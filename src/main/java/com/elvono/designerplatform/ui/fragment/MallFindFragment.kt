/*
 * Shows a two-pane category browser: a list of top-level categories on the left, a three-column
 * grid of the selected category's children on the right, and a banner of that category's images
 * above them. The view model's category result fills leftData, and every refresh reselects the
 * first entry through LeftSelect. LeftSelect is the one place that refills rightData and advList
 * from leftData, so both adapters and the banner change together. Tapping a child opens a goods
 * list for it, and tapping a category on the left calls LeftSelect again.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.CategoryChildModel
import app.ym.com.network.model.CategoryModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.BannerImageSplashAdapter
import com.elvono.designerplatform.ui.adapter.FindLeftRecycler
import com.elvono.designerplatform.ui.adapter.FindRightRecycler
import com.elvono.designerplatform.utils.DensityUtil
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.FindViewModel
import kotlinx.android.synthetic.main.fragment_find_mall.*

class MallFindFragment : BaseFragment() {
    // Top-level categories; LeftSelect takes the children and banner images of the selected entry
    // from this list.
    private val leftData = arrayListOf<CategoryModel>()
    // Children of the selected category, shown by rightAdapter; refilled only by LeftSelect or by
    // the setup code below.
    private val rightData = arrayListOf<CategoryChildModel>()
    private lateinit var mManagerRight: LinearLayoutManager
    private var mIsFromClick = false
    private lateinit var leftAdapter: FindLeftRecycler
    private lateinit var rightAdapter: FindRightRecycler
    private lateinit var advAdapter: BannerImageSplashAdapter
    private val advList = arrayListOf<String>()
    private val model: FindViewModel by lazy {
        ViewModelProvider(this).get(FindViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_find_mall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Three columns, so the right pane fills rows of three children each.
        mManagerRight = GridLayoutManager(context, 3)
        // Updates are delivered only once the view is started, so leftAdapter and rightAdapter,
        // created further down, already exist when this first runs; each refresh also resets the
        // selection to the first category.
        model.categoryResult.observe(viewLifecycleOwner, Observer {
            leftData.clear()
            leftData.addAll(it)
            leftAdapter.notifyDataSetChanged()
            rightAdapter.notifyDataSetChanged()
            LeftSelect(0)
        })
        model.getCategory()

        rv_rvliandong_Right.layoutManager = mManagerRight
        rv_rvliandong_Left.layoutManager = LinearLayoutManager(context)

        search_edit.setOnClickListener {
            ARouter.getInstance()
                .build("/base/path/SearchActivity")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        leftAdapter = FindLeftRecycler(requireContext(), leftData)
        rightData.clear()
        // On first creation leftData is still empty, so the index throws, the error is ignored,
        // and rightData stays empty until the observer calls LeftSelect.
        try {
            rightData.addAll(leftData[0].child)
        } catch (e: Exception) {

        }
        rightAdapter = FindRightRecycler(requireContext(), rightData)
        rightAdapter.setRecyclerCallback(object : RecyclerCallback<CategoryChildModel> {
            override fun onItemClick(position: CategoryChildModel) {
                // The child's name and id are passed as type and typeId, with fromType fixed at
                // "1".
                ARouter.getInstance()
                    .build("/base/path/GoodsListAct")
                    .withString("type", position.name)
                    .withString("typeId", position.id)
                    .withString("fromType", "1")
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        })
        rv_rvliandong_Right.adapter = rightAdapter
        leftAdapter.setRecyclerCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                LeftSelect(position)
            }
        })
        rv_rvliandong_Left.adapter = leftAdapter
        rv_rvliandong_Right.adapter = rightAdapter

        // The top padding equals the status bar height so the header clears it, and the bottom
        // padding is 20dp converted to pixels.
        top_lay.setPadding(
            0,
            StatusBarUtil.getStatusBarHeight(context),
            0,
            DensityUtil.dip2px(context, 20f)
        )

        // Pages advance every 4000 ms and each slide animates for 300 ms.
        banner.setLoopTime(4000)
        banner.setScrollTime(300)
        banner.setIntercept(false)
        banner.isAutoLoop(true)
        advAdapter = BannerImageSplashAdapter(requireContext(), advList)
        (banner as com.youth.banner.Banner<String, BannerImageSplashAdapter>).setAdapter(advAdapter)
        banner.setOnBannerListener { any, i -> }

        break_btn.setOnClickListener {
            activity?.finish()
        }
    }

    // Selects a category: rightData and the highlighted row follow position, then advList is
    // rebuilt from that category's thumb_url. For example, if position 2 has three image URLs, the
    // banner shows three pages. An index past the end prints a stack trace and leaves rightData
    // empty.
    private fun LeftSelect(position: Int) {
        try {
            rightData.clear()
            try {
                rightData.addAll(leftData[position].child)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            rightAdapter.notifyDataSetChanged()
            leftAdapter.mCheckedPosition = position
            leftAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        advList.clear()
        // getOrNull returns null for an out-of-range position and thumb_url may be null; either
        // way advList stays empty.
        leftData.getOrNull(position)?.thumb_url?.let { advList.addAll(it) }
        advAdapter.notifyDataSetChanged()
        // The banner is hidden when the selected category has no images, so no empty strip takes
        // up space.
        if (advList.isEmpty()) {
            banner.visibility = View.GONE
        } else {
            banner.visibility = View.VISIBLE
        }
    }
}
