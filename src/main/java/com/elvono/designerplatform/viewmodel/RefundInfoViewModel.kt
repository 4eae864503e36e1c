/*
 * Fetches refund details by id over a Retrofit client and posts successful results to infoResult.
 * Both fetch methods write the same LiveData, so an observer sees whichever response arrived last
 * and cannot tell which request produced it.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.RefundDetailModel
import app.ym.com.network.request.HttpRequest

class RefundInfoViewModel(context: Application) : BaseViewModel(context) {

    val infoResult: MutableLiveData<RefundDetailModel> by lazy { MutableLiveData<RefundDetailModel>() }
    val loginFail: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 获取退款详情
     */
    fun getInfo(id:String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getRefund(id)
            // Only status "1" publishes a value; any other status leaves infoResult holding its
            // previous value.
            if (response.status=="1") infoResult.value = response.result
        }, {

        })
    }

    /**
     * 获取单个退款详情
     */
    fun getSingleInfo(id:String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getRefundSingle(id)
            // Like getInfo, this replaces infoResult only when status is "1".
            if (response.status=="1") infoResult.value = response.result
        }, {

        })
    }
}
