/*
 * Shows the user's own district posts as a paged, pull-to-refresh list, with like, comment,
 * post-delete and comment-delete actions. Loading and post deletion go through
 * InformationEditViewModel, likes and new comments through DistrictViewModel, and comment deletion
 * through InformationViewModel. Each result arrives on a LiveData observer that edits the shared
 * data list and then tells the adapter which rows changed. The page counter is shared by the
 * refresh and load-more listeners and by the result and error observers.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.SimpleCommentUserModel

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.DistrictRecycler
import com.elvono.designerplatform.ui.widget.CustomEditTextBottomPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.DistrictViewModel
import com.elvono.designerplatform.viewmodel.InformationEditViewModel
import com.elvono.designerplatform.viewmodel.InformationViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class MyDistrictActivity: BaseActivity() {

    private val model: InformationEditViewModel by lazy { ViewModelProvider(this).get(InformationEditViewModel::class.java) }
    private val dModel: DistrictViewModel by lazy { ViewModelProvider(this).get(DistrictViewModel::class.java) }
    private val informationModel: InformationViewModel by lazy { ViewModelProvider(this).get(InformationViewModel::class.java) }

    /**
     * One-based page number, sent as a string. Refresh resets it to 1, load-more adds 1, and a
     * failed load takes it back.
     */
    private var page = 1

    /**
     * The adapter is given this same list, so observers change it in place and then call a notify
     * method.
     */
    val data = ArrayList<DistrictListModel>()
    lateinit var adapter: DistrictRecycler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_my_information)

        this.findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        this.findViewById<TextView>(R.id.open_company).visibility = View.GONE

        // The liked item is found with indexOf, so it is matched by equality. The count is
        // adjusted after the flip, using the new state: if islike goes from false to true, like
        // "4" becomes "5"; if it goes from true to false, "5" becomes "4".
        dModel.likeResult.observe(this, {
            data[data.indexOf(it)].islike = !data[data.indexOf(it)].islike
            data[data.indexOf(it)].like = (data[data.indexOf(it)].like.toInt() + if (!data[data.indexOf(it)].islike) -1 else 1).toString()
            adapter.notifyItemChanged(data.indexOf(it))
        })
        // The new comment goes to the first post whose id equals cId. A null comment list is
        // created first, and return@observe stops the scan after that match.
        dModel.commentResult.observe(this, {
            data.forEachIndexed { index, item ->
                if (item.id == it.cId){
                    if (item.comment == null) item.comment = ArrayList()
                    item.comment!!.add(it)
                    adapter.notifyItemChanged(index)
                    return@observe
                }
            }
        })

        // Both spinners are finished because either a refresh or a load-more may have started this
        // request. Page 1 replaces the list and later pages append to it.
        model.infoResult.observe(this, {
            this.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            this.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            if (page == 1) data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })

        model.elseResult.observe(this, {
            // A failed load-more gives its page back, so the next pull asks for it again.
            if (page > 1) page--
            this.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            this.findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            Toast.makeText(this@MyDistrictActivity, it, Toast.LENGTH_SHORT).show()
        })

        // The deleted post is removed at the index of its equal item, and only that one row is
        // reported as removed.
        model.delResult.observe(this, {
            data.indexOf(it).apply {
                data.removeAt(this)
                adapter.notifyItemRangeRemoved(this, 1)
            }
        })

        // The first page is requested before the adapter is assigned. LiveData only delivers to
        // observers once the activity is started, so the adapter exists by then.
        model.getInfoDistrict(page.toString())

        this.findViewById<ImageView>(R.id.break_btn).setOnClickListener { this.finish() }

        // Load-more stays off while the list does not fill the screen, so a short first page
        // cannot trigger page 2 by itself.
        this.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        this.findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                model.getInfoDistrict(page.toString())
            }
        })
        this.findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                page += 1
                model.getInfoDistrict(page.toString())
            }
        })

        this.findViewById<RecyclerView>(R.id.content_recycler).layoutManager = LinearLayoutManager(this)
        adapter = DistrictRecycler(this, data, true)
        // The type codes are 1 for like, 2 for opening the comment input and 3 for confirming a
        // delete. The parameter named position carries the tapped post, not an index.
        adapter!!.setRecyclerCallback(object:MultipleRecyclerCallback<DistrictListModel>{
            override fun onItemClick(type: Int, position: DistrictListModel) {
                when(type){
                    1 -> dModel.setCircleLike(position)
                    2 -> {
                        XPopup.Builder(this@MyDistrictActivity)
                            .autoOpenSoftInput(true)
                            .asCustom(
                                CustomEditTextBottomPopup(this@MyDistrictActivity,
                                object : RecyclerCallback<String> {
                                    override fun onItemClick(comment: String) {
                                        // Only the post id and the text are sent. The list is
                                        // updated later, when commentResult reports back.
                                        dModel.setCircleComment(position.id, comment)
                                    }
                                })
                            )
                            .show()
                    }
                    3 ->{
                        XPopup.Builder(this@MyDistrictActivity)
                            .hasNavigationBar(false)
                            .asConfirm("您确认删除么？", null, "取消", "确定", object: OnConfirmListener{
                                override fun onConfirm() {
                                    // The row is not removed here. The delResult observer removes
                                    // it once the deletion is reported.
                                    model.deleteDistrict(position)
                                }
                            },null,false)
                            .show()
                    }
                }
            }
        })
        // Here type is used as the post's row index in data, and position is the comment itself.
        adapter!!.setDelCommentCallback(object:MultipleRecyclerCallback<SimpleCommentUserModel>{
            override fun onItemClick(type: Int, position: SimpleCommentUserModel) {
                XPopup.Builder(this@MyDistrictActivity)
                    .hasNavigationBar(false)
                    .asConfirm("您确认删除么？", null, "取消", "确定", object: OnConfirmListener{
                        override fun onConfirm() {
                            // The comment is removed from the list and the row redrawn straight
                            // after the request is made, without waiting for any result.
                            informationModel.delDistrict(position)
                            data[type].comment!!.indexOf(position).apply {
                                data[type].comment!!.removeAt(this)
                                adapter!!.notifyItemChanged(type)
                            }
                        }
                    },null,false)
                    .show()
            }
        })
        // The adapter is attached last, after both callbacks are set on it.
        this.findViewById<RecyclerView>(R.id.content_recycler).adapter = adapter
    }
}
