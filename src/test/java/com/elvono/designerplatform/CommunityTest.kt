/*
 * Drives the community screens under Robolectric against the shop server from TestServer.use, and
 * checks both what the screens show and what the server stored. Each test instance logs in through
 * LoginViewModel in init and waits for the result before the test body runs. Tests act through
 * clicks and setText, wait with awaitMain on a condition, then read the server's JSON tables
 * through post or table. Server-side steps, such as approving a post, are called on
 * CommunityRoutes directly.
 */
package com.elvono.designerplatform

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.manager.SharedPrefs
import com.elvono.designerplatform.ui.act.InformationActivity
import com.elvono.designerplatform.ui.act.InformationCompanyActivity
import com.elvono.designerplatform.ui.act.InformationEditActivity
import com.elvono.designerplatform.ui.act.MyDistrictActivity
import com.elvono.designerplatform.ui.act.MyInformationActivity
import androidx.lifecycle.viewModelScope
import com.elvono.designerplatform.viewmodel.InformationCompanyViewModel
import com.elvono.designerplatform.viewmodel.InformationEditViewModel
import com.elvono.designerplatform.viewmodel.LoginViewModel
import kotlinx.coroutines.Job
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shopserver.CommunityRoutes
import shopserver.ShopServer
import shopserver.ShopServer.str
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    /**
     * Declared above init, and Kotlin runs initialisers and init blocks top to bottom, so the
     * server is in place before the login.
     */
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()

    init {
        val vm = LoginViewModel(app).also { it.login("13800000001", "123456") }
        // The wait ends on any login result, success or failure.
        awaitMain { vm.loginResult.value != null }
    }

    /**
     * setup moves the activity through create, start and resume, so its views exist when get
     * returns.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun Activity.text(s: String) = window.decorView.withText(s)

    /**
     * Searches attached child views only, not adapter data, so a row scrolled out of view counts
     * as absent.
     */
    private fun RecyclerView.row(text: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.withText(text) != null }

    /**
     * Takes the same lock the paging test holds while it adds rows to the news table.
     */
    private fun post(table: String, id: String): JsonObject? = synchronized(server) { ShopServer.find(server.table(table), "id", id) }

    @Test
    fun newsItemOpensTakesACommentAndDeletesIt() {
        val act = start(InformationActivity::class.java, Intent().putExtra("id", "1"))
        awaitMain { act.findViewById<TextView>(R.id.title_text).text.toString() == str(post("news", "1"), "title") }
        val comments = act.findViewById<RecyclerView>(R.id.comment_recycler)
        // News 1 starts with two comments. Adding one must show three, both in the label and in
        // the stored array.
        awaitMain { comments.childCount == 2 }

        act.findViewById<View>(R.id.content_edit_text).performClick()
        act.window.decorView.findViewById<EditText>(R.id.et_comment).setText("排版部分讲得很清楚")
        act.window.decorView.findViewById<View>(R.id.pop_add_img).performClick()
        awaitMain { comments.row("排版部分讲得很清楚") != null }
        assertEquals("查看全部（3条）", act.findViewById<TextView>(R.id.comment_check_all).text.toString())
        assertEquals(3, post("news", "1")!!.getAsJsonArray("comments").size())

        // After confirming, the wait needs both the stored array back at two and the row gone from
        // the list.
        comments.row("排版部分讲得很清楚")!!.findViewById<View>(R.id.c_del).performClick()
        act.text("确定")!!.performClick()
        awaitMain { post("news", "1")!!.getAsJsonArray("comments").size() == 2 && comments.row("排版部分讲得很清楚") == null }
        assertEquals("查看全部（2条）", act.findViewById<TextView>(R.id.comment_check_all).text.toString())
    }

    @Test
    fun publishNewsWithACoverThenListAndDeleteMyNews() {
        val edit = start(InformationEditActivity::class.java)
        edit.findViewById<EditText>(R.id.title_edit).setText("色彩规范入门")
        edit.findViewById<EditText>(R.id.content_edit).setText("主色、辅色与中性色的搭配。")
        // Granted before the cover tap, so the tap is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        edit.findViewById<View>(R.id.top_img).performClick()
        // The picker never runs; its result is faked with an 8 by 8 PNG written to the cache
        // folder.
        val picker = shadowOf(edit).nextStartedActivity
        val image = File(app.cacheDir, "cover.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        edit.findViewById<View>(R.id.btn_finish).performClick()
        awaitMain { edit.window.decorView.findViewById<View>(R.id.btn_ok) != null }
        val news = server.table("news").map { it.asJsonObject }.first { str(it, "title") == "色彩规范入门" }
        // The test sets no cate_id, so this value comes from the edit screen.
        assertEquals("968", str(news, "cate_id"))
        // The cover is stored as a server path, not as the local file URI that was picked.
        assertTrue(str(news, "cover").startsWith("uploads/"))
        edit.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertTrue(edit.isFinishing)

        // Approved on the server before My news is opened, so the list is read after the approval.
        assertTrue(CommunityRoutes.approveNews(server, str(news, "id")))
        val mine = start(MyInformationActivity::class.java)
        val rv = mine.findViewById<RecyclerView>(R.id.content_recycler)
        awaitMain { rv.row("色彩规范入门") != null }
        rv.row("色彩规范入门")!!.findViewById<View>(R.id.close_img).performClick()
        mine.text("确定")!!.performClick()
        awaitMain { post("news", str(news, "id")) == null && rv.row("色彩规范入门") == null }

        // nine content images fill the grid; taking one away brings the add tile back
        val again = start(InformationEditActivity::class.java)
        again.nineImagesThenRemoveOne(again.findViewById(R.id.release_recycler))
    }

    @Test
    fun myNewsLoadsTheNextPageAfterAFailedLoadMore() {
        synchronized(server) {
            val news = server.table("news")
            val first = news[0].asJsonObject
            // Adds five copies of the first post, with ids 101 to 105, while holding the server
            // lock.
            for (i in 1..5) news.add(first.deepCopy().apply { addProperty("id", "10$i"); addProperty("title", "旧文$i"); addProperty("createtime", "$i") })
        }
        val mine = start(MyInformationActivity::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.content_recycler)
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.refresh)
        awaitMain { list.adapter!!.itemCount == 10 }
        // page 2 fails (the session is gone for a moment), then the next pull brings it
        val cookie = SharedPrefs.get().getString(app, "Cookie", "")
        SharedPrefs.get().putString(app, "Cookie", "")
        refresh.autoLoadMore()
        awaitMain { !refresh.isLoading }
        // If the failed page were skipped, the next pull would ask for page 3 and the list would
        // stay at 10 rows. Reaching 11 shows that page 2 is asked for again.
        SharedPrefs.get().putString(app, "Cookie", cookie)
        refresh.autoLoadMore()
        awaitMain { list.adapter!!.itemCount == 11 }
    }

    @Test
    fun publishingNewsKeepsACoverAlreadyOnTheServer() {
        val vm = InformationEditViewModel(app)
        // The cover is a full URL on this server; what is stored must be the path without the base
        // URL.
        vm.circleSetCreate(listOf(), hashMapOf("title" to "旧封面新文", "content" to "正文", "cate_id" to "968", "cover" to server.baseUrl() + "img/news_cover1.png"))
        awaitMain { vm.requestResult.value != null }
        val news = server.table("news").map { it.asJsonObject }.first { str(it, "title") == "旧封面新文" }
        assertEquals("img/news_cover1.png", str(news, "cover"))
    }

    @Test
    fun savingCompanyInfoOrNewsWithTheServerDownDoesNotCrash() {
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val old = thread.uncaughtExceptionHandler
        // Uncaught exceptions on this thread are collected instead of ending the run, so the final
        // check can list them.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        server.stop()
        val company = InformationCompanyViewModel(app).apply { saveInfo(listOf(), hashMapOf("merchname" to "小林", "shop_id" to "1")) }
        val news = InformationEditViewModel(app).apply { circleSetCreate(listOf(), hashMapOf("title" to "标题", "content" to "正文", "cover" to "")) }
        // Waits until neither ViewModel's scope has child jobs left, so both saves have ended one
        // way or the other.
        awaitMain { listOf(company, news).all { it.viewModelScope.coroutineContext[Job]!!.children.none() } }
        // The old handler is restored before the assertion, so a failing check does not leave the
        // collector installed.
        thread.uncaughtExceptionHandler = old
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun myDistrictPostsListAndDelete() {
        val act = start(MyDistrictActivity::class.java)
        val rv = act.findViewById<RecyclerView>(R.id.content_recycler)
        // Two posts at the start; deleting post 3 must remove it from the server and leave one
        // row.
        awaitMain { rv.childCount == 2 }
        val title = str(post("circles", "3"), "title")
        rv.row(title)!!.findViewById<View>(R.id.del_text).performClick()
        act.text("确定")!!.performClick()
        awaitMain { post("circles", "3") == null && rv.childCount == 1 }
        assertEquals(null, rv.row(title))
    }

    @Test
    fun companyInfoShowsAndSavesANewNameKeepingItsLogo() {
        val act = start(InformationCompanyActivity::class.java)
        val name = act.findViewById<EditText>(R.id.name_edit)
        awaitMain { name.text.toString() == "小林设计工作室" }
        assertEquals("专注品牌与包装设计。", act.findViewById<EditText>(R.id.desc_edit).text.toString())
        name.setText("小林品牌工作室")
        act.findViewById<View>(R.id.save_btn).performClick()
        awaitMain { act.isFinishing }
        // Only the name was edited, so the logo, cover and image list must keep their stored paths
        // after the save.
        val shop = ShopServer.find(server.table("shops"), "id", "1")
        assertEquals("小林品牌工作室", str(shop, "merchname"))
        assertEquals("img/shop_logo1.png", str(shop, "logo"))
        assertEquals("img/shop_cover1.png", str(shop, "cover"))
        assertEquals(listOf("img/shop_work1.png", "img/shop_work2.png"), shop.getAsJsonArray("img").map { it.asString })
    }
}
