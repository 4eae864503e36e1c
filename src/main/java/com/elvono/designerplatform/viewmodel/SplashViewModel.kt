/*
 * Drives the splash screen through two coroutine jobs. loadLoginState reads the stored token and
 * agreement flag, then either asks the UI to show the agreement dialog or posts whether to go
 * home. getSplash increments a stored start counter and publishes the splash result list when the
 * server reports success. Both jobs run through launch helpers that catch failures.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.request.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel(context: Application) : BaseViewModel(context) {
    private val isToHomeData by lazy { MutableLiveData<Boolean>() }
    val showDialog by lazy { MutableLiveData<Boolean>() }
    val splashResult by lazy { MutableLiveData<ArrayList<String>>() }

    fun isToHome(): LiveData<Boolean> = isToHomeData

    fun loadLoginState() {
        launch({
            // The token is read on the IO dispatcher. isLogin is true for a non-empty token and
            // null if getString returns null.
            val isLogin = withContext(Dispatchers.IO) {
                val token =
                    SharedPrefs.get().getString(context, SharedPrefs.token, "")
                token?.isNotEmpty()
            }

            val agree = SharedPrefs.get().getString(context, SharedPrefs.agree, "0")
            // When the flag is unset it defaults to "0", so the dialog is requested instead of
            // navigation.
            if (agree == "0") {
                showDialog.value = true
            } else {
                try {
                    isToHomeData.value = isLogin
                } catch (e: Exception) {
                    isToHomeData.value = false
                }
            }
        }, {
        })
    }

    // Runs the task in the view model scope; failures are logged and passed to the error handler.
    override fun launch(
        task: suspend () -> Unit,
        error: suspend (Throwable) -> Unit
    ): Job = viewModelScope.launch {
        try {
            task()
        } catch (e: Throwable) {
            Log.e("BaseViewModel", e.message.toString())
            error(e)
        }
    }

    fun getSplash(id: String) {
        launchNoDialog({
            // When the counter is unset it starts at 1, so the first call sends 1 and stores 2.
            var count = SharedPrefs.get().getInt(
                context,
                SharedPrefs.start_count,1
            )
            SharedPrefs.get().putInt(context, SharedPrefs.start_count, count + 1)
            val data = HttpRequest.RetrofitClient(context).request.getSplash(id, count)
            // Only status "1" updates splashResult; other statuses leave the previous value
            // untouched.
            if (data.status == "1") {
                splashResult.value = data.result
            }
        }, {

        })
    }

}
