/*
 * Shows a service page in a WebView, addressed by the id field and the saved cookie, with the same
 * view settings as the shop page. Its "appFun" bridge acts only on type 4, which closes the
 * activity. Every link loads inside the same view. File uploads keep the page's callback, open the
 * image picker with request code 1112 and answer the callback in onActivityResult.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.webkit.ValueCallback
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.JavaScriptInterface
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.testModel.WebViewCallBack
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 服务webAct
 */
class WebServiceViewActivity : BaseActivity() {
    // Inserted unencoded as the eid parameter and read only in onCreate, so it must be set before
    // then. For example, "42" gives …&eid=42&source=1&cStr=….
    @JvmField
    var id: String = ""

    // Pending file-chooser callback from the page; onShowFileChooser replaces it each time a
    // chooser opens.
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val cStr =
            SharedPrefs.get().getString(this, "Cookie", "") // 获取cookie
        // The path and the i and c parameters are fixed; only eid and cStr vary. cStr is "" when
        // no cookie is stored.
        val url =
            "${HttpConfig.BASE_URL}app/index.php?i=9&c=entry&eid=$id&source=1&cStr=${cStr}"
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
        // Only code 4 acts; the page's other bridge codes are received and ignored here.
        veb_view?.addJavascriptInterface(JavaScriptInterface(object : MultipleRecyclerCallback<WebViewCallBack> {
            override fun onItemClick(type: Int, position: WebViewCallBack) {
                when (type) {
                    4 -> {//返回
                        finish()
                    }
                }
            }
        }), "appFun")
        //加载需要显示的网页
        veb_view?.loadUrl(url)
        veb_view.webViewClient = object : WebViewClient() {
            // Every link, on any host, is loaded into this same view, and returning true keeps the
            // WebView from navigating on its own.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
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
                // Returning false leaves JavaScript alerts, confirms and prompts to the default
                // handling.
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
                // Keeps the callback for onActivityResult and returns true to claim the chooser.
                mFilePathCallback = filePathCallback
                startAlbum()
                return true
            }

        }

    }

    // 去相册选择

    fun startAlbum() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // setDataAndType resets the data URI and limits the pick to images. Request code 1112 has
        // to match onActivityResult.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, 1112);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result with a Uri answers with a one-element array, and OK without data answers
        // null. The else branch runs for any other request code or result and also answers null.
        // The field keeps its value afterwards until the next chooser replaces it.
        if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            // 如果没有选择文件 则返回null
            val result = data?.data ?: run {
                mFilePathCallback?.onReceiveValue(null)
                return
            }
            mFilePathCallback?.onReceiveValue(arrayOf(result))
        } else {
            mFilePathCallback?.onReceiveValue(null)
        }
    }


    override fun onBackPressed() {
        // Goes back in page history first and finishes only when none is left; the !! throws if
        // veb_view is absent.
        if (veb_view!!.canGoBack()) {
            veb_view?.goBack()
        } else {
            super.onBackPressed()

        }

    }
}
