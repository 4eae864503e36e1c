/*
 * Shows a paged list of entries for the category id passed in the "id" argument, with
 * pull-to-refresh and load-more. Tapping an entry opens its detail screen through ARouter. The
 * view model reports results on two channels: categoryResult carries list data, and elseResult is
 * used here only to stop the refresh animations. The page field ties the listeners to the
 * observer. The listeners set it before calling getList, and the observer reads it to decide
 * whether to clear the shared data list before adding the new items.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ym.com.network.model.DistrictListModel
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.InformationRecycler
import com.elvono.designerplatform.viewmodel.InformationViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class InformationFragment : BaseFragment() {
    /**
     * Created on first use and scoped to the fragment, so it lives across view recreation.
     */
    private val informationModel: InformationViewModel by lazy {
        ViewModelProvider(this).get(
            InformationViewModel::class.java
        )
    }
    private lateinit var adapter: InformationRecycler
    /**
     * Page numbers start at 1. A result that arrives while this is 1 replaces the list, and any
     * other page is appended.
     */
    private var page = 1
    /**
     * Null when the arguments or the "id" key are missing. In that case no request is ever sent.
     */
    private var cId: String? = ""

    /**
     * The adapter holds this same instance, so items are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private val data: ArrayList<DistrictListModel> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cId = arguments?.getString("id")
        informationModel.categoryResult.observe(viewLifecycleOwner, object : Observer<ArrayList<DistrictListModel>> {
            override fun onChanged(t: ArrayList<DistrictListModel>) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                // After a refresh, the old pages are dropped before the first page is added.
                if (page == 1) {
                    data.clear()
                }
                data.addAll(t)
                adapter.notifyDataSetChanged()
            }

        })
        // The string is ignored; ending both animations keeps the refresh and load-more indicators
        // from staying open when this channel fires.
        informationModel.elseResult.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(t: String) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    // The page is raised even when cId is null, although no request goes out then.
                    page++
                    cId?.let { informationModel.getList(page, it) }
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Going back to page 1 makes the next result replace the whole list.
                    page = 1
                    cId?.let { informationModel.getList(page, it) }
                }

            })


        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations= false
        adapter = InformationRecycler(requireContext(), data)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<DistrictListModel> {
            override fun onItemClick(type: Int, position: DistrictListModel) {

                // The tapped item's id goes as the "id" extra, and the navigation is given request
                // code 22 and a login navigation callback.
                ARouter.getInstance().build("/base/path/InformationActivity").withString("id", position.id)
                    .navigation(activity, 22, LoginNavigationCallbackImpl())

            }

        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter


        // The first request uses the current page value and is skipped when no id was passed.
        if (cId != null) {
            informationModel.getList(page, cId!!)

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_information, container, false)
    }

}
