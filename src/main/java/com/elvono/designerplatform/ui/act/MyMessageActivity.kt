/*
 * Lists the user's messages ten to a page, with pull-to-refresh and load-more. A single map
 * carries a fixed pagesize and a pageindex that is rewritten from page before each getAllMessage
 * call. messageListResult replaces the list for page 1 and appends for later pages, then notifies
 * the adapter, which holds the same list.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.MessageModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.adapter.MessageAdapter
import com.elvono.designerplatform.viewmodel.MessageViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.HashMap

class MyMessageActivity : BaseActivity() {
    private var page = 1
    private val model: MessageViewModel by lazy {
        ViewModelProvider(this).get(MessageViewModel::class.java)
    }
    private val list = ArrayList<MessageModel>()
    private lateinit var adapter: MessageAdapter
    /**
     * The same map instance is reused for every request, so pageindex must be updated before each
     * call.
     */
    private val map = HashMap<String, String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_message)

        model.messageListResult.observe(this, Observer{
            // Only the spinner that matches the request is finished: the refresh spinner for page
            // 1, and the load-more spinner otherwise.
            if (page == 1) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                list.clear()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
            list.addAll(it)
            adapter.notifyDataSetChanged()
        })

        map["pagesize"] = 10.toString()
        map["pageindex"] = page.toString()
        model.getAllMessage(map)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }

        // Load-more is off while the list does not fill the screen, so a short first page cannot
        // request page 2.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            page = 1
            map["pageindex"] = page.toString()
            model.getAllMessage(map)
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // For example, a second load-more sets page to 3 and sends pageindex "3".
            page++
            map["pageindex"] = page.toString()
            model.getAllMessage(map)
        }

        findViewById<RecyclerView>(R.id.shop_rv).layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(this, list)
        findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter

    }
}
