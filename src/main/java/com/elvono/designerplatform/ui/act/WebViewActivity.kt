/*
 * Shows a goods detail page in a Tencent X5 WebView and bridges it to native shop features.
 * onCreate first subscribes to HistoryViewModel and GoodsViewModel LiveData, which push the
 * favorite state into the page, send failures to the login route and open a coupon popup. It then
 * configures the WebView, registers a JavaScriptInterface as "appFun" whose numeric action codes
 * call the methods below, seeds cookies and loads the page. After each page load the goods detail
 * is fetched again so the page's favorite button follows server state, and page file uploads wait
 * in mFilePathCallback until the album picker returns.
 */
package com.elvono.designerplatform.ui.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.CouponListModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.JavaScriptInterface
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.testModel.WebViewCallBack
import com.elvono.designerplatform.ui.widget.CouponPopup
import com.elvono.designerplatform.viewmodel.GoodsViewModel
import com.elvono.designerplatform.viewmodel.HistoryViewModel
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import kotlinx.android.synthetic.main.activity_web.*

class WebViewActivity : BaseActivity() {
    private val model: HistoryViewModel by lazy { ViewModelProvider(this).get(HistoryViewModel::class.java) }
    private val goodsModel: GoodsViewModel by lazy { ViewModelProvider(this).get(GoodsViewModel::class.java) }
    private var pop: BasePopupView? = null
    // Filled by ARouter from the route extras; if nothing is injected it stays empty, and the page
    // URL, detail, coupon and history requests all use it as is.
    @JvmField
    @Autowired
    var goodsId: String = ""
    // Holds the page's upload callback between onShowFileChooser and onActivityResult.
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    // One list reused across popups: each couponResult clears and refills it before a new
    // CouponPopup is built on it.
    private val couponList = arrayListOf<CouponListModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // The emitted value is passed to the login route as "type"; request code 1 is the same one
        // the cart and order routes use.
        model.addFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login")
                .withString("type", it).navigation(this, 1)
        })
        // Only the exact string "true" sets page status '2'; any other value sets '1'. Posting to
        // the WebView runs the script on its own message queue.
        model.collectionResult.observe(this, Observer {
            if (it == "true") {
                veb_view.post {
                    veb_view.evaluateJavascript("javascript:changeCollectStatus( '2' )") {}
                }
            } else {
                veb_view.post {
                    veb_view.evaluateJavascript("javascript:changeCollectStatus( '1' )") {}
                }
            }
        })
        // Same mapping as the collection result, but driven by the fetched detail's isFavorite, so
        // it runs after every page load.
        goodsModel.goodsDetailResult.observe(this, Observer {
            if (it.isFavorite) {
                veb_view.post {
                    veb_view.evaluateJavascript("javascript:changeCollectStatus( '2' )") {}
                }
            } else {
                veb_view.post {
                    veb_view.evaluateJavascript("javascript:changeCollectStatus( '1' )") {}
                }
            }
        })
        goodsModel.addFail.observe(this, Observer {
            ARouter.getInstance().build("/base/path/login")
                .withString("type", it).navigation(this, 1)
        })
        // Every emission builds and shows a fresh popup, which is destroyed on dismiss; tapping a
        // coupon claims it by its id, and the claim result arrives in couponGetResult.
        goodsModel.couponResult.observe(this, Observer {
            couponList.clear()
            couponList.addAll(it)
            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(CouponPopup(this, couponList, object :
                    MultipleRecyclerCallback<CouponListModel> {
                    override fun onItemClick(type: Int, position: CouponListModel) {
                        goodsModel.getCouponById(position.id)
                    }
                }))
                .show()
        })
        // Shows the same toast for every emission, whatever value it carries.
        goodsModel.couponGetResult.observe(this, Observer {
            Toast.makeText(this, "领取成功", Toast.LENGTH_SHORT).show()
        })
        // The stored cookie string is used twice: appended as the cStr query value and set on the
        // CookieManager below. For goodsId "42" the URL is BASE_URL +
        // "app/detail.html?r=goods_detail&i=9&id=42&source=1&cStr=" + cookies.
        val cookies = SharedPrefs.get().getString(this, "Cookie", "")
        val url: String = HttpConfig.BASE_URL + "app/detail.html?r=goods_detail&i=9&id=" + goodsId + "&source=1&cStr=" + cookies
        val settings = veb_view?.settings
        settings?.javaScriptEnabled = true
        settings?.javaScriptCanOpenWindowsAutomatically = true
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
        settings?.setSupportZoom(false)
        settings?.displayZoomControls = true
        settings?.domStorageEnabled = true
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings?.defaultTextEncodingName = "utf-8"
        veb_view?.canGoBack()
        veb_view?.canGoForward()
        settings?.allowFileAccess = true
        settings?.databaseEnabled = true
        //开启Application H5 Caches 功能
        settings?.setAppCacheEnabled(true)
        // The page calls into JavaScriptInterface under the name "appFun", which forwards an
        // action code and a WebViewCallBack; codes outside 0–6 match no branch and are ignored.
        veb_view?.addJavascriptInterface(
            JavaScriptInterface(object :
                MultipleRecyclerCallback<WebViewCallBack> {
                override fun onItemClick(type: Int, position: WebViewCallBack) {
                    when (type) {
                        0 -> { // 收藏
                            addColl(position.id)
                        }
                        1 -> { // 取消收藏
                            cancelColl(position.id)
                        }
                        2 -> { // 立即购买
                            perchase(position)
                        }
                        3 -> { // 加入购物车
                            insertCar(position)
                        }
                        4 -> { // 返回上一页
                            finish()
                        }
                        5 -> { // 打开购物车
                            openCart()
                        }
                        6 -> { // 打开领券页面
                            openCoupon()
                        }
                    }
                }
            }), "appFun"
        )
        // All cookies are cleared first, so the only cookie then set for the page URL is the
        // stored string, and it is set only when it is non-null.
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeAllCookie()
        if (cookies != null) {
            cookieManager.setCookie(url, cookies)
        }
        veb_view?.loadUrl(url)
        veb_view.setWebViewClient(object : WebViewClient() {
            //本站链接在当前WebView内打开（它带着appFun），其他链接在外部打开
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Links on the same host as BASE_URL stay in this WebView so they keep the appFun
                // bridge; others go to an external ACTION_VIEW. Returning true in both branches
                // means the WebView never navigates by itself.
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

            // Fires for every finished load, including in-site navigations, and each time
            // refetches the detail for the same goodsId.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                goodsModel.getGoodsDetail(goodsId)
            }
        })
        // The prompt, alert and confirm overrides return false, leaving those dialogs to the
        // WebView's default handling.
        veb_view.webChromeClient = object : WebChromeClient() {
            //解析h5中prompt功能
            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult?
            ): Boolean {
                return false
            }

            //解析原生alert功能
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }

            //解析原生confirm功能
            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                return false
            }

            // Returning true tells the WebView the app will deliver the chosen file through the
            // stored callback.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: com.tencent.smtt.sdk.ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mFilePathCallback = filePathCallback
                startAlbum()
                return true
            }
        }
        // Records this goods in history once each time the activity is created.
        model.addHistoryList(goodsId)
    }

    /**
     * 获取优惠券
     */
    private fun openCoupon() {
        // The popup itself is shown only when couponResult emits.
        goodsModel.getCoupon(goodsId)
    }

    /**
     * 打开购物车页面
     */
    private fun openCart() {
        // Goes through LoginNavigationCallbackImpl, the same callback used for the order route.
        ARouter.getInstance().build("/base/path/CartActivity")
            .navigation(this, 1, LoginNavigationCallbackImpl())
    }

    fun addColl(id: String) {
        // Both favorite actions call the same method and differ only in the second argument; the
        // new state returns through collectionResult.
        model.collection(id, "1")
    }

    fun cancelColl(id: String) {
        model.collection(id, "0")
    }

    fun perchase(bean: WebViewCallBack) {
        // Passes the page's WebViewCallBack object unchanged to the order screen as the "bean"
        // parcelable.
        ARouter.getInstance().build("/base/path/OrderConfirmAct").withParcelable("bean", bean)
            .navigation(this, 1, LoginNavigationCallbackImpl())
    }

    fun insertCar(bean: WebViewCallBack) {
        // Sends the id, option and num the page supplied.
        goodsModel.addCart(bean.id, bean.option, bean.num)
    }

    override fun onBackPressed() {
        // Back steps through WebView history first and leaves the activity only when there is no
        // page to return to.
        if (veb_view.canGoBack()) {
            veb_view?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    fun startAlbum() {
        // Opens an image picker on external media; request code 1112 is what onActivityResult
        // matches.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startActivityForResult(intent, 1112) //请求码，可自定义
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1112 is handled here; the results of the code 1 routes fall through
        // untouched.
        if (requestCode == 1112) {
            if (RESULT_OK == resultCode) {
                // A cancelled pick or a result without a data URI delivers null; a chosen image is
                // delivered as a one-element array.
                val uri: Uri? = if (data == null) null else data.data
                if (uri == null) {
                    mFilePathCallback?.onReceiveValue(null)
                } else {
                    mFilePathCallback?.onReceiveValue(arrayOf(uri))
                }
            } else {
                mFilePathCallback?.onReceiveValue(null)
            }
        }
    }
}
