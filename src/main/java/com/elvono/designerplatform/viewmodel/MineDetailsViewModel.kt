/*
 * Loads paged point and balance lists through the Retrofit client and hands them to observers
 * through LiveData. Each request checks the response status: "1" publishes the result list, "4"
 * shows a login toast and emits the status on loginFail, and any other status changes nothing.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.MineIntegralMode
import app.ym.com.network.model.MineMoneyMode
import app.ym.com.network.model.MinePageInfo
import app.ym.com.network.request.HttpRequest

class MineDetailsViewModel(context: Application) : BaseViewModel(context) {
    val loginFail by lazy { MutableLiveData<String>() }
    val integral by lazy { MutableLiveData<MutableCollection<MineIntegralMode>>() }
    val money by lazy { MutableLiveData<MutableCollection<MineMoneyMode>>() }

    fun getIntegral(type: String, pageindex: String) {
        launch({
            // The request takes the page index first and the type second, the reverse of this
            // method's parameter order.
            val response = HttpRequest.RetrofitClient(context).request.getIntegral(pageindex, type)
            if (response.status == "1") {
                integral.value = response.result.list
            } else if (response.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                // Observers of loginFail receive the status string "4", not a message text.
                loginFail.value = response.status
            }
        }) {

        }
    }

    /*我的余额*/
    fun getMoney(pageindex: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.getMoney(pageindex, "0")
            if (response.status == "1") {
                money.value = response.result.list
            } else if (response.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                loginFail.value = response.status
            }
        }) {

        }
    }

}
