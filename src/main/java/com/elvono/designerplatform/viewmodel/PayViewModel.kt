/*
 * Requests payment data for an order id through the network client and publishes each successful
 * reply into its own LiveData for observers. Each call builds a fresh RetrofitClient inside
 * launch. checkPay and creditPay treat status "1" as success and otherwise show the server's
 * message as a toast. The AliPay and WeChat calls treat error "0" as success and otherwise do
 * nothing.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.AliPayModel
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.PayModel
import app.ym.com.network.model.WXPayModel
import app.ym.com.network.request.HttpRequest

class PayViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Created lazily, so each LiveData exists only once first read or written.
     */
    val checkResult by lazy { MutableLiveData<HttpResponse<DemoModel>>() }
    val payResult by lazy { MutableLiveData<HttpResponse<PayModel>>() }
    val aliPayResult by lazy { MutableLiveData<AliPayModel>() }
    val wxPayResult by lazy { MutableLiveData<WXPayModel>() }

    fun checkPay(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.checkPay(id)
            // On any status but "1" nothing is posted, so checkResult observers see no update.
            if (response.status == "1") {
                checkResult.value = response
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    fun creditPay(id: String, ordersn: String) {
        launch({
            // Pays the order from the account balance
            val response = HttpRequest.RetrofitClient(context).request.checkPay(id, ordersn, "credit")
            if (response.status == "1") {
                payResult.value = response
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    fun getAliPay(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.getAliPay(id)
            // Unlike checkPay, failure here is dropped with no toast and no posted value.
            if (response.error == "0") {
                aliPayResult.value = response.alipay
            }
        }, {})
    }

    fun getWXPay(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.getWXPay(id)
            if (response.error == "0") {
                wxPayResult.value = response.wechat
            }
        }, {})
    }
}
