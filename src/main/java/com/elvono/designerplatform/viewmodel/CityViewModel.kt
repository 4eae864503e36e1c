/*
 * Fetches the child cities for a parent id and publishes them to observers through LiveData.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CityModel
import app.ym.com.network.request.HttpRequest

class CityViewModel (context: Application) : BaseViewModel(context) {
    val actsListResult by lazy {
        MutableLiveData<Collection<CityModel>>()
    }

    /**
     * Only a status of "1" updates actsListResult. Other statuses and failures keep the previous
     * value and reach an empty error handler.
     */
    fun getList(parentId:String) {
        launchNoDialog({
            val result=HttpRequest.RetrofitClient(context).request.getCityList(parentId)
            if (result.status=="1"){
                actsListResult.value=result.result.data
            }
        }, {
        })

    }
}
