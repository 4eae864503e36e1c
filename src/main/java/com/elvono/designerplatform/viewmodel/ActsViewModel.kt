/*
 * ViewModel that loads goods and activity lists, adds items to a cart and fetches picker data
 * through HttpRequest's Retrofit client, each call running inside BaseViewModel's launch or
 * launchNoDialog helpers. Every call treats status "1" as success and posts the result to a
 * LiveData for the UI to observe; other statuses are dropped or shown as toasts. Every failure
 * lambda is empty, so errors raise nothing beyond those toasts.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.NewChildTabListModel
import app.ym.com.network.model.NewGoodsListModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.request.HttpRequest

class ActsViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Shared by all four list loaders: each successful response replaces the whole collection, so
     * the call that finishes last wins and pages are not merged here.
     */
    val actsListResult by lazy { MutableLiveData<MutableCollection<GoodsModel>>() }
    val tabsListResult = MutableLiveData<Collection<NewChildTabListModel>>()
    val allResult = MutableLiveData<NewGoodsListModel>()
    val addResult by lazy { MutableLiveData<DemoModel>() }
    val addFail by lazy { MutableLiveData<String>() }
    val pickerResult by lazy { MutableLiveData<PickerModel>() }

    fun getGoodsList(category_id: String, pageindex: String) {
        launchNoDialog({
            // Page size is fixed at "10"; only category and page index vary.
            var data = HttpRequest.RetrofitClient(context).request.getGoodsList(category_id, pageindex, "10")
            if (data.status == "1") {
                allResult.value = data.result
                // Tabs are filled only while still null or empty, so later pages or categories
                // keep the first tab set; if the first response had no children, the next call
                // tries again.
                if (tabsListResult.value == null || tabsListResult.value?.size == 0) {
                    tabsListResult.value = data.result.child
                }
                actsListResult.value = data.result.goods
            }
        }, {})
    }

    fun getActsListToday(
        sort: String,
        order: String,
        search: String,
        page: String
    ) {
        launchNoDialog({
            var data = HttpRequest.RetrofitClient(context).request.getActsListToday(sort, order, search, page)
            // Any status other than "1" leaves actsListResult unchanged, with no message.
            if (data.status == "1") {
                actsListResult.value = data.result
            }
        }, {})
    }

    fun getActsListNew(
        sort: String,
        order: String,
        search: String,
        page: String
    ) {
        launchNoDialog({
            var data = HttpRequest.RetrofitClient(context).request.getActsListNew(sort, order, search, page)
            if (data.status == "1") {
                actsListResult.value = data.result
            }
        }, {})
    }

    fun getActsListFervent(
        sort: String,
        order: String,
        search: String,
        page: String
    ) {
        launchNoDialog({
            var data = HttpRequest.RetrofitClient(context).request.getActsListFervent(sort, order, search, page)
            if (data.status == "1") {
                actsListResult.value = data.result
            }
        }, {})
    }
    
    fun addCart(id: String, optionid: String, total: String) {
        launch({
            // The fourth argument is always "false" for every call from here.
            var data = HttpRequest.RetrofitClient(context).request.addCart(id, optionid, total, "false")
            if (data.status == "1") {
                Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                addResult.value = data.result
            } else if (data.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                addFail.value = data.status
            } else{
                // Any other status shows the server's own message taken from result.
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {  })
    }
    
    fun getPicker(id: String) {
        launch({
            var data = HttpRequest.RetrofitClient(context).request.getPicker(id)
            if (data.status == "1") {
                pickerResult.value = data.result
            } else if (data.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                addFail.value = data.status
            } else{
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {  })
    }
}
