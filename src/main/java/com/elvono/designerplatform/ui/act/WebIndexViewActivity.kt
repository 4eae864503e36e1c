/*
 * Shows a shop web page inside a WebView and lets that page drive native actions through a
 * JavaScript bridge named "appFun". onCreate builds the page URL from BASE_URL, the url field and
 * the stored cookie, configures the view and installs the bridge and clients. Bridge calls are
 * dispatched by a type code to favourites, purchase, cart, closing, and two payment flows. WeChat
 * Pay goes through the IWXAPI created in onCreate. Alipay runs on a worker thread and hands its
 * result to mHandler on the main thread. File uploads store the page's callback, open the image
 * picker with request code 1112 and answer the callback in onActivityResult.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.WXPayInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.JavaScriptInterface
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.testModel.WebViewCallBack
import com.elvono.designerplatform.utils.PayResult
import com.elvono.designerplatform.viewmodel.GoodsViewModel
import com.elvono.designerplatform.viewmodel.HistoryViewModel
import com.elvono.designerplatform.wxapi.Constants
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 首页跳转到webAct
 */
class WebIndexViewActivity : BaseActivity() {

    // Created on first use and scoped to this activity; only addColl and cancelColl read it.
    private val model by lazy {
        ViewModelProvider(this).get(HistoryViewModel::class.java)
    }

    // Created on first use; only insertCar reads it.
    private val goodsModel by lazy {
        ViewModelProvider(this).get(GoodsViewModel::class.java)
    }

    // Path and query appended after BASE_URL + "app"; it is read only in onCreate, so it must be
    // set before then. Because onCreate adds "&source=1", a value such as "./index.php?x=1"
    // becomes BASE_URL + "app/index.php?x=1&source=1&cStr=…".
    @JvmField
    var url: String = ""

    // Pending file-chooser callback from the page, kept from onShowFileChooser until
    // onActivityResult; null while no chooser is open.
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null


    // Null until onCreate runs; payWX then does nothing because of the safe call.
    private var api: IWXAPI? = null

