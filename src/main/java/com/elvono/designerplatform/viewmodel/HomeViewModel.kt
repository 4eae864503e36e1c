/*
 * Fetches home data, images, picker options and goods lists through HttpRequest.RetrofitClient and
 * publishes each successful result into its own MutableLiveData for observers. Each call runs
 * inside launch or launchNoDialog from BaseViewModel, passing a request block and a failure block.
 * A response counts as success only when its status is "1". The cart and picker calls also handle
 * status "4" by showing a toast and writing that status into the shared addFail.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.HomeImgModel
import app.ym.com.network.model.HomeModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.request.HttpRequest

class HomeViewModel(context: Application) : BaseViewModel(context) {

    val homeResult by lazy { MutableLiveData<HomeModel>() }
    val imgResult by lazy { MutableLiveData<HomeImgModel>() }
    val addResult by lazy { MutableLiveData<DemoModel?>() }

    /**
     * Both addCart and getPicker write "4" here, so an observer cannot tell which call failed.
     */
    val addFail by lazy { MutableLiveData<String?>() }
    val pickerResult by lazy { MutableLiveData<PickerModel>() }
    val goodsByTimeResult by lazy { MutableLiveData<ArrayList<GoodsModel>>() }

    fun homeData() {
        launchNoDialog({
            // A new RetrofitClient is built on every call, and with makes the response's status
            // and result the receivers; any status other than "1" is dropped silently.
            with(HttpRequest.RetrofitClient(context).request.getHomeData()) {
                if (status == "1") {
                    // Setting value directly is allowed by LiveData only on the main thread, so
                    // the request block must resume there.
                    homeResult.value = result
                }
            }
        }, {})
    }

    fun getImg() {
        launchNoDialog({
            with(HttpRequest.RetrofitClient(context).request.getHomeIPImg()) {
                if (status == "1") {
                    imgResult.value = result
                }
            }
        }, {})
    }


    fun addCart(id: String, optionid: String, total: String) {
        launch({
            with(HttpRequest.RetrofitClient(context).request.addCart(id, optionid, total, "false")) {
                when (status) {
                    "1" -> {
                        Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                        addResult.value = result
                    }
                    "4" -> {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                        addFail.value = status
                    }
                    else -> Toast.makeText(context, result?.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun getPicker(id: String) {
        launch({
            with(HttpRequest.RetrofitClient(context).request.getPicker(id)) {
                when (status) {
                    "1" -> {
                        pickerResult.value = result
                    }
                    "4" -> {
                        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                        addFail.value = status
                    }
                    else -> Toast.makeText(context, result?.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun getGoodsByTime(id: String, page: String) {
        launchNoDialog({
            with(HttpRequest.RetrofitClient(context).request.getGoodsByTime(id, page)) {
                if (status == "1") {
                    // A status other than "1" leaves the previous list in place, whereas a failure
                    // clears it to an empty list.
                    goodsByTimeResult.value = result
                }
            }
        }, {
            // on failure, publish an empty list
            goodsByTimeResult.value = ArrayList()
        })
    }

    /**
     * The response is discarded and the failure block is empty, so callers see neither outcome.
     */
    fun deleteNewTacket() {
        launchNoDialog({
            HttpRequest.RetrofitClient(context).request.deleteNewTacket()
        }, {})
    }

    fun deleteOldTacket() {
        launchNoDialog({
            HttpRequest.RetrofitClient(context).request.deleteOldTacket()
        }, {})
    }

}
