/*
 * Shows a page built from two injected strings. The title bar reads pageTitle once at creation, so
 * later changes to the field are not shown. The WebView gets JavaScript, DOM storage, a wide
 * viewport and no cache before url is loaded. Back steps through the WebView's history first, and
 * the view is destroyed along with the activity.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.elvono.designerplatform.R
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * 协议/关于等 H5 页面 (route /base/path/h5Activity): a title bar and a WebView that loads the
 * "url" extra exactly as given (callers pass full addresses).
 */
class H5Activity : BaseActivity() {
    // "title" would clash with Activity.getTitle/setTitle, so the field is named pageTitle.
    @Autowired(name = "title")
    @JvmField
    var pageTitle: String = ""

    /**
     * The "" default means no page is loaded when the extra is missing.
     */
    @Autowired(name = "url")
    @JvmField
    var url: String = ""

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = pageTitle

        webView = findViewById(R.id.web_view)
        webView.settings.apply {
            //支持javascript
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            // With a wide viewport, overview mode zooms out so that the page's width fits the
            // screen.
            loadWithOverviewMode = true
            defaultTextEncodingName = "utf-8"
            // Every load goes to the network, and cached copies are never used.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // Links open inside this WebView instead of an outside browser.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning true tells the WebView the load was handled here.
                view?.loadUrl(url)
                return true
            }
        }
        if (url.isNotEmpty()) {
            webView.loadUrl(url)
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
