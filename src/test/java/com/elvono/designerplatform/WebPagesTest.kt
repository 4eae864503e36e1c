/*
 * Checks the app's web pages: the url each page loads from the per-test ShopServer, how its
 * WebViewClient routes links, the appFun JavaScript bridge, and the file-chooser callback. A page
 * holds an SDK WebView whose view property is a platform android.webkit.WebView, so web() reaches
 * Robolectric's shadow of it to read lastLoadedUrl and the clients that were installed. Tests that
 * need a session call logIn first, and the page then appends the stored "Cookie" preference as
 * cStr.
 */
package com.elvono.designerplatform

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import com.elvono.designerplatform.callback.JavaScriptInterface
import com.elvono.designerplatform.ui.act.CartActivity
import com.elvono.designerplatform.ui.act.WebIndexViewActivity
import com.elvono.designerplatform.ui.act.WebServiceViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()

    private fun web(activity: android.app.Activity) =
        shadowOf(activity.findViewById<com.tencent.smtt.sdk.WebView>(R.id.veb_view).view as android.webkit.WebView)

    @Test
    fun signInPageOpensWithTheSessionAndItsActionsReachTheCartAndTheServer() {
        logIn()
        // The relative url extra becomes BASE_URL + "app" + the path, with "&source=1&cStr=" and
        // the cookie appended; "/index.php?...&r=sign" therefore loads BASE_URL +
        // "app/index.php?...&r=sign&source=1&cStr=" + cookie.
        val page = Robolectric.buildActivity(WebIndexViewActivity::class.java,
            Intent().putExtra("url", "/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=sign")).setup().get()
        val cookie = SharedPrefs.get().getString(app, "Cookie", "")
        val url = web(page).lastLoadedUrl
        assertEquals(HttpConfig.BASE_URL + "app/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=sign&source=1&cStr=" + cookie, url)
        // Fetching the url for real confirms that the server serves the page, not just that the
        // app built the string.
        assertTrue(URL(url).readText().isNotBlank())

        // a link to another site opens outside, away from the appFun bridge; the shop's own pages load here
        val view = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.veb_view).view as android.webkit.WebView
        // true means the client took the url itself: it leaves as a started activity carrying that
        // data, and lastLoadedUrl stays on the sign page.
        assertTrue(web(page).webViewClient.shouldOverrideUrlLoading(view, "https://pay.example.com/cart"))
        assertEquals("https://pay.example.com/cart", shadowOf(page).nextStartedActivity.dataString)
        assertEquals(url, web(page).lastLoadedUrl)
        // A url under BASE_URL loads in the same view instead.
        web(page).webViewClient.shouldOverrideUrlLoading(view, HttpConfig.BASE_URL + "app/index.php?i=9&r=member")
        assertEquals(HttpConfig.BASE_URL + "app/index.php?i=9&r=member", web(page).lastLoadedUrl)

        val appFun = web(page).getJavascriptInterface("appFun") as JavaScriptInterface
        appFun.insertCar("3", "1")
        // insertCar posts to the server off the main thread; the cart table is read inside
        // synchronized(server) while the test waits for the goods id.
        awaitMain { synchronized(server) { server.table("cart").any { it.asJsonObject.get("goodsid").asString == "3" } } }
        // openCart starts CartActivity, caught the same way as in the other waits.
        appFun.openCart("3")
        var started: Intent? = null
        awaitMain { started != null || shadowOf(page).nextStartedActivity?.also { started = it } != null }
        assertEquals(CartActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun aPageUploadIsAnsweredOnceAndLaterResultsLeaveIt() {
        val page = Robolectric.buildActivity(WebIndexViewActivity::class.java,
            Intent().putExtra("url", "/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=sign")).setup().get()
        val view = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.veb_view).view as android.webkit.WebView
        val answers = mutableListOf<Array<Uri>?>()
        // Each call to the callback is recorded, so an answer that comes twice would show up as a
        // second entry.
        web(page).webChromeClient!!.onShowFileChooser(view, { answers.add(it) }, null)
        val picker = shadowOf(page).nextStartedActivityForResult
        // The picked content URI comes back as a single-element array.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        assertEquals(listOf("content://media/external/images/media/7"), answers.map { it!!.single().toString() })
        // the pay-finish page's result afterwards
        shadowOf(page).callOnActivityResult(1010, Activity.RESULT_OK, null)
        assertEquals(1, answers.size)
    }

    @Test
    fun customerServicePageIsTheServersWithTheSession() {
        logIn()
        // The "id" extra becomes the eid parameter. Only the prefix is compared, since cStr
        // carries the session cookie.
        val page = Robolectric.buildActivity(WebServiceViewActivity::class.java, Intent().putExtra("id", "67")).setup().get()
        val url = web(page).lastLoadedUrl
        assertTrue(url, url.startsWith(HttpConfig.BASE_URL + "app/index.php?i=9&c=entry&eid=67&source=1&cStr="))
        assertTrue(URL(url).readText().isNotBlank())
    }
}
