/*
 * Shows shipment tracking for an order in one of two modes: a goods list inside the refresh
 * layout, or a trace panel with courier details. On start it calls getInfo with the routed order
 * id. Three LiveData results switch modes. listResult fills the goods list, and tapping a goods
 * row sends its express fields to getInfo2. infoResult and infoResult2 both show the trace panel
 * and refill the shared trace list, but take the courier name and number from different places;
 * only infoResult also loads a thumbnail.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ym.com.network.model.LogisticsModel
import app.ym.com.network.model.OrderImgModel
import app.ym.com.network.model.TraceModel
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.TraceAdapter
import com.elvono.designerplatform.ui.adapter.TraceGoodsListRecycler
import com.elvono.designerplatform.viewmodel.LogisticsViewModel
import kotlinx.android.synthetic.main.activity_logistics_info.*

class LogisticsActivity : BaseActivity(){
    @Autowired(name = "id")
    @JvmField
    var orderId: String? = ""
    // Both adapters hold the data and data2 instances, which are cleared and refilled in place and
    // then notified, so those lists must never be reassigned.
    private lateinit var adapter: TraceAdapter
    private lateinit var adapter2: TraceGoodsListRecycler
    private val data = ArrayList<TraceModel>()
    private val data2 = ArrayList<OrderImgModel>()
    private val model: LogisticsViewModel by lazy { ViewModelProvider(this).get(LogisticsViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_info)
        break_btn.setOnClickListener { finish() }
        step_recycler.layoutManager =LinearLayoutManager(this)
        adapter = TraceAdapter(this, data)
        step_recycler.adapter = adapter
        // Hides the goods list, shows the trace panel, and replaces all trace entries with
        // expresslist.
        model.infoResult.observe(this, Observer<LogisticsModel>{
            refresh.visibility = View.GONE
            top_lay.visibility = View.VISIBLE
            nested.visibility = View.VISIBLE
            data.clear()
            data.addAll(it.expresslist)
            adapter.notifyDataSetChanged()
            company_text.text = it.order.expresscom
            numbers_text.text = it.order.expresssn
            Glide.with(this).load(it.goods[0].thumb)
                .into(image)
        })
        // Same view switch as infoResult, but entries come from it.list and courier fields from
        // the result itself; the image keeps whatever was loaded before.
        model.infoResult2.observe(this, {
            refresh.visibility = View.GONE
            top_lay.visibility = View.VISIBLE
            nested.visibility = View.VISIBLE
            data.clear()
            data.addAll(it.list)
            adapter.notifyDataSetChanged()
            company_text.text = it.expresscom
            numbers_text.text = it.expresssn
        })
        // finishRefresh ends the pull animation, whether the load came from a pull or from the
        // initial request.
        model.listResult.observe(this, Observer{
            refresh.finishRefresh()
            refresh.visibility = View.VISIBLE
            top_lay.visibility = View.GONE
            nested.visibility = View.GONE
            data2.clear()
            data2.addAll(it.goods)
            adapter2.notifyDataSetChanged()
        })
        refresh.setOnRefreshListener{
            model.getInfo(orderId ?: "")
        }
        // Load-more is off; only pull-to-refresh triggers another getInfo.
        refresh.setEnableLoadMore(false)
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter2 = TraceGoodsListRecycler(this, data2)
        // The parameter named position is the clicked item; its express, expresssn and expresscom
        // form the map sent to getInfo2.
        adapter2.setRecyclerCallback(object : RecyclerCallback<OrderImgModel>{
            override fun onItemClick(position: OrderImgModel) {
                val temp = HashMap<String, String>()
                temp["express"] = position.express
                temp["expresssn"] = position.expresssn
                temp["expresscom"] = position.expresscom
                model.getInfo2(temp)
            }
        })
        recycler.adapter = adapter2
        // Runs last so adapter2 is initialized before listResult can call notifyDataSetChanged on
        // it.
        model.getInfo(orderId ?: "")
    }

}
