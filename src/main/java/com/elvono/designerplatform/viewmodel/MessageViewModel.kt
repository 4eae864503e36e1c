/*
 * Loads messages for the query parameters in the given map and publishes the list to
 * messageListResult. Only a response whose status is "1" updates the LiveData; any other status
 * keeps the previously published list.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.MessageModel
import app.ym.com.network.request.HttpRequest

import java.util.ArrayList
import java.util.HashMap

// 消息
class MessageViewModel(context: Application) : BaseViewModel(context) {
    val messageListResult by lazy { MutableLiveData<ArrayList<MessageModel>>() }
    //获取所有
    fun getAllMessage(map: HashMap<String, String>) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.getMessage(map)
            if (response.status == "1") {
                messageListResult.value = response.result
            }
        }, {
        })
    }

}
