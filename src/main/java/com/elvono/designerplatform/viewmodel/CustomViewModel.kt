/*
 * Requests the custom goods list for a category and exposes the whole result object through
 * infoResult for observers.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CustomGoodsListModel
import app.ym.com.network.request.HttpRequest

/**
 * 定制商品列表获取ViewModel层
 */
class CustomViewModel(context: Application) : BaseViewModel(context) {

    val infoResult: MutableLiveData<CustomGoodsListModel> by lazy {
        MutableLiveData<CustomGoodsListModel>()
    }


    fun getGoodsList(cate: String) {
        launchNoDialog({
            val result = HttpRequest.RetrofitClient(context).getRequest().getCustomGoodsList(cate)
            // When status is not "1" nothing is posted, so observers keep the last successful
            // result.
            if (result.status == "1") {
                infoResult.value = result.result
            }
        }, {

        })
    }

}
