/*
 * Shows a paged list of integral records loaded through MineDetailsViewModel, with
 * pull-to-refresh, load-more and three filter tabs. Every request goes through getIntegral with
 * the current type and page, and the integral observer stops both refresh animations, then
 * replaces or extends the shared list and notifies the adapter. The page and type fields are
 * shared by all listeners, so each trigger must set them before calling getIntegral. A loginFail
 * event opens the login route with request code 1, and a successful return reloads the first page.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.MineIntegralMode
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.adapter.IntegralRecycler
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.MineDetailsViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.util.ArrayList

class IntegralActivity : BaseActivity() {
    /**
     * Lazy, so the activity-scoped ViewModel is fetched only on first access.
     */
    private val model: MineDetailsViewModel by lazy { ViewModelProvider(this).get(MineDetailsViewModel::class.java) }
    /**
     * One-based page number sent as a string; load-more increments it, while refresh, filter
     * changes and login return reset it to 1.
     */
    private var page = 1
    /**
     * Backing list passed to the adapter; it is changed only in the integral observer.
     */
    private val data = ArrayList<MineIntegralMode>()
    private lateinit var adapter: IntegralRecycler
    /**
     * Filter value sent with every request: empty for the first tab, "1" or "2" for the others.
     */
    private var type = ""

    // Filled from the "num" intent extra by the ARouter syringe
    @JvmField
    var num: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        model.loginFail.observe(this, Observer {
            // Request code 1 is the one onActivityResult checks before reloading.
            ARouter.getInstance().build("/base/path/login").withString("type", it).navigation(this, 1)
        })
        model.integral.observe(this, Observer<Collection<MineIntegralMode>> {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            // After a refresh, page is 1, so old rows are cleared first; after one load-more, page
            // is 2 and the results are appended.
            if (page == 1) {
                data.clear()
            }
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // Initial load uses the empty filter and page 1.
        model.getIntegral(type, page.toString())
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            page += 1
            model.getIntegral(type, page.toString())
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1;
            model.getIntegral(type, page.toString())
        }
        // Load-more stays off while the rows do not fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        adapter = IntegralRecycler(this, data);
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter;
        findViewById<TextView>(R.id.user_integral_text).text = num
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        findViewById<TextView>(R.id.integral_type_1).setOnClickListener {
            onType("")
        }
        findViewById<TextView>(R.id.integral_type_2).setOnClickListener {
            onType("1")
        }
        findViewById<TextView>(R.id.integral_type_3).setOnClickListener {
            onType("2")
        }
    }

    // Switches the record filter and reloads from the first page
    private fun onType(newType: String) {
        type = newType;
        page = 1
        model.getIntegral(type, page.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when login returned OK, resetting page so the observer replaces the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            page = 1
            model.getIntegral(type, page.toString())
        }
    }
}
