/*
 * Fetches goods details, goods pages, cart adds, option pickers and coupons, and exposes each
 * result in its own LiveData field. Each method builds a new HttpRequest.RetrofitClient, runs the
 * request inside launch or launchNoDialog from BaseViewModel, and treats status "1" as success. On
 * status "4", the cart, picker and coupon methods all post the status into the single addFail
 * field, so one observer sees that case from any of them. Values are assigned through value, which
 * LiveData only permits on the main thread.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.CouponListModel
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.NewChildTabListModel
import app.ym.com.network.model.NewGoodsListModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.request.HttpRequest

class GoodsViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Fields declared by lazy are created on first read, and every later post goes to that same
     * instance.
     */
    val goodsListResult: MutableLiveData<Collection<GoodsModel>> by lazy { MutableLiveData<Collection<GoodsModel>>() }
    val tabsListResult: MutableLiveData<Collection<NewChildTabListModel>> = MutableLiveData()
    val allResult: MutableLiveData<NewGoodsListModel> = MutableLiveData()
    val goodsDetailResult: MutableLiveData<GoodsModel> = MutableLiveData()
    val addResult: MutableLiveData<DemoModel> by lazy { MutableLiveData<DemoModel>() }
    val addFail: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val pickerResult: MutableLiveData<PickerModel> by lazy { MutableLiveData<PickerModel>() }
    val couponResult: MutableLiveData<ArrayList<CouponListModel>> by lazy { MutableLiveData<ArrayList<CouponListModel>>() }
    val couponGetResult: MutableLiveData<DemoModel> by lazy { MutableLiveData<DemoModel>() }

    /**
     * 获取商品详情
     */
    fun getGoodsDetail(id: String) {
        launchNoDialog({
            // Any status other than "1" leaves goodsDetailResult unchanged and shows nothing.
            val data = HttpRequest.RetrofitClient(context).request.getGoodsDetail(id)
            if (data.status == "1") {
                goodsDetailResult.value = data.result
            }
        }, {})
    }

    /**
     * 获取商品
     */
    fun getGoodsList(
        category_id: String,
        sort: String,
        sales: String,
        price: String,
        search: String,
        pageindex: String
    ) {
        launchNoDialog({
            // The page size is fixed at "10". goodsListResult is replaced with just this page's
            // goods rather than appended, so collecting pages falls to whoever observes it.
            val data = HttpRequest.RetrofitClient(context).request.getGoodsList(
                category_id, sort, sales, price, search, pageindex, "10"
            )
            if (data.status == "1") {
                allResult.value = data.result
                // tabs are only filled from the first response that carries them
                if (tabsListResult.value.isNullOrEmpty()) {
                    tabsListResult.value = data.result.child
                }
                goodsListResult.value = data.result.goods
            }
        }, {})
    }

    /**
     * 添加购物车
     */
    fun addCart(
        id: String,
        optionid: String,
        total: String
    ) {
        launch({
            // The fourth argument is always "false". On status "4", addFail receives the string
            // "4".
            val data = HttpRequest.RetrofitClient(context).request.addCart(
                id, optionid, total,"false"
            )
            if (data.status == "1") {
                Toast.makeText(context, "已加至购物车", Toast.LENGTH_SHORT).show()
                addResult.value = data.result
            } else if (data.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                addFail.value = data.status
            } else {
                // Any status other than "1" or "4" shows the message carried in data.result.
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 获取选项
     */
    fun getPicker(
        id: String
    ) {
        launch({
            // Branches the same way as addCart, so a status "4" here also lands in addFail.
            val data = HttpRequest.RetrofitClient(context).request.getPicker(
                id
            )
            if (data.status == "1") {
              pickerResult.value = data.result
            } else if (data.status == "4") {
              Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
              addFail.value = data.status
            } else {
              Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 获取优惠券
     */
    fun getCoupon(
      id: String
    ) {
        launch({
            // The second argument is fixed at "1". There is no else branch, so statuses other than
            // "1" and "4" update nothing and show no toast.
            val data = HttpRequest.RetrofitClient(context).request.getCoupon(
                id, "1"
            )
            if (data.status == "1") {
               couponResult.value = data.result
            } else if (data.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                addFail.value = data.status
            }
        }, {})
    }

    /**
     * 领券
     */
    fun getCouponById(
        id: String
    ) {
        launch({
            val data = HttpRequest.RetrofitClient(context).request.getCouponById(id)
            if (data.status == "1") {
                // A claimed coupon goes to couponGetResult. couponResult is left as it was, so the
                // shown list is only refreshed by another getCoupon call.
                couponGetResult.value = data.result
            } else if (data.status == "4") {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show()
                addFail.value = data.status
            } else {
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }
}
