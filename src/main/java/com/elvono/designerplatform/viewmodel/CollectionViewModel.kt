/*
 * Fetches, toggles and deletes collected goods through the Retrofit client, running each request
 * inside launchNoDialog and publishing results to LiveData fields. Each call builds a fresh client
 * from the application context and posts only for the status strings it checks.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.request.HttpRequest

class CollectionViewModel(context: Application) : BaseViewModel(context) {

    val collectionListResult: MutableLiveData<ArrayList<GoodsModel>> by lazy { MutableLiveData<ArrayList<GoodsModel>>() }
    val collectionResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val loginFail: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val deleteResult: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun getCollectionList(page: String) {
        launchNoDialog(
            {
                val data = HttpRequest.RetrofitClient(context).getRequest().getCollectionList(page)
                if (data.status == "1") {
                    // Only status "1" posts the list. Any other status leaves the old value, so
                    // observers see no update.
                    collectionListResult.value = data.result.list
                }
            }, {

            })
    }

    // Reports the caller's position instead of the server's favourite state
    fun collection(position: Int, id: String, isfavorite: String) {
        launchNoDialog(
            {
                val data = HttpRequest.RetrofitClient(context).getRequest().addCollection(id, isfavorite)
                if (data.status == "1") {
                    collectionResult.value = position.toString()
                } else if (data.status == "4") {
                    // Status "4" goes to loginFail. Statuses other than "1" and "4" post nothing.
                    loginFail.value = data.status
                }
            }, {

            })
    }

    /**
     * Shares collectionResult with the positional overload, so observers may receive either a
     * position such as "3" or the server's isfavorite value.
     */
    fun collection(id: String, isfavorite: String) {
        launchNoDialog(
            {
                val data = HttpRequest.RetrofitClient(context).getRequest().addCollection(id, isfavorite)
                if (data.status == "1") {
                    collectionResult.value = data.result.isfavorite
                } else if (data.status == "4") {
                    loginFail.value = data.status
                }
            }, {

            })
    }

    fun deleteCollection(select: Array<String>) {
        launchNoDialog(
            {
                val data = HttpRequest.RetrofitClient(context).getRequest().deleteCollection(select)
                if (data.status == "1") {
                    deleteResult.value = data.result.url
                } else {
                    // Any status other than "1" shows the server message as a toast instead of
                    // posting to deleteResult.
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }, {

            })
    }
}
