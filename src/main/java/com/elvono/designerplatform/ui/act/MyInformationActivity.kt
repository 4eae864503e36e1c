/*
 * Shows the user's own information items as a paged list with pull-to-refresh and load-more, and
 * lets each row be opened or deleted. The activity keeps a page counter and a data list that it
 * shares with the adapter. A refresh resets the page to 1, a load-more raises it, and both send it
 * to getInfo as a string. Results come back on three LiveData streams: infoResult fills the list,
 * elseResult ends the spinners and shows the message, and delResult drops a deleted row.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.DistrictListModel

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.MyInformationRecycler
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.InformationEditViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class MyInformationActivity : BaseActivity() {
    /**
     * Created on first access and scoped to this activity, so the same view model survives a
     * configuration change.
     */
    internal val model: InformationEditViewModel by lazy {
        ViewModelProvider(this).get(
            InformationEditViewModel::class.java
        )
    }

    /**
     * The page number is 1-based and is always the page last requested; elseResult lowers it again
     * when a later page fails.
     */
    private var page = 1
    /**
     * The adapter holds this same list, so every change is made in place and then reported to the
     * adapter.
     */
    private val data = ArrayList<DistrictListModel>()
    private lateinit var adapter: MyInformationRecycler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_information)
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        // LiveData only delivers once the activity is started, so the adapter assigned later in
        // onCreate is ready before this runs. Both spinners are finished because the code does not
        // track which gesture started the load.
        model.infoResult.observe(this, Observer {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            // Page 1 replaces the list, and later pages append; for example, page 3's rows go
            // after those of pages 1 and 2.
            if (page == 1) data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })

        model.elseResult.observe(this, Observer {
            // A failed load-more gives its page back, so the next pull asks for it again.
            if (page > 1) page--
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        model.delResult.observe(this, Observer {
            // The row is found with indexOf, so the deleted model must compare equal to the one
            // held in the list.
            val index = data.indexOf(it)
            // A refresh may have replaced the list since; then this row is no longer there.
            if (index < 0) return@Observer
            data.removeAt(index)
            // Only the removed row is reported, so the adapter animates that row and leaves the
            // rest in place.
            adapter.notifyItemRangeRemoved(index, 1)
        })

        // Loads page 1 on open.
        model.getInfo(page.toString())

        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }

        findViewById<TextView>(R.id.open_company).setOnClickListener {
            // The company screen opens only when Account.merch_id is non-empty; otherwise a toast
            // is shown.
            if (Account.merch_id.isNotEmpty()) {
                ARouter.getInstance().build("/base/path/InformationCompanyActivity").navigation(
                    this,
                    22,
                    LoginNavigationCallbackImpl()
                )
            } else {
                Toast.makeText(this, "未获得授权，无权限访问", Toast.LENGTH_SHORT).show()
            }
        }

        // Load-more stays off while the list does not fill the screen, so a short first page
        // cannot trigger a request for page 2.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            model.getInfo(page.toString())
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // The page is raised before the request, and a failure rolls it back through
            // elseResult.
            page++
            model.getInfo(page.toString())
        }

        findViewById<RecyclerView>(R.id.content_recycler).layoutManager = LinearLayoutManager(this)
        adapter = MyInformationRecycler(this, data)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<DistrictListModel> {
            // Despite its name, position carries the row's model, not an index.
            override fun onItemClick(type: Int, position: DistrictListModel) {
                // 0 opens the item, 1 asks before deleting it
                when (type) {
                    0 -> ARouter.getInstance()
                        .build("/base/path/InformationActivity")
                        .withString("id", position.id)
                        .navigation(this@MyInformationActivity, 22, LoginNavigationCallbackImpl())
                    1 -> XPopup.Builder(this@MyInformationActivity).hasNavigationBar(false)
                        .asConfirm("您确认删除么？", null, "取消", "确定", object : OnConfirmListener {
                            override fun onConfirm() {
                                // The deletion is sent only after confirmation, and the row leaves
                                // the list when delResult reports it.
                                model.deleteInformation(position)
                            }
                        }, null, false).show()
                }
            }
        })
        findViewById<RecyclerView>(R.id.content_recycler).adapter = adapter
    }
}
