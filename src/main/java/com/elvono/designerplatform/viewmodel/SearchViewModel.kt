/*
 * Searches goods, loads a goods picker and adds items to the cart through the Retrofit request
 * client, publishing each outcome on a LiveData field that the UI observes. Each public method
 * builds a new client from the application context, runs the request inside a block passed to
 * launchNoDialog or launch from BaseViewModel, and checks the response status string. A status of
 * "1" publishes the result. For the picker and cart calls, "4" shows a login prompt and publishes
 * "4" on addFail, while other statuses show the server message.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.request.HttpRequest

class SearchViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Both getGoodsList overloads write here, so observers cannot tell which query produced a
     * list, and each successful page replaces the previous value rather than appending to it.
     */
    val actsListResult: MutableLiveData<Collection<GoodsModel>> by lazy {
        MutableLiveData<Collection<GoodsModel>>()
    }

    val pickerResult: MutableLiveData<PickerModel> by lazy {
        MutableLiveData<PickerModel>()
    }

    val addResult: MutableLiveData<DemoModel> by lazy {
        MutableLiveData<DemoModel>()
    }

    /**
     * Shared by getPicker and addCart and only ever set to "4", so an observer cannot tell which
     * of the two calls failed.
     */
    val addFail: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * 获取搜索请求返回的内容
     */
    fun getGoodsList(keyword: String, page: String, sort: String, sales: String, price: String) {
        launchNoDialog(
            {
                val response = HttpRequest.RetrofitClient(context).getRequest()
                    .searchOrder(keyword, page, sort, sales, price)
                // Any status other than "1" is dropped silently, leaving actsListResult unchanged.
                if (response.status == "1") {
                    actsListResult.value = response.result
                }
            }, {}
        )
    }

    /**
     * 获取搜索Hashmap请求返回的内容
     */
    fun getGoodsList(keyword: HashMap<String, String>) {
        launchNoDialog(
            {
                val response = HttpRequest.RetrofitClient(context).getRequest()
                    .searchOrder(keyword)
                if (response.status == "1") {
                    actsListResult.value = response.result
                }
            }, {}
        )
    }

    /**
     * 获取Goods Picker
     */
    fun getPicker(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).getRequest()
                .getPicker(id)
            if (response.status == "1") {
                pickerResult.value = response.result
            } else {
                if (response.status == "4") {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    addFail.value = response.status
                } else {
                    // For any other failure status, the message is read from the result body and
                    // only toasted, and no LiveData is updated.
                    Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})

    }

    /**
     * 加入购物车
     */
    fun addCart(id: String, optionid: String, total: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).getRequest()
                .addCart(id, optionid, total, "false")
            if (response.status == "1") {
                Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                addResult.value = response.result
            } else {
                if (response.status == "4") {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    addFail.value = response.status
                } else {
                    Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }
}
