/*
 * Fetches one page of coupons for a category through the Retrofit client and publishes the list
 * through LiveData for observers to render.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CouponListModel
import app.ym.com.network.request.HttpRequest

class CouponViewModel(context: Application) : BaseViewModel(context) {

    val couponListResult: MutableLiveData<ArrayList<CouponListModel>> by lazy {
        MutableLiveData<ArrayList<CouponListModel>>()
    }

    fun getCouponList(page: String, cate: String) {
        launchNoDialog({
            val result = HttpRequest.RetrofitClient(context).getRequest().getCouponList(page, cate)
            // Only a status of "1" updates the LiveData; any other status leaves the previously
            // posted list unchanged.
            if (result.status == "1") {
                couponListResult.value = result.result.list
            }
        }, {

        })
    }

}
