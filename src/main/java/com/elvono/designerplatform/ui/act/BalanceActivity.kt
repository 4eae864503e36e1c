/*
 * Shows the amount passed in num and a paged list of balance records. The page field is shared:
 * refresh sets it to 1, load-more increments it, and the money observer uses it to decide between
 * replacing and appending records in data. The adapter holds that same list, so
 * notifyDataSetChanged shows the changes. A loginFail event opens the login screen with request
 * code 1, and an OK return reloads page 1.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.MineMoneyMode
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.adapter.MineMoneyRecycler
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.MineDetailsViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_money.*

class BalanceActivity: BaseActivity() {

    private lateinit var adapter: MineMoneyRecycler
    private val model: MineDetailsViewModel by lazy { ViewModelProvider(this).get(MineDetailsViewModel::class.java) }
    // A 1-based page counter. It must be updated before getMoney is called, because the observer
    // reads it when the result arrives.
    private var page = 1

    // The same list instance is given to the adapter and is only mutated in place, never replaced.
    private val data: ArrayList<MineMoneyMode> = ArrayList()

    @JvmField
    var num: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money)

        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        break_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        model.money.observe(this, object : Observer<Collection<MineMoneyMode>> {
            override fun onChanged(mineMoneyMode: Collection<MineMoneyMode>?) {
                // Both finish calls run on every result, whichever gesture started the load.
                refresh.finishRefresh()
                refresh.finishLoadMore()
                // Example: a pull-to-refresh sets page to 1, so the old rows are cleared and
                // replaced. Loading page 3 appends to the rows already shown.
                if (page == 1) data.clear()
                // Assumes the view model never posts a null collection.
                data.addAll(mineMoneyMode!!)
                this@BalanceActivity.adapter.notifyDataSetChanged()
            }
        })
        model.loginFail.observe(this, object : Observer<String> {
            override fun onChanged(type: String?) {
                // Request code 1 is what onActivityResult checks before reloading.
                ARouter.getInstance().build("/base/path/login").withString("type",type).navigation(
                    this@BalanceActivity,
                    1
                )
            }
        })

        model.getMoney(page.toString())

        money_text.text = num

        refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                model.getMoney(page.toString())
            }
        })
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                model.getMoney(page.toString())
            }
        })
        // Load-more is not offered while the list does not fill the screen.
        refresh.setEnableLoadMoreWhenContentNotFull(false)

        recyclerView.setLayoutManager(LinearLayoutManager(this))
        adapter = MineMoneyRecycler(this, data)
        recyclerView.setAdapter(adapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // After a successful login, loading restarts from the first page, which also clears
            // the old rows.
            page = 1
            model.getMoney(page.toString())
        }
    }
}
