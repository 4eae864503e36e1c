/*
 * Shows a paginated feed of posts under a rotating image banner, and lets the user like posts,
 * comment on them, delete comments and open a company popup. onViewCreated first registers
 * observers on DistrictViewModel and InformationViewModel, then requests the banner and page 1 of
 * the list. Results come back through those observers, which change the shared data and advList in
 * place and notify their adapters. Refresh, load-more and the return from the edit screen all
 * share the page counter: page 1 replaces the list, and later pages append to it.
 */
package com.elvono.designerplatform.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.SimpleCommentUserModel

import com.lxj.xpopup.XPopup
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.act.DistrictEditActivity
import com.elvono.designerplatform.ui.adapter.BannerOnlyImage2Adapter
import com.elvono.designerplatform.ui.adapter.DistrictRecycler
import com.elvono.designerplatform.ui.widget.CustomEditTextBottomPopup
import com.elvono.designerplatform.ui.widget.DistrictBottomCompanyPopup
import com.elvono.designerplatform.viewmodel.DistrictViewModel
import com.elvono.designerplatform.viewmodel.InformationViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class MallDistrictFragment : BaseFragment() {
    private val model: DistrictViewModel by lazy {
        ViewModelProvider(this).get(DistrictViewModel::class.java)
    }
    private val informationModel: InformationViewModel by lazy {
        ViewModelProvider(this).get(InformationViewModel::class.java)
    }
    /**
     * Starts at 1. Refresh and a successful return from editing reset it to 1, and load-more
     * increments it before requesting.
     */
    private var page=1
    /**
     * Passed by reference to DistrictRecycler, so the observers edit this list directly and then
     * notify the adapter.
     */
    private val data = ArrayList<DistrictListModel>()
    private lateinit var adapter : DistrictRecycler
    private val advList = ArrayList<String>()
    private lateinit var advAdapter: BannerOnlyImage2Adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.failedResult.observe(viewLifecycleOwner, Observer {
            view.findViewById<View>(R.id.error_lay).visibility=View.VISIBLE
        })
        model.companyResult.observe(viewLifecycleOwner, Observer {
            XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(DistrictBottomCompanyPopup(requireContext(),it))
                .show()
        })
        // Finds the post by indexOf (equality) and flips islike before adjusting the count, so the
        // +1/-1 follows the new state. For example, like "5" with islike false becomes islike true
        // and "6", and a second toggle gives "5" again.
        model.likeResult.observe(viewLifecycleOwner, Observer {
            // Toggle the like state and adjust the like count accordingly
            data[data.indexOf(it)].islike=!data[data.indexOf(it)].islike
            data[data.indexOf(it)].like=
                (data[data.indexOf(it)].like.toInt()+if (data[data.indexOf(it)].islike) 1 else -1).toString()
            adapter.notifyItemChanged(data.indexOf(it))
        })
        // One observer serves both refresh and load-more, so it ends both indicators. For example,
        // after pages 1–3 are loaded, a pull-down sets page to 1, the list is cleared and the
        // result replaces it rather than appending.
        model.categoryResult.observe(viewLifecycleOwner, Observer {
            view.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            view.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            if (page == 1) {
                data.clear()
            }
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // Stops both indicators and shows the message, leaving the list as it was.
        model.elseResult.observe(viewLifecycleOwner, Observer {
            view.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            view.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            Toast.makeText(context,it,Toast.LENGTH_SHORT).show()
        })
        model.titleResult.observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.title_text).text=it
        })
        // Adds the new comment to the first post whose id equals cId, creating its comment list if
        // it is null. return@Observer stops after that match, and if no post matches nothing
        // changes.
        model.commentResult.observe(viewLifecycleOwner, Observer {
            data.forEachIndexed { index, item ->
                if (item.id == it.cId){
                    if (item.comment==null){
                        item.comment=ArrayList()
                    }
                    item.comment.add(it)
                    adapter.notifyItemChanged(index)
                    return@Observer
                }
            }
        })
        // Replaces the banner contents with each item's thumb.
        model.advResult.observe(viewLifecycleOwner, Observer {
            advList.clear()
            advList.addAll(it.map { item -> item.thumb })
            advAdapter.notifyDataSetChanged()
        })
        informationModel.delResult.observe(viewLifecycleOwner, Observer {
        })
        // The adapters are assigned further down. LiveData only delivers to observers once the
        // view lifecycle is started, which comes after this method returns, so both adapters exist
        // before any result is handled.
        model.getAdv("1")
        view.findViewById<ImageView>(R.id.plus_img).setOnClickListener {
            // Posting is allowed only when Account.circle is non-empty. Request code 22 is matched
            // in onActivityResult.
            if (Account.circle.isNotEmpty()){
                startActivityForResult(Intent(context, DistrictEditActivity::class.java), 22)
            }else{
                Toast.makeText(context,"未获得授权，无权限访问",Toast.LENGTH_SHORT).show()
            }
        }
        view.findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page=1
            model.getCircleList(page)
        }
        view.findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page++
            model.getCircleList(page)
        }
        // Load-more stays off while the rows do not fill the screen.
        view.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        model.getCircleList(page)
        view.findViewById<RecyclerView>(R.id.rv_rvliandong_Right).layoutManager = LinearLayoutManager(context)
        (view.findViewById<RecyclerView>(R.id.rv_rvliandong_Right).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        view.findViewById<RecyclerView>(R.id.rv_rvliandong_Right).isNestedScrollingEnabled=false
        adapter = DistrictRecycler(requireContext(), data)
        adapter.setRecyclerCallback(object :MultipleRecyclerCallback<DistrictListModel>{
            // The parameter named position holds the clicked item. Type 0 fetches the company by
            // openid, and the result appears as a popup through companyResult. Type 1 toggles the
            // like. Type 2 opens a comment input.
            override fun onItemClick(type:Int,position: DistrictListModel) {
                when(type){
                    0 -> {
                        model.getCompany(position.openid)
                    }
                    1 -> {
                        model.setCircleLike(position)
                    }
                    2 -> {
                        XPopup.Builder(context).autoOpenSoftInput(true)
                            .asCustom(CustomEditTextBottomPopup(context!!,object :RecyclerCallback<String>{
                                override fun onItemClick(comment: String) {
                                    // Sends the typed text with the post id. The saved comment
                                    // comes back through commentResult and is added there.
                                    model.setCircleComment(position.id,comment)
                                }

                            }))
                            .show()
                    }
                }
            }

        })
        adapter.setDelCommentCallback(object :MultipleRecyclerCallback<SimpleCommentUserModel>{
            // Here type carries the row index of the post in data, and position is the comment
            // itself.
            override fun onItemClick(type: Int, position: SimpleCommentUserModel) {
                XPopup.Builder(context)
                    .hasNavigationBar(false)
                    .asConfirm("您确认删除么？", null, "取消", "确定"
                        , {
                            // After the user confirms, the delete request is sent and the comment
                            // is removed locally at once, looked up by equality, then that row is
                            // redrawn. The delResult observer does nothing.
                            informationModel.delDistrict(position)
                            val pos = data[type].comment.indexOf(position)
                            data[type].comment.removeAt(pos)
                            adapter.notifyItemChanged(type)
                        }, null, false)
                    .show()
            }
        })
        view.findViewById<RecyclerView>(R.id.rv_rvliandong_Right).adapter = adapter


        // Circle indicator, a 4000 ms loop interval, a 300 ms slide, auto-looping, and no
        // interception of touch events.
        view.findViewById<Banner<*, *>>(R.id.banner).setIndicator(CircleIndicator(context))
        view.findViewById<Banner<*, *>>(R.id.banner).setLoopTime(4000L)
        view.findViewById<Banner<*, *>>(R.id.banner).setScrollTime(300)
        view.findViewById<Banner<*, *>>(R.id.banner).setIntercept(false)
        view.findViewById<Banner<*, *>>(R.id.banner).isAutoLoop(true)
        advAdapter =  BannerOnlyImage2Adapter(requireContext(), advList)
        // Fetched with concrete type arguments so that setAdapter accepts BannerOnlyImage2Adapter.
        view.findViewById<Banner<String, BannerOnlyImage2Adapter>>(R.id.banner).setAdapter(advAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Auto-scrolling runs only while the fragment is resumed. It is started here and stopped
        // in onStop.
        requireView().findViewById<Banner<*, *>>(R.id.banner).start()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<Banner<*, *>>(R.id.banner).stop()
    }

    // Reload the list after a new post was created in DistrictEditActivity
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for request 22 with RESULT_OK reloads the list from page 1.
        if (requestCode == 22 && resultCode == Activity.RESULT_OK){
            page=1
            model.getCircleList(page)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_district_mall, container, false)
    }

}
