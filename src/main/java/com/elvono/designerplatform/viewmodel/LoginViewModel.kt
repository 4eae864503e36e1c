/*
 * Wraps the account network calls (sending a verification code, registering, the forget request
 * and logging in) for the screens that observe its LiveData. Each method sends one request through
 * the base class's launch helpers. It publishes to its own LiveData only when the response status
 * is "1", and otherwise shows the server's message in a toast. Login also copies the returned
 * token and account fields into HttpConfig, Account and SharedPrefs before it posts the user id,
 * so observers of loginResult find those stores already filled.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.request.HttpRequest
import com.elvono.designerplatform.Account
import java.util.HashMap

class LoginViewModel (context: Application): BaseViewModel(context) {

    /**
     * On success this holds the response status itself, so an observer only ever receives "1".
     */
    val sendCodeResult by lazy { MutableLiveData<String>() }
    /**
     * Carries the response's new_coupon flag, not simply whether registration succeeded.
     */
    val registerResult by lazy { MutableLiveData<Boolean>() }
    /**
     * On success this holds the server's message text.
     */
    val forgetResult by lazy { MutableLiveData<String>() }

    /**
     * loginResult is UserId
     */
    val loginResult by lazy { MutableLiveData<String>() }

    fun sendCode(phone: String, type: String) {
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.sendVer(phone, type)
                if (result.status == "1") {
                    sendCodeResult.value = result.status
                } else {
                    // Failure leaves sendCodeResult untouched, so observers get no signal and only
                    // the toast reports it.
                    Toast.makeText(context, result.result.message, Toast.LENGTH_SHORT)
                        .show()
                }
            },
            error = {
                Toast.makeText(context,  "发送验证码失败", Toast.LENGTH_SHORT)
                    .show()
            }
        )
    }

    /**
     * The field map is passed through unchanged, and the error callback is empty, so nothing is
     * shown from it.
     */
    fun register(map: HashMap<String, String>) {
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.register(map)
                if (result.status == "1") {
                    registerResult.value = result.result.new_coupon
                } else {
                    Toast.makeText(context, result.result.message, Toast.LENGTH_SHORT)
                        .show()
                }
            },
            error = { }
        )
    }

    fun forget(map: HashMap<String, String>) {
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.forget(map)
                if (result.status == "1") {
                    forgetResult.value = result.result.message
                } else {
                    Toast.makeText(context, result.result.message, Toast.LENGTH_SHORT)
                        .show()
                }
            },
            error = { }
        )
    }

    fun login(phone: String, code: String) {
        launch(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.login(phone, code, "1")
                if (result.status == "1") {
                    HttpConfig.token = result.result.token
                    Account.role = result.result.role
                    Account.userId = result.result.user_id
                    // Null openid, merch_id and circle values become empty strings here and in
                    // SharedPrefs, so later reads of these fields never get null.
                    Account.openid = result.result.openid ?:""
                    Account.merch_id = result.result.merch_id ?:""
                    Account.circle = result.result.circle?:""

                    SharedPrefs.get().putString(context, SharedPrefs.user_id, result.result.user_id)
                    SharedPrefs.get().putString(context, SharedPrefs.openid, result.result.openid ?: "")
                    SharedPrefs.get().putString(context, SharedPrefs.merch_id, result.result.merch_id ?: "")
                    SharedPrefs.get().putString(context, SharedPrefs.token, result.result.token)
                    // The role is persisted under the level key.
                    SharedPrefs.get().putString(context, SharedPrefs.level, result.result.role)
                    SharedPrefs.get().putString(context, SharedPrefs.circle, result.result.circle ?: "")
                    SharedPrefs.get().putString(context, SharedPrefs.lastLoginPhone, phone)

                    // Posted last, after every store above has been written.
                    loginResult.value = result.result.user_id
                } else {
                    Toast.makeText(context, result.result.message, Toast.LENGTH_SHORT)
                        .show()
                }
            },
            error = {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT)
                    .show()
            }
        )
    }

}
