/*
 * Fetches the goods verification list for an id without a loading dialog and publishes the result
 * to infoResult for observers.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.VerGoodsModel
import app.ym.com.network.request.HttpRequest

class WriteOffViewModel(context: Application) : BaseViewModel(context) {
    //获取数据
    val infoResult: MutableLiveData<VerGoodsModel> by lazy {
        MutableLiveData<VerGoodsModel>()
    }
    //登录失效
    val loginFail: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    //获取数据
    fun getInfo(id: String) {
        launchNoDialog(
                block = {
                    val response = HttpRequest.RetrofitClient(context).getRequest().getGoodsVerList(id)
                    if (response.status == "1") {
                        infoResult.value = response.result
                    }
                }, error = {
        }


        )
    }
}
