/*
 * Exposes methods to JavaScript in a WebView page and turns each call into one
 * callback.onItemClick. The Int code names the action and a WebViewCallBack carries its arguments:
 * 0 addColl, 1 cancelColl, 2 perchase, 3 insertCar, 4 finish, 5 openCart, 6 showCoupon, 7 payWX, 8
 * payAli.
 */
package com.elvono.designerplatform.callback

import android.webkit.JavascriptInterface
import com.elvono.designerplatform.testModel.WebViewCallBack

/**
 * WebView runs these methods on its own background thread, so the callback is not called on the
 * main thread.
 */
class JavaScriptInterface(val callback: MultipleRecyclerCallback<WebViewCallBack>) {
    @JavascriptInterface
    fun addColl(id: String) {
        callback.onItemClick(0, WebViewCallBack(id))
    }

    @JavascriptInterface
    fun cancelColl(id: String) {
        callback.onItemClick(1, WebViewCallBack(id))
    }

    @JavascriptInterface
    fun perchase(id: String, num: String, option: String) {
        callback.onItemClick(2, WebViewCallBack(id, num, "", option))
    }

    @JavascriptInterface
    fun insertCar(id: String, num: String, option: String) {
        callback.onItemClick(3, WebViewCallBack(id, num, "", option))
    }

    /**
     * This overload reports the same code 2 as the three-argument one, with option left empty;
     * spec is always empty in both.
     */
    @JavascriptInterface
    fun perchase(id: String, num: String) {
        callback.onItemClick(2, WebViewCallBack(id, num))
    }

    @JavascriptInterface
    fun insertCar(id: String, num: String) {
        callback.onItemClick(3, WebViewCallBack(id, num))
    }

    //关闭
    @JavascriptInterface
    fun finish() {
        callback.onItemClick(4, WebViewCallBack(""))
    }

    //打开购物车
    @JavascriptInterface
    fun openCart(id: String) {
        callback.onItemClick(5, WebViewCallBack(""))
    }

    //显示优惠券
    @JavascriptInterface
    fun showCoupon() {
        callback.onItemClick(6, WebViewCallBack(""))
    }

    //微信支付
    @JavascriptInterface
    fun payWX(json: String) {
        // The JSON string is passed in the id field.
        callback.onItemClick(7, WebViewCallBack(json))
    }

    @JavascriptInterface
    fun payAli(json: String) {//支付宝支付
        callback.onItemClick(8, WebViewCallBack(json))
    }
}
