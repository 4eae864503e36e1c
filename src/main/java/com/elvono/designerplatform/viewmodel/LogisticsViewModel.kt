/*
 * Fetches logistics data through the Retrofit client and publishes it to LiveData fields that
 * observers watch. getInfo sends its result to infoResult or listResult according to the number of
 * goods, and getInfo2 sends a differently typed result to infoResult2. A field is updated only
 * when the response status is "1"; any other status leaves every field unchanged.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.Logistics2Model
import app.ym.com.network.model.LogisticsModel
import app.ym.com.network.request.HttpRequest

import java.util.HashMap

/**
 * @description:    物流
 */
class LogisticsViewModel(context: Application) : BaseViewModel(context) {
    val infoResult by lazy { MutableLiveData<LogisticsModel>() }
    val infoResult2 by lazy { MutableLiveData<Logistics2Model>() }
    val listResult by lazy { MutableLiveData<LogisticsModel>() }

    // 只有一件商品时发到 infoResult，否则发到 listResult
    fun getInfo(id: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getLogisticsInfo(id)
            if (response.status == "1") {
                // An empty goods list also goes to listResult.
                if(response.result.goods.size==1){
                    infoResult.value = response.result
                }else{
                    listResult.value=response.result
                }
                
            }
        }, {
        })
    }

    /**
     * The map's entries are passed unchanged to getLogisticsInfo2.
     */
    fun getInfo2(map:HashMap<String,String>) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getLogisticsInfo2(map)
            if (response.status == "1") {
                    infoResult2.value = response.result

            }
        }, {
        })
    }


}
