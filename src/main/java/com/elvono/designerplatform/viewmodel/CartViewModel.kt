/*
 * Wraps the cart and goods-option requests of HttpRequest for the screens that observe it. Each
 * public method runs one request inside launch or launchNoDialog from BaseViewModel and branches
 * on the response's string status. Status "1" puts the result, or the status itself, into one of
 * the lazily created LiveData fields. In the cart, picker and add calls, status "4" goes to
 * loginFail. Other statuses are mostly shown as a short Toast of the response message. Several
 * methods share one LiveData, so an observer learns which kind of action finished but not which
 * method started it.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.CartListModel
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.request.HttpRequest

class CartViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Created on first access only; it is written only when getCartList gets status "1".
     */
    val cartListResult by lazy { MutableLiveData<CartListModel>() }

    /**
     * Shared by getCartList, getPicker, getPicker2 and addCart, and it always receives the status
     * string, so after any of them fails this way it holds "4".
     */
    val loginFail by lazy { MutableLiveData<String>() }

    val commendListResult by lazy { MutableLiveData<ArrayList<GoodsModel>>() }

    /**
     * Written with "1" by both updateGoods overloads; setValue notifies observers even when the
     * value equals the old one, so every success reaches them, but quantity and option changes
     * look the same.
     */
    val updateResult by lazy { MutableLiveData<String>() }

    /**
     * Shared by selectGoods and optionGoods, which call the same selectCartGoods request, so
     * observers see both as one event.
     */
    val selectResult by lazy { MutableLiveData<String>() }

    val deleteResult by lazy { MutableLiveData<String>() }

    val pickerResult by lazy { MutableLiveData<PickerModel>() }

    /**
     * Filled by the same getPicker request as pickerResult; the separate field lets a second
     * observer get its own result without reacting to getPicker calls.
     */
    val picker2Result by lazy { MutableLiveData<PickerModel>() }

    val addResult by lazy { MutableLiveData<DemoModel>() }

    /**
     * 购物车
     * */
    fun getCartList() {
        // Only status "1" and "4" are handled; any other status leaves both LiveData untouched and
        // shows nothing.
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).getRequest().getCart()
            if ("1" == response.status) {
                // Assigning value is LiveData's setValue, which is only allowed on the main
                // thread, so this block must run there.
                cartListResult.value = response.result
            } else if ("4" == response.status) {
                loginFail.value = response.status
            }
        }, {})
    }

    /**
     * 猜你喜欢
     * */
    fun getCartCommendList(recommendPage:Int) {
        launchNoDialog({
            // Every other status, "4" included, is ignored, so a failed page leaves
            // commendListResult at its previous list.
            val response = HttpRequest.RetrofitClient(context).getRequest().getCartCommendList(recommendPage)
            if ("1" == response.status) {
                commendListResult.value = response.result
            }
        }, {})
    }

    /**
     * 改变数量
     * */
    fun updateGoods(id:String, optionid:String, total:String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).getRequest().updateCartGoods(id, optionid, total)
            if ("1" == response.status) {
                // Only the status is published and the result body is dropped.
                updateResult.value = response.status
            } else {
                // Every status other than "1", "4" included, ends here as a Toast of
                // result.message, so the response must carry a result even on failure.
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 切换商品规格
     * */
    fun updateGoods(id:String, optionid:String) {
        launchNoDialog({
            // Same request as the three-argument overload but without total, with the same result
            // handling.
            val response = HttpRequest.RetrofitClient(context).getRequest().updateCartGoods(id, optionid)
            if ("1" == response.status) {
                updateResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 选中
     * */
    fun selectGoods(id:String, select:String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).getRequest().selectCartGoods(id, select)
            if ("1" == response.status) {
                selectResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 变更选项
     * */
    fun optionGoods(id:String, select:String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).getRequest().selectCartGoods(id, select)
            if ("1" == response.status) {
                selectResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 删除
     * */
    fun deleteGoods(select:Array<String>) {
        launchNoDialog({
            // The whole selection goes in one request, and the array is passed on as given, empty
            // or not.
            val response = HttpRequest.RetrofitClient(context).getRequest().deleteCartGoods(select)
            if ("1" == response.status) {
                deleteResult.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 购物车选择商品规格
     * */
    fun getPicker(id:String) {
        // Uses launch instead of launchNoDialog, as getPicker2 and addCart also do.
        launch({
            val response = HttpRequest.RetrofitClient(context).getRequest().getPicker(id)
            if ("1" == response.status) {
                pickerResult.value = response.result
            } else if ("4" == response.status) {
                // For status "4" the Toast text is fixed instead of result.message, and loginFail
                // still gets the status.
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                loginFail.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 商品页选择商品规格
     * */
    fun getPicker2(id:String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).getRequest().getPicker(id)
            if ("1" == response.status) {
                picker2Result.value = response.result
            } else if ("4" == response.status) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                loginFail.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 商品页添加购物车
     * */
    fun addCart(id:String, optionid:String, total:String) {
        launch({
            // The fourth argument is always the literal "false"; only id, optionid and total vary
            // between calls.
            val response = HttpRequest.RetrofitClient(context).getRequest().addCart(id, optionid, total, "false")
            if ("1" == response.status) {
                Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                // The Toast is shown before addResult is set, so observers run after it has
                // appeared.
                addResult.value = response.result
            } else if ("4" == response.status) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                loginFail.value = response.status
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }
}
