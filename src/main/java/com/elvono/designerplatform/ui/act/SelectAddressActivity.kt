/*
 * Shows the user's saved addresses, lets them manage the list, and hands the chosen address back
 * to the screen that opened it. The view model's address results refill the shared `data` list
 * that the adapter shows. Its add and delete results only trigger a reload. Row taps reach
 * `clickEvent` as a type code plus the row's address, and each code leads to one of these steps:
 * return the address, open the edit screen, confirm deletion, or resubmit the address with a new
 * default flag. Returning from the add or edit screen with an OK result also reloads the list, so
 * every change ends with a fresh fetch.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.AddressListData

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.AddressRecycler
import com.elvono.designerplatform.ui.widget.SpacesItemDecoration
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.AddressViewModel

import kotlinx.android.synthetic.main.activity_my_dynamic.*

import java.util.ArrayList
import java.util.HashMap

/**
 *
 * 选择收货地址
 */
class SelectAddressActivity: BaseActivity() {
    private var data = ArrayList<AddressListData>()
    lateinit var adapter: AddressRecycler
    /**
     * 活动级别的 ViewModel
     */

    private val model: AddressViewModel by lazy { ViewModelProvider(this).get( AddressViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_dynamic)
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this@SelectAddressActivity), 0, 0)

        // 模型
        model.deleteResult.observe(this, Observer {
            // The observer ignores the delivered value, so any delete result reloads the list from
            // the server.
            model.getAddress()
        })

        // Type codes 3 and 4 in `clickEvent` also go through `addAddress`, so changing the default
        // flag reloads the list here too.
        model.addResult.observe(this, Observer {
            model.getAddress()
        })

        // The same list passed to the adapter below is refilled in place rather than replaced.
        model.addressResult.observe(this, Observer {
            data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
            // This also stops the pull-to-refresh indicator.
            refresh.finishRefresh()
        })



        break_btn.setOnClickListener {
            onBackPressed()
        }

        // Load-more is switched off twice, leaving pull-to-refresh as the only gesture on this
        // list.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        //下拉刷新
        refresh.setOnRefreshListener {
            model.getAddress()
        }
        refresh.setEnableLoadMore(false)

        model.getAddress()
        // The adapter must be assigned before the addressResult observer first runs. Observers registered
        // in onCreate only receive values once the activity is started, so the request above
        // cannot reach it too early.
        adapter= AddressRecycler(this@SelectAddressActivity,data, false)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<AddressListData>{
            override fun onItemClick(type: Int, position: AddressListData) {
                clickEvent(type, position)
            }
        })

        val decoration = SpacesItemDecoration()
        // The 20 spacing is set by calling a method on the decoration after it is constructed, not
        // through the constructor.
        decoration.SpacesItemDecoration(20)
        commodity_list.addItemDecoration(decoration)
        commodity_list.layoutManager = LinearLayoutManager(this@SelectAddressActivity)
        commodity_list.adapter=adapter


        add_address.visibility= View.VISIBLE
        add_address.setOnClickListener {
            // Request code 1 is used, and `onActivityResult` reloads the list after an OK result
            // from this screen.
            ARouter.getInstance().build("/base/path/AddAddressAct")
                    .navigation(this@SelectAddressActivity,1,LoginNavigationCallbackImpl())
        }
    }

    /**
     * `type` is the action code sent by the adapter callback, and `position` holds the tapped
     * row's `AddressListData`, not an index.
     */
    private fun clickEvent(type: Int, position: AddressListData) {
        when(type){
            0->{
                var address_intent = Intent();
                // The caller receives the whole address object under the "address" key, and this
                // screen closes right away.
                address_intent.putExtra("address",position)
                setResult(RESULT_OK, address_intent);
                finish()
            }
            1->{
                // This is the same route as adding, but the "obj" extra carries the existing
                // address so that screen edits it.
                ARouter.getInstance().build("/base/path/AddAddressAct").withParcelable("obj",position)
                    .navigation(this@SelectAddressActivity,1,LoginNavigationCallbackImpl())
            }
            2->{
                showDeleteDialog(position.id)
            }
            3->{
                // The full record is rebuilt with `isdefault` set to "1" and sent through
                // `addAddress`, so including `id` makes it an update of this row. For example,
                // province "A", city "B" and area "C" give areas "A B C", and a null `areaId`
                // becomes an empty string.
                var map=HashMap<String,String>()
                map["id"] = position.id
                map["realname"] = position.realname
                map["mobile"] = position.mobile
                map["address"] = position.address
                map["datavalue"] = position.datavalue
                map["isdefault"] = "1"
                map["areaId"] = position.areaId ?: ""
                map["areas"] = position.province +" "+position.city+" "+position.area
                model.addAddress(map)


            }
            4->{
                // This mirrors type 3, except that `isdefault` is "0", which clears the default
                // flag on this address.
                var map=HashMap<String,String>()
                map["id"] = position.id
                map["realname"] = position.realname
                map["mobile"] = position.mobile
                map["address"] = position.address
                map["datavalue"] = position.datavalue
                map["isdefault"] = "0"
                map["areaId"] = position.areaId ?: ""
                map["areas"] = position.province +" "+position.city+" "+position.area
                model.addAddress(map)

            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result from add or edit reloads
        // the list.
        if(resultCode== Activity.RESULT_OK){
            model.getAddress()
        }
    }
    private fun showDeleteDialog(aid: String) {
        // The confirm button sends the delete and closes the dialog, and the `deleteResult`
        // observer then refreshes the list.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null)
        val title = view.findViewById<TextView>(R.id.title)
        val cancel = view.findViewById<View>(R.id.cancel) as TextView
        val confirm = view.findViewById<View>(R.id.confirm) as TextView
        title.text="确定删除该地址？"
        val builder = AlertDialog.Builder(this).setView(view)
        val titleView = TextView(this)
        titleView.gravity=Gravity.CENTER
        // An empty, centred custom title replaces the dialog's default title area. The question
        // itself sits in the inflated layout.
        titleView.text=""
        builder.setCustomTitle(titleView)
        val dialog = builder.create()
        cancel.setOnClickListener { dialog.dismiss() }
        confirm.setOnClickListener {
            model.deleteAddress(aid)
            dialog.dismiss()
        }
        dialog.show()
    }
}
