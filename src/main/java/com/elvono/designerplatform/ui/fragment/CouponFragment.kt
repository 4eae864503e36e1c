/*
 * Shows one category's coupons in a paged list with pull-to-refresh and load-more. The category
 * comes from the "cate" argument. onViewCreated registers the result observer, wires both gesture
 * listeners and the adapter, and then requests page 1. Each listener sets page and calls
 * getCouponList. The observer reads that same page field to decide whether to replace or extend
 * the shared data list, then ends both animations.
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
import app.ym.com.network.model.CouponListModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.ui.adapter.CouponRecycler
import com.elvono.designerplatform.viewmodel.CouponViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CouponFragment : BaseFragment() {

    /**
     * ViewModelProvider(this) scopes the view model to the fragment, not its view, so it lives
     * across view recreation.
     */
    private val model:CouponViewModel by lazy { ViewModelProvider(this).get(CouponViewModel::class.java) }
    private lateinit var adapter:CouponRecycler
    /**
     * Page numbers start at 1, and the observer treats 1 as "replace". For example, refresh resets
     * this to 1 and clears the list, and the next load-more sends "2" and appends.
     */
    private var page = 1
    /**
     * Stays empty until onViewCreated reads the argument; both listeners send whatever value it
     * holds when they fire.
     */
    private var cate = ""
    /**
     * The adapter holds this same instance, so the list is changed in place and then announced
     * with notifyDataSetChanged.
     */
    private val data: ArrayList<CouponListModel> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers values only once the view lifecycle is started, after this method has
        // assigned the adapter the observer uses.
        model.couponListResult.observe(viewLifecycleOwner, object : Observer<ArrayList<CouponListModel>> {
            override fun onChanged(t: ArrayList<CouponListModel>) {
                // Only a first-page result drops the old items; later pages are appended behind
                // them.
                if (page == 1) {
                    data.clear()
                }
                // Both animations are ended because the observer cannot tell whether a refresh or
                // a load-more asked for this result.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                data.addAll(t)
                adapter.notifyDataSetChanged()

            }

        })

        // Load-more does not fire while the list is shorter than the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                model.getCouponList(page.toString(), cate)
            }

        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request, so the request carries the new number as
                // a string.
                page++
                model.getCouponList(page.toString(), cate)
            }

        })
        adapter = CouponRecycler(requireContext(), data, false)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<CouponListModel> {
            override fun onItemClick(type: Int, position: CouponListModel) {

            }

        })
        requireView().findViewById<RecyclerView>(R.id.shop_rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter

        page = 1
        // A missing argument or missing key gives an empty category.
        cate = arguments?.getString("cate") ?: ""
        model.getCouponList(page.toString(), cate)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coupon, container, false)
    }

}
