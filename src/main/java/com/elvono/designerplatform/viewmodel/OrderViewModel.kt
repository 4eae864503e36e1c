/*
 * Wraps the order and cart requests of RetrofitClient for the screens, which observe the lazily
 * created LiveData fields instead of getting return values. Each public method runs one request
 * inside a block passed to launch or launchNoDialog from BaseViewModel, then routes the response
 * status into a field. Several methods share a target: both submit calls feed submitResult, the
 * four order-state actions feed orderFinishResult with the order id, and loginFail collects the
 * login-required signal from whichever call raised it. Every call builds a new RetrofitClient from
 * the application context, and no call depends on another having run first.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.OrderConfirmModel
import app.ym.com.network.model.OrderDetailModel
import app.ym.com.network.model.OrderListData
import app.ym.com.network.model.PickerModel
import app.ym.com.network.model.RedModel
import app.ym.com.network.model.SubmitOrderModel
import app.ym.com.network.request.HttpRequest.RetrofitClient
import com.elvono.designerplatform.testModel.WebViewCallBack
import okhttp3.MultipartBody

/**
 * Every call treats status "1" as success and posts the result. Status "4" means the user must log
 * in, so most calls show a login toast and post "4" to loginFail.
 */
class OrderViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Results are assigned through value, which LiveData allows only on the main thread, so the
     * blocks given to launch and launchNoDialog must run there.
     */
    val orderResult by lazy { MutableLiveData<OrderConfirmModel>() }
    val loginFail by lazy { MutableLiveData<String>() }
    val picker2Result by lazy { MutableLiveData<PickerModel>() }
    val addResult by lazy { MutableLiveData<DemoModel>() }
    val submitResult by lazy { MutableLiveData<SubmitOrderModel>() }
    val orderListResult by lazy { MutableLiveData<ArrayList<OrderListData>>() }
    val redResult by lazy { MutableLiveData<RedModel>() }
    /**
     * Holds data.result.total from getOrder; inside addCart and orderSubmitF0 a parameter of the
     * same name hides this field.
     */
    val total by lazy { MutableLiveData<String>() }
    val orderFinishResult by lazy { MutableLiveData<String>() }
    val commendListResult by lazy { MutableLiveData<ArrayList<GoodsModel>>() }
    val infoResult by lazy { MutableLiveData<OrderDetailModel>() }

    fun orderConfirmByCart(bean: WebViewCallBack?) {
        launchNoDialog({
            val data: HttpResponse<OrderConfirmModel> =
                if (bean != null) {
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    // A null or empty option is sent as "0", so option "" gives optionid=0, while
                    // num goes out under the name total.
                    builder.addFormDataPart("optionid", if (bean.option.isNullOrEmpty()) "0" else bean.option)
                    builder.addFormDataPart("id", bean.id)
                    builder.addFormDataPart("total", bean.num)
                    RetrofitClient(context).request.addCaculate(builder.build().parts())
                } else {
                    RetrofitClient(context).request.orderConfirm()
                }
            // Statuses other than "1" and "4" fall through with no toast and no LiveData update.
            when (data.status) {
                "1" -> {
                    orderResult.value = data.result
                }
                "4" -> {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    loginFail.value = data.status
                }
            }
        }, {})
    }

    fun getPicker2(id: String) {
        launch({
            val data = RetrofitClient(context).request.getPicker(id)
            when (data.status) {
                "1" -> {
                    picker2Result.value = data.result
                }
                "4" -> {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    loginFail.value = data.status
                }
                else -> {
                    // The error message is read from data.result, so a failed response still needs
                    // a non-null result.
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun addCart(id: String, optionid: String, total: String) {
        launch({
            // The fourth argument is always the literal "false".
            val data = RetrofitClient(context).request.addCart(id, optionid, total, "false")
            when (data.status) {
                "1" -> {
                    Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                    addResult.value = data.result
                }
                "4" -> {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    loginFail.value = data.status
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun orderSubmit(request: HashMap<String, String>) {
        launchNoDialog({
            val data = RetrofitClient(context).request.orderSubmit(request)
            when (data.status) {
                "1" -> {
                    // orderSubmitF0 posts to this same field, so observers cannot tell which
                    // submit produced the value.
                    submitResult.value = data.result
                }
                "4" -> {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    loginFail.value = data.status
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun orderSubmitF0(remark: String, addressid: String, user_id: String, optionid: String,
                      total: String, id: String, couponId: String, deducredit: String) {
        launchNoDialog({
            // A fixed "0" is passed in the seventh position, between id and couponId.
            val data = RetrofitClient(context).request.orderSubmitF0(remark, addressid, user_id, optionid,
                    total, id, "0", couponId, deducredit)
            when (data.status) {
                "1" -> {
                    submitResult.value = data.result
                }
                "4" -> {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                    loginFail.value = data.status
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun getOrder(id: String, optionid: String) {
        launchNoDialog({
            // A negative option id is sent as an empty string, so "-1" becomes "" while "3" stays
            // "3"; a non-numeric string such as "" makes toInt throw NumberFormatException inside
            // the launched block.
            val oid = if (optionid.toInt() < 0) { "" } else { optionid }
            val data = RetrofitClient(context).request.getOrder(id, oid)
            // There is no login branch, and on any status but "1" the three fields keep their
            // previous values.
            when (data.status) {
                "1" -> {
                    // One response fills three fields, so observers of the list, red and total may
                    // see their updates arrive one after another.
                    orderListResult.value = data.result.list
                    redResult.value = data.result.red
                    total.value = data.result.total
                }
            }
        }, {})
    }

    fun orderFinish(id: String) {
        launch({
            val data = RetrofitClient(context).request.orderFinish(id)
            when (data.status) {
                "1" -> {
                    // The id is posted instead of the response, and orderDelete, orderCancel and
                    // orderCancelRefund post to the same field, so an observer only learns which
                    // order changed, not which action ran.
                    orderFinishResult.value = id
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun orderDelete(id: String) {
        launch({
            val data = RetrofitClient(context).request.orderDelete(id)
            when (data.status) {
                "1" -> {
                    orderFinishResult.value = id
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun orderCancel(id: String, remark: String) {
        launch({
            val data = RetrofitClient(context).request.orderCancel(id, remark)
            when (data.status) {
                "1" -> {
                    orderFinishResult.value = id
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun orderCancelRefund(id: String) {
        launch({
            val data = RetrofitClient(context).request.orderCancelRefund(id)
            when (data.status) {
                "1" -> {
                    orderFinishResult.value = id
                }
                else -> {
                    Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {})
    }

    fun getCartCommendList(recommendPage: Int) {
        launchNoDialog({
            val data = RetrofitClient(context).request.getCartCommendList(recommendPage)
            // The page number is passed through unchanged, and a success replaces the previous
            // list instead of appending to it.
            when (data.status) {
                "1" -> {
                    commendListResult.value = data.result
                }
            }
        }, {})
    }

    fun getOrderDetail(id: String) {
        launch({
            val data = RetrofitClient(context).request.getOrderDetail(id)
            // The result is posted without checking status, so a failed response still reaches
            // infoResult.
            infoResult.value = data.result
        }, {})
    }
}