    // Copies the server's prepay fields into a PayReq, with the fixed package value the WeChat Pay
    // SDK expects for app payments. sendReq only hands the request off, and no result comes back
    // through this method.
    private fun payWX(data: WXPayInfo) {
        val req = PayReq()
        req.appId = data.appid
        req.partnerId = data.partnerid
        req.prepayId = data.prepay_id
        req.packageValue = "Sign=WXPay"
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        req.sign = data.sign
        api?.sendReq(req)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // Created before the bridge is installed, so a type 7 call from the page finds api set.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID)
        val cStr =
            SharedPrefs.get().getString(this, "Cookie", "") // 获取cookie
        // A leading "." is stripped, so "./a?b=1" and "/a?b=1" both yield BASE_URL +
        // "app/a?b=1&source=1&cStr=" + cookie.
        val url = HttpConfig.BASE_URL + "app" + ((if (this.url.startsWith(".")) this.url.substring(
            1
        ) else this.url)) + "&source=1&cStr=" + cStr
        val webSettings = veb_view?.settings
        webSettings?.apply {
            //支持javascript
            javaScriptEnabled = true
            // 支持自动打开多个窗口
            javaScriptCanOpenWindowsAutomatically = true
            // 将图片调整到适合webView的大小
            useWideViewPort = true
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            // 设置支持缩放
            setSupportZoom(false)
            // 设置显示缩放控件
            displayZoomControls = true
            // 不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            //开启DOM storage API功能,优化用户体验，建议开启
            domStorageEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            defaultTextEncodingName = "utf-8" //带有中文的页面就不会乱码
            // 设置加载此网页的时候优先级是最高的。
            setRenderPriority(WebSettings.RenderPriority.HIGH)
        }
        veb_view?.canGoBack()
        veb_view?.canGoForward()
        // The page calls methods on "appFun", and JavaScriptInterface passes them here as a type
        // code plus a WebViewCallBack. Codes that are not listed, such as 6, are ignored.
        veb_view?.addJavascriptInterface(JavaScriptInterface(object : MultipleRecyclerCallback<WebViewCallBack> {
            override fun onItemClick(type: Int, position: WebViewCallBack) {
                when (type) {
                    0 -> { //收藏
                        addColl(position.id)
                    }
                    1 -> {//取消收藏
                        cancelColl(position.id)
                    }
                    2 -> {//立即购买
                        perchase(position)
                    }
                    3 -> {//加入购物车
                        insertCar(position)
                    }
                    4 -> {//返回
                        finish()
                    }
                    5 -> {//购物车
                        openCart()
                    }
                    // 微信支付接口
                    7 -> {
                        // For codes 7 and 8 the id field carries the payment payload: a JSON
                        // string for WeChat Pay and an order string for Alipay.
                        payWX(position.id)
                    }
                    // 支付宝接口
                    8 -> {
                        payAli(position.id)
                    }
                }
            }
        }), "appFun")
        //加载需要显示的网页
        veb_view?.loadUrl(url)
        veb_view.webViewClient = object : WebViewClient() {
            // Compares hosts: links on BASE_URL's host load in this view, so the bridge stays
            // available to them. Any other link goes to an external ACTION_VIEW handler, and if
            // none exists the exception is swallowed and nothing happens. The method always
            // returns true, so the WebView never navigates by itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only the shop's own pages stay beside the appFun bridge; other links open outside.
                if (Uri.parse(url ?: "").host == Uri.parse(HttpConfig.BASE_URL).host) {
                    view?.loadUrl(url)
                } else {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url ?: "")))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                return true
            }
        }
        veb_view.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                p0: WebView?,
                p1: String?,
                p2: String?,
                p3: JsResult?
            ): Boolean {
                // Returning false from these dialog hooks leaves alert, confirm and prompt to the
                // default handling.
                return false
            }

            override fun onJsConfirm(
                p0: WebView?,
                p1: String?,
                p2: String?,
                p3: JsResult?
            ): Boolean {
                return false
            }

            override fun onJsPrompt(
                p0: WebView?,
                p1: String?,
                p2: String?,
                p3: String?,
                p4: JsPromptResult?
            ): Boolean {
                return false
            }

            // 上传
            override fun onShowFileChooser(
                p0: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                p2: FileChooserParams?
            ): Boolean {
                // Saves the callback before opening the picker; returning true tells the WebView
                // that onActivityResult will answer it.
                mFilePathCallback = filePathCallback
                startAlbum()
                return true
            }

        }

    }


    // 调用支付宝接口
    private val SDK_PAY_FLAG = 1

    // payV2 blocks, so it runs on a new thread. Its result map is posted to mHandler under
    // SDK_PAY_FLAG. If payV2 throws, the trace is printed, no message is sent and the user sees
    // nothing.
    private fun payAli(orderInfo: String) {
        val payRunnable = Runnable {
            try {
                val alipay = PayTask(this@WebIndexViewActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val payThread = Thread(payRunnable)
        payThread.start()

    }

    // 支付宝接口支付回调
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultInfo: String = result.result
                    val resultStatus: String = result.resultStatus
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivityForResult(
                            Intent(this@WebIndexViewActivity, PayFinishActivity::class.java),
                            1010
                        )
                    } else {
                        // Any other status, including an empty one, shows a failure dialog that
                        // includes the raw status text.
                        val builder = AlertDialog.Builder(this@WebIndexViewActivity)
                        builder.setTitle(R.string.pay_faild)
                        builder.setMessage(
                            getString(
                                R.string.pay_result_callback_msg_zfb,
                                resultStatus
                            )
                        )
                        builder.show()
                    }
                }
                else -> {
                }
            }
        }
    }


    // 微信支付接口
    private fun payWX(payInfoJson: String) {
        // Malformed JSON makes Gson throw, and payWX(data) is then never reached.
        val data = Gson().fromJson<WXPayInfo>(payInfoJson, WXPayInfo::class.java)
        payWX(data)
    }

    // 打开购物车界面
    private fun openCart() {
        // Opens the cart route with request code 1. The callback receives ARouter's navigation
        // outcome.
        ARouter.getInstance().build("/base/path/CartActivity").navigation(
            this@WebIndexViewActivity,
            1,
            LoginNavigationCallbackImpl()
        )
    }


    // 购买
    fun perchase(bean: WebViewCallBack) {
        // The whole bridge object is passed under the key "bean", so WebViewCallBack has to be
        // Parcelable.
        ARouter.getInstance().build("/base/path/OrderConfirmAct")
            .withParcelable("bean", bean)
            .navigation(
                this@WebIndexViewActivity,
                1,
                LoginNavigationCallbackImpl()
            )

    }

    // 加入购物车
    fun insertCar(bean: WebViewCallBack) {
        bean.let {
            // Forwards the goods id, the option and the quantity sent by the page; the view model
            // handles the result.
            goodsModel.addCart(
                it.id,
                it.option, it.num
            )
        }
    }


    fun addColl(id: String) {
        // The second argument is a flag string: "1" adds to favourites and "0" (in cancelColl)
        // removes.
        model.collection(id, "1")
    }

    fun cancelColl(id: String) {
        model.collection(id, "0")
    }
    // 去相册选择

    fun startAlbum() {
        var intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, 1112);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result with a Uri answers with a one-element array, and OK without data or a
        // cancel answers null. Every path clears the field, so each chooser is answered exactly
        // once.
        if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            // 如果没有选择文件 则返回null
            // Each chooser's callback is answered once, then dropped.
            val result = data?.data ?: run {
                mFilePathCallback?.onReceiveValue(null)
                mFilePathCallback = null
                return
            }
            mFilePathCallback?.onReceiveValue(arrayOf(result))
            mFilePathCallback = null
        } else if (requestCode == 1112) {
            mFilePathCallback?.onReceiveValue(null)
            mFilePathCallback = null
        }
    }

    override fun onBackPressed() {
        // Steps back through page history first and leaves the activity only when none is left;
        // the !! throws if the layout lacks veb_view.
        if (veb_view!!.canGoBack()) {
            veb_view?.goBack()
        } else {
            super.onBackPressed()

        }

    }


}
