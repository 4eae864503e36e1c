/*
 * Sends address-book requests to the server and passes their outcomes to observers through
 * LiveData. Each call builds a Retrofit client from the application context inside a launch block.
 * A status of "1" counts as success and publishes to the matching LiveData; any other status shows
 * the server's message as a short toast. addResult and deleteResult receive the status string
 * itself, so observers only ever see "1".
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.AddressListData
import app.ym.com.network.request.HttpRequest

class AddressViewModel(context: Application) : BaseViewModel(context) {

     val addResult: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }
    val deleteResult: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    /**
     * Holds the list from the latest successful getAddress call and stays unset until one
     * succeeds.
     */
    val addressResult: MutableLiveData<ArrayList<AddressListData>> by lazy {
        MutableLiveData<ArrayList<AddressListData>>()
    }


    fun addAddress(map: HashMap<String, String>) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.addAddress(map)
            if (response.status == "1") {
                addResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }
    fun addAddress2(map: HashMap<String, String>) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.addAddress(map)
            if (response.status == "1") {
                addResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    fun deleteAddress(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.delAddress(id)
            if (response.status == "1") {
                deleteResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }
    fun getAddress() {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getAddress()
            // A status other than "1" leaves addressResult unchanged and shows no toast, unlike
            // the add and delete calls.
            if (response.status == "1") {
                addressResult.value = response.result
            }
        }, {})
    }
}
