package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CategoryModel
import app.ym.com.network.request.HttpRequest

class FindViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Created on first access; observers keep the last category list published.
     */
    val categoryResult by lazy { MutableLiveData<Collection<CategoryModel>>() }

    fun getCategory() {
        launchNoDialog({
            val service = HttpRequest.RetrofitClient(context).request
            val mCategoryModel = service.getCategory()
            // Any status other than "1" leaves categoryResult unchanged, so observers get no
            // update.
            if (mCategoryModel.status == "1") {
                categoryResult.value = mCategoryModel.result
            }
        }, {
            // Errors are ignored
        })
    }
}
