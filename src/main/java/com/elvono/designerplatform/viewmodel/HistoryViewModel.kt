/*
 * Fetches, adds and deletes browsing-history entries and sets favorites through the HttpRequest
 * client, with each call run inside launchNoDialog from BaseViewModel. Every method checks the
 * response status string. On "1" it pushes one field of the result into a LiveData for the screen
 * to observe. Other statuses either post nothing or show a Toast. collection and addHistoryList
 * both write collectionResult, so an observer cannot tell which call produced a given favorite
 * value.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.GoodsModel
import app.ym.com.network.request.HttpRequest

class HistoryViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Created on first access and stays empty until a page request returns status "1".
     */
    val collectionListResult: MutableLiveData<ArrayList<GoodsModel>> by lazy {
        MutableLiveData<ArrayList<GoodsModel>>()
    }
    val collectionResult: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val addFail: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val deleteResult: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }



    fun getCollectionList(page:String) {
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.getHistoryList(page)
                if (result.status == "1") {
                    // Assigning value replaces the previous list, so observers get only this
                    // page's items, not pages gathered together.
                    collectionListResult.value = result.result.list
                }
            },
            error = { _ -> }
        )

    }
    fun collection(id:String,isfavorite:String){
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.addCollection(id,isfavorite)
                if (result.status == "1") {
                    collectionResult.value = result.result.isfavorite
                } else if(result.status == "4") {
                    // status "4": user is not logged in
                    Toast.makeText(context,"请先登录", Toast.LENGTH_SHORT).show()
                    // Observers receive the status string itself, "4".
                    addFail.value = result.status
                }
            },
            error = { _ -> }
        )
    }

    fun addHistoryList(id: String){
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.addHistoryList(id)
                if (result.status == "1") {
                    // Recording a view also reports that item's favorite state.
                    collectionResult.value = result.result.isfavorite
                }
            },
            error = { _ -> }
        )
    }
    fun deleteCollection(select:Array<String>){
        launchNoDialog(
            block = {
                val result = HttpRequest.RetrofitClient(context).request.deleteHistory(select)
                if (result.status == "1") {
                    deleteResult.value = result.result.url
                } else {
                    // Any status other than "1" shows the server's message, and deleteResult is
                    // not updated.
                    Toast.makeText(context,result.result.message, Toast.LENGTH_SHORT).show()
                }
            },
            error = { _ -> }
        )
    }
}
