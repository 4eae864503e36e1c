/*
 * Shows the user's addresses in a pull-to-refresh RecyclerView backed by AddressViewModel. The
 * model's three LiveData results drive reloads: a delete or add result calls getAddress again, and
 * the address result replaces the list contents, notifies the adapter and ends the refresh. Row
 * actions from AddressRecycler reach clickEvent as type codes that open the edit route, confirm a
 * delete or resend the address with a new default flag. Coming back from the add or edit route
 * with RESULT_OK also reloads.
 */
package com.elvono.designerplatform.ui.act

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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_my_dynamic.*

class MyAddressActivity : BaseActivity() {
    lateinit var adapter: AddressRecycler
    // This list is owned by the activity and handed to AddressRecycler; results are copied into
    // this same list with clear and addAll, so the adapter keeps seeing it.
    private var data: ArrayList<AddressListData> = ArrayList()
    // Lazy, so the ViewModelProvider lookup runs on first use inside onCreate and returns the
    // activity-scoped AddressViewModel.
    private val model: AddressViewModel by lazy {
        ViewModelProvider(this).get(
            AddressViewModel::class
                .java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_dynamic)
        // Shifts the toolbar content down by the status bar height.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // The string payload is ignored, and any delete result just reloads the list. The add
        // observer below does the same for new entries and for default-flag updates.
        model.deleteResult.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                model.getAddress()
            }
        })
        model.addResult.observe(this, object : Observer<String> {
            override fun onChanged(s: String?) {
                model.getAddress()
            }
        })
        model.addressResult.observe(this, object : Observer<ArrayList<AddressListData>> {
            override fun onChanged(address: ArrayList<AddressListData>) {
                data.clear()
                data.addAll(address)
                adapter.notifyDataSetChanged()
                // Ends the refresh indicator once the new data is in place, whether the load came
                // from a pull or from code.
                refresh.finishRefresh()
            }
        })
        break_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@MyAddressActivity.onBackPressed()
            }

        })
        add_address.setVisibility(View.VISIBLE)
        add_address.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/base/path/AddAddressAct")
                    .navigation(this@MyAddressActivity, 1, LoginNavigationCallbackImpl())
            }
        })
        // Load-more is off in both settings, so a refresh only reloads the full list.
        refresh.setEnableLoadMoreWhenContentNotFull(false)
        //刷新
        refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                model.getAddress()
            }
        })
        refresh.setEnableLoadMore(false)
        //刷新
        model.getAddress()
        adapter = AddressRecycler(this, data)
        // The second argument, though named position, is the row's AddressListData; it goes
        // straight to clickEvent along with the action type.
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<AddressListData> {
            override fun onItemClick(type: Int, position: AddressListData) {
                clickEvent(type, position)
            }
        })
        val spacesItemDecoration = SpacesItemDecoration()
        com.elvono.designerplatform.ui.widget.SpacesItemDecoration(20)
        commodity_list.addItemDecoration(spacesItemDecoration)
        commodity_list.layoutManager = LinearLayoutManager(this)
        commodity_list.adapter = adapter
    }

    // Types 0 and 1 both open the add/edit route with the row as "obj" and request code 1. Type 2
    // asks to delete by id, and 3 and 4 resend the whole address with isdefault "1" or "0". Any
    // other type does nothing.
    private fun clickEvent(type: Int, data: AddressListData) {
        when (type) {
            0 -> {
                ARouter.getInstance().build("/base/path/AddAddressAct")
                    .withParcelable("obj", data)
                    .navigation(this, 1, LoginNavigationCallbackImpl())
            }
            1 -> {
                ARouter.getInstance().build("/base/path/AddAddressAct")
                    .withParcelable("obj", data)
                    .navigation(this, 1, LoginNavigationCallbackImpl())
            }
            2//del
            -> showDeleteDialog(data.id)
            3
            -> {
                // Every field is rebuilt, so addAddress saves the row unchanged except for
                // isdefault. A null areaId is sent as an empty string, and areas joins province,
                // city and area with spaces: "P", "C", "A" gives "P C A".
                var map: HashMap<String, String> = HashMap()
                map["id"] = data.id
                map["realname"] = data.realname
                map["mobile"] = data.mobile
                map["address"] = data.address
                map["datavalue"] = data.datavalue
                map["isdefault"] = "1"
                map["areaId"] = data.areaId ?: ""
                map["areas"] = data.province + " " + data.city + " " + data.area
                model.addAddress(map)
            }
            4
            -> {
                var map: HashMap<String, String> = HashMap()
                map["id"] = data.id
                map["realname"] = data.realname
                map["mobile"] = data.mobile
                map["address"] = data.address
                map["datavalue"] = data.datavalue
                map["isdefault"] = "0"
                map["areaId"] = data.areaId ?: ""
                map["areas"] = data.province + " " + data.city + " " + data.area
                model.addAddress(map)
            }

        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads, and the request code is not checked; a cancelled return leaves
        // the list as it is.
        if (resultCode == RESULT_OK) {
            model.getAddress()

        }

    }

    private fun showDeleteDialog(aid: String) {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null)
        // The dialog layout's title, cancel and confirm views are looked up by id; the title id
        // comes from the com.lihang R class.
        val title = view!!.findViewById<TextView>(com.lihang.R.id.title)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val confirm = view.findViewById<TextView>(R.id.confirm)
        title.setText("确定删除该地址？")
        val builder = AlertDialog.Builder(this)
            .setView(view)
        // A custom title with empty text replaces the builder's default title area.
        val titleView = TextView(this)
        titleView.setGravity(Gravity.CENTER)
        titleView.setText("")
        builder.setCustomTitle(titleView)
        //最后创建一个AlertDialog并显示出来
        val dialog = builder.create()
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })
        // Confirm calls deleteAddress with the id and closes the dialog; the list reloads later
        // through the deleteResult observer, not here.
        confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                model.deleteAddress(aid)
                dialog.dismiss()
            }

        })
        dialog.show() //显示对话框

    }
}
