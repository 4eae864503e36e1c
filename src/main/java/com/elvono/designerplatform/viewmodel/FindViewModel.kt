/*
 * Loads the category list over HTTP without a loading dialog and publishes it to observers of
 * categoryResult.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CategoryModel
import app.ym.com.network.request.HttpRequest

class FindViewModel(context: Application) : BaseViewModel(context) {
    val categoryResult by lazy { MutableLiveData<Collection<CategoryModel>>() }

    fun getCategory() {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getCategory()
            // Only status "1" publishes a result; any other status, like a thrown error, leaves
            // observers with the last list they received.
            if (response.status == "1") {
                categoryResult.value = response.result
            }
        }, {
            // Errors are ignored
        })
    }
}
