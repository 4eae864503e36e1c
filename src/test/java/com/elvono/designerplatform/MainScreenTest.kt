/*
 * Drives MainActivity's tabs, and the screens they open, against a test server holding seeded
 * goods, flash-sale sessions, cart lines, news and posts. The main helper marks the guide as seen,
 * builds the activity and selects a bottom tab. page then finds that tab's fragment view by the
 * ViewPager2 tag; as used here, indexes 0 to 4 are home, news, district, cart and mine. Views are
 * found by their shown text, and lists are waited on with awaitMain because each fills only after
 * its request returns. Several tests change server tables first, under synchronized(server), then
 * check both the screen and the stored rows.
 */
package com.elvono.designerplatform

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ym.com.network.manager.SharedPrefs
import com.elvono.designerplatform.ui.act.DistrictEditActivity
import com.elvono.designerplatform.ui.act.FindActivity
import com.elvono.designerplatform.ui.act.LoginActivity
import com.elvono.designerplatform.ui.act.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elvono.designerplatform.ui.fragment.MainHomeInsideFragment
import com.elvono.designerplatform.ui.fragment.MallFindFragment
import com.elvono.designerplatform.viewmodel.FindViewModel
import com.elvono.designerplatform.viewmodel.HomeViewModel
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import app.ym.com.network.request.HttpRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The main screen (MainActivity and its tabs) and the screens it opens, against the shop-server replacement. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Tables read from this server hold whatever the app wrote through its requests during the
     * test.
     */
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()

    /** The goods of each flash-sale session (seed); which session the first tab shows depends on the hour. */
    private val sessions = mapOf(
        "1" to listOf("不锈钢保温杯", "海南妃子笑荔枝", "手工牛轧糖", "金属书签套装"),
        "2" to listOf("桌面收纳盒", "每日坚果礼盒", "手绘帆布袋"),
        "3" to listOf("烟台红富士苹果", "陶瓷餐具四件套", "牛皮手账本", "设计师联名T恤"))

    /**
     * Returns the key of the session whose first goods name is shown, or null while none is.
     * Example: a list showing the cup first yields "1". Only names[0] is checked, so the session
     * is recognised even when its other goods are scrolled off.
     */
    private fun shownSession(goods: View) = sessions.entries.firstOrNull { (_, names) -> goods.withText(names[0]) != null }?.key


    /** MainActivity with the guide already seen, switched to [tab] as the user taps it. */
    private fun main(tab: Int): MainActivity {
        SharedPrefs.get().putString(app, SharedPrefs.ikonw, "1")
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.findViewById<BottomNavigationView>(R.id.tabbar2).selectedItemId = tab
        return main
    }

    /** The view of tab [position] (ViewPager2 tags its fragments "f<position>"). */
    private fun MainActivity.page(position: Int): View = supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    /**
     * Searched from the window's decor view, which holds the content as well as any popup added to
     * that window.
     */
    private fun Activity.popup(): View = window.decorView

    /** The list row (item of the nearest RecyclerView) showing [text]. */
    private fun View.rowWith(text: String): View {
        var v = withText(text) ?: throw AssertionError("no \"$text\" shown")
        // Climbs parents until reaching a direct child of a RecyclerView. The text must therefore
        // sit inside a list row; otherwise the climb leaves the view tree and the cast fails.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Matches user_id as a string, so the seeded user is "1".
     */
    private fun rows(table: String, userId: String): List<JsonObject> =
        server.table(table).map { it.asJsonObject }.filter { it.get("user_id").asString == userId }

    /** A ticked cart line of one [goods] for the seeded user 1, as the server stores it. */
    private fun cartLine(id: String, goods: String) = server.table("cart").add(JsonObject().apply {
        // Every value is stored as a string, like the server's own rows. selected "1" makes the
        // line count toward the cart total from the start.
        for ((k, v) in listOf("id" to id, "user_id" to "1", "goodsid" to goods, "optionid" to "", "selected" to "1",
            "total" to "1", "createtime" to "1714521600")) addProperty(k, v)
    })

    @Test
    fun homeShowsBannersCategoriesAndFlashSaleGoods() {
        val home = main(R.id.item_bottom_home).page(0)
        val goods = home.findViewById<RecyclerView>(R.id.rv)
        awaitMain { shownSession(goods) != null }
        // realCount counts the banner's own items, without the copies the banner adds for looping.
        assertEquals(3, home.findViewById<Banner<*, *>>(R.id.banner).realCount)
        assertEquals(3, home.findViewById<Banner<*, *>>(R.id.adv_banner).realCount)
        val categories = home.findViewById<RecyclerView>(R.id.category_recycler)
        for (name in listOf("生活家居", "食品生鲜", "文创设计", "数码配件")) assertNotNull(name, categories.withText(name))
        assertEquals(3, home.findViewById<RecyclerView>(R.id.time_recycler).adapter!!.itemCount)
        val first = shownSession(goods)
        // Each goods is scrolled into view, and the main looper idled, before looking. Only
        // laid-out rows can be found by text.
        sessions[first]!!.forEachIndexed { i, name ->
            goods.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            assertNotNull(name, goods.withText(name))
        }
        goods.scrollToPosition(0)
        // another session's tab shows that session's goods
        home.findViewById<RecyclerView>(R.id.time_recycler).getChildAt(1).findViewById<View>(R.id.qg_11).performClick()
        // Any session other than the first one passes, so the check does not depend on which
        // session tab 1 holds.
        awaitMain { shownSession(goods).let { it != null && it != first } }
    }

    @Test
    fun homeNavPagesFollowARefreshAndTheSessionGoesOnlyToTheShopsOwnPages() {
        // Logging in sets the Cookie preference that the sign tile's url carries.
        logIn()
        val main = main(R.id.item_bottom_home)
        val home = main.page(0)
        val nav = home.findViewById<View>(R.id.mall_tab_adv_pager)
        // Each call waits for a new started activity and returns its url extra. The intent is kept
        // on first sight because nextStartedActivity consumes it.
        val opened = {
            var intent: Intent? = null
            awaitMain { intent != null || shadowOf(main).nextStartedActivity?.also { intent = it } != null }
            intent!!.getStringExtra("url")
        }
        awaitMain { nav.withText("每日签到") != null }
        nav.rowWith("每日签到").findViewById<View>(R.id.item_lay).performClick()
        val cookie = SharedPrefs.get().getString(app, "Cookie", "")
        // A tile on the shop's own path gets cStr with the cookie URL-encoded. Example: a cookie
        // "a=b" would add "&cStr=a%3Db".
        assertEquals("/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=sign&cStr=" + Uri.encode(cookie), opened())

        // a pull-down shows the server's new tiles; a sign-in tile on another host opens without the session
        synchronized(server) {
            // Changes the stored nav list in place. The screen sees the change only after the
            // pull-down below asks for it again.
            server.db().getAsJsonObject("home").getAsJsonArray("nav")[9].asJsonObject.apply {
                addProperty("navname", "签到有礼"); addProperty("url", "https://elsewhere.example/index.php?r=sign")
            }
        }
        home.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        awaitMain { nav.withText("签到有礼") != null }
        nav.rowWith("签到有礼").findViewById<View>(R.id.item_lay).performClick()
        // The other host's url comes back unchanged, with no cStr appended.
        assertEquals("https://elsewhere.example/index.php?r=sign", opened())
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun homeAsksOncePerFlingForTheNextGoodsPageAndAGoneViewLeavesNoIconObserver() {
        // Every session now lists goods 3 twenty-five times: enough for pages of 10, 10 and 5.
        synchronized(server) { for (sale in server.table("flash_sales")) sale.asJsonObject.add("goods", JsonArray().apply { repeat(25) { add("3") } }) }
        val main = main(R.id.item_bottom_home)
        val home = main.supportFragmentManager.findFragmentByTag("f0")!!
        // The fragment's own model, the one its view observes, so its LiveData observers can be
        // checked at the end.
        val model = ViewModelProvider(home).get(HomeViewModel::class.java)
        val goods = home.requireView().findViewById<RecyclerView>(R.id.rv)
        // On the tall h4000dp screen, ten rows and the footer fit at once, so position 10 is the
        // last visible item.
        awaitMain { goods.adapter!!.itemCount == 11 }     // ten goods and the footer, all in view
        assertEquals(10, (goods.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
        // one fling at the list's end: settling, then idle
        goods.smoothScrollBy(0, 10)
        goods.stopScroll()
        awaitMain { goods.adapter!!.itemCount > 11 }
        // The pause gives a duplicate request time to arrive if one was sent. 21 is 20 goods plus
        // the footer, so only page two was added.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(21, goods.adapter!!.itemCount)

        // a view that goes (as on leaving the tab) leaves nothing observing the floating icon's image for it
        home.recreateView { assertFalse(model.imgResult.hasObservers()) }
    }

    @Test
    fun insideHomeListShowsItsThreeEntriesOnANewView() {
        // FindActivity only hosts the fragment here. commitNow adds it synchronously, so its view
        // exists before recreateView.
        val host = Robolectric.buildActivity(FindActivity::class.java, Intent(app, FindActivity::class.java)).setup().get()
        val inside = MainHomeInsideFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, inside).commitNow()
        inside.recreateView()
        // Counted on the rebuilt view, so entries added again on recreation would show as more
        // than three.
        assertEquals(3, inside.requireView().findViewById<RecyclerView>(R.id.words_recycler).adapter!!.itemCount)
    }

    @Test
    fun quickAddToCartPutsTheChosenOptionInTheCart() {
        logIn()
        val main = main(R.id.item_bottom_home)
        val home = main.page(0)
        val goods = home.findViewById<RecyclerView>(R.id.rv)
        awaitMain { shownSession(goods) != null }
        // the 20:00 session holds the apples, sold in two weights
        val tabs = home.findViewById<RecyclerView>(R.id.time_recycler)
        // Clicks the session tabs in order until session 3 shows. Tab 0 is clicked without
        // waiting, since it may already be the shown session. Later clicks wait until the list
        // changes.
        for (i in 0 until 3) {
            if (shownSession(goods) == "3") break
            val before = shownSession(goods)
            tabs.getChildAt(i).findViewById<View>(R.id.qg_11).performClick()
            if (i > 0) awaitMain { shownSession(goods).let { it != null && it != before } }
        }
        home.rowWith("烟台红富士苹果").findViewById<View>(R.id.goods_add_cart_img).performClick()
        awaitMain { main.popup().withText("10斤装") != null }
        main.popup().withText("10斤装")!!.performClick()
        // Choosing the option switches the stock line to that option's stock.
        assertEquals("库存30件", main.popup().text(R.id.goods_number_text))
        main.popup().findViewById<EditText>(R.id.num_edit).setText("2")
        main.popup().findViewById<View>(R.id.add_btn).performClick()
        awaitMain { rows("cart", "1").isNotEmpty() }
        val line = rows("cart", "1").single()
        // The stored line carries the goods, the chosen option and the quantity typed in the
        // popup.
        assertEquals(listOf("6", "32", "2"), listOf("goodsid", "optionid", "total").map { line.get(it).asString })
    }

    @Test
    fun categoryScreenListsTheTree() {
        val find = Robolectric.buildActivity(FindActivity::class.java, Intent(app, FindActivity::class.java)).setup().get()
        // The right list shows the subcategories of the selected left category, starting with the
        // first.
        val right = find.findViewById<RecyclerView>(R.id.rv_rvliandong_Right)
        awaitMain { right.withText("餐厨用品") != null }
        val left = find.findViewById<RecyclerView>(R.id.rv_rvliandong_Left)
        for (name in listOf("生活家居", "食品生鲜", "文创设计", "数码配件")) assertNotNull(name, left.withText(name))
        assertNotNull(right.withText("收纳整理"))
        assertNull(right.withText("新鲜水果"))

        left.rowWith("食品生鲜").performClick()
        awaitMain { right.withText("新鲜水果") != null }
        assertNotNull(right.withText("休闲零食"))
        assertNull(right.withText("餐厨用品"))

        // a new view of the kept fragment (as on a return from the back stack) lists each category once
        val fragment = find.supportFragmentManager.fragments.filterIsInstance<MallFindFragment>().single()
        val model = ViewModelProvider(fragment).get(FindViewModel::class.java)
        val before = model.categoryResult.value
        fragment.recreateView()
        // Waits for a new LiveData value by identity, i.e. a fresh category load for the new view.
        awaitMain { model.categoryResult.value !== before }
        // Four is the number of top categories; appending again on the new view would give more.
        assertEquals(4, fragment.requireView().findViewById<RecyclerView>(R.id.rv_rvliandong_Left).adapter!!.itemCount)
    }

    @Test
    fun cartSelectsChangesQuantityAndDeletesALineWithTheTotalFollowing() {
        logIn()
        // One unit of goods 3, ticked, which gives the 59.00 total the screen must show before any
        // action.
        cartLine("1", "3")
        val cart = main(R.id.item_bottom_collection).page(3)
        val total = cart.findViewById<TextView>(R.id.tv_total_price)
        awaitMain { cart.withText("不锈钢保温杯") != null && total.text.toString() == "￥59.00" }

        // Unticking drops the total to 0.00 and writes selected "0" on the server; ticking again
        // restores it.
        cart.rowWith("不锈钢保温杯").findViewById<View>(R.id.rl_check).performClick()
        awaitMain { total.text.toString() == "￥0.00" }
        assertEquals("0", rows("cart", "1").single().get("selected").asString)
        cart.rowWith("不锈钢保温杯").findViewById<View>(R.id.rl_check).performClick()
        awaitMain { total.text.toString() == "￥59.00" }

        cart.rowWith("不锈钢保温杯").findViewById<View>(R.id.numBtn).findViewById<View>(R.id.button_add).performClick()
        // One more unit doubles the line: 2 × 59.00 = 118.00, and total "2" is stored.
        awaitMain { total.text.toString() == "￥118.00" }
        assertEquals("2", rows("cart", "1").single().get("total").asString)

        // Manage mode turns the bottom button into delete. Deleting empties the cart and switches
        // the header back to edit.
        cart.findViewById<View>(R.id.manager_btn).performClick()
        assertEquals("删除", cart.text(R.id.btn))
        cart.findViewById<View>(R.id.btn).performClick()
        awaitMain { rows("cart", "1").isEmpty() && total.text.toString() == "￥0.00" }
        awaitMain { cart.findViewById<View>(R.id.cart_recycler).withText("不锈钢保温杯") == null }
        assertEquals("编辑", cart.text(R.id.manager_btn))
    }

    @Test
    fun cartEditDeletesThePicksOfEveryShop() {
        logIn()
        cartLine("1", "3")
        // A second line of different goods, so the delete below covers more than one group of
        // lines.
        cartLine("2", "10")
        val cart = main(R.id.item_bottom_collection).page(3)
        val lines = cart.findViewById<View>(R.id.cart_recycler)
        awaitMain { lines.withText("不锈钢保温杯") != null && lines.withText("牛皮手账本") != null }
        cart.findViewById<View>(R.id.manager_btn).performClick()
        // a pull-down in manage mode reloads the cart and the button still says what it does
        val refresh = cart.findViewById<SmartRefreshLayout>(R.id.refresh)
        // autoRefresh returns true only when a refresh actually starts, so the reload does run
        // while in manage mode.
        assertTrue(refresh.autoRefresh())
        awaitMain { !refresh.isRefreshing }
        assertEquals("删除", cart.text(R.id.btn))
        cart.findViewById<View>(R.id.btn).performClick()
        // Both lines go, so the delete covers every line, not only the first group's.
        awaitMain { rows("cart", "1").isEmpty() }
    }

    @Test
    fun mineShowsTheMemberAndOrderBadges() {
        logIn()
        val mine = main(R.id.item_bottom_demand).page(4)
        // Waits for both the nickname and a visible badge, so member data and order counts are
        // both on screen before reading.
        awaitMain { mine.text(R.id.user_name) == "小林" && mine.findViewById<View>(R.id.waiting_for_payment_num).visibility == View.VISIBLE }
        assertEquals("120", mine.text(R.id.wallet_integral))
        assertEquals("88.50", mine.text(R.id.wallet_money))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.login_btn).visibility)
        // to pay 1, to ship 2, to receive 1, to evaluate 1, no refund
        val badges = listOf(R.id.waiting_for_payment_num, R.id.waiting_for_shipment_num, R.id.waiting_for_delivery_num,
            R.id.received_btn_num).map { mine.text(it) }
        assertEquals(listOf("1", "2", "1", "1"), badges)
        // A zero count hides the badge rather than showing 0.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.return_btn_num).visibility)
    }

    @Test
    fun openToFindShowsTheNewsTabWhateverTheRole() {
        // No role and two set roles. Each pass builds a fresh MainActivity.
        for (role in listOf("", "1", "4")) {
            Account.role = role
            val main = main(R.id.item_bottom_home)
            main.openToFind()
            assertEquals(1, main.findViewById<ViewPager2>(R.id.viewpager2).currentItem)
        }
        // Clears the role again so later tests start without one.
        Account.role = ""
    }

    @Test
    fun newsTabListsACategorysNews() {
        val main = main(R.id.item_bottom_information)
        val news = main.page(1)
        awaitMain { news.withText("2024包装设计的五个趋势") != null }
        assertNotNull(news.withText("如何为小品牌做一套视觉识别"))
        // At first only the first category's news is listed; this title belongs to another
        // category.
        assertNull(news.withText("设计师平台入驻指南"))

        // The click goes to the label's parent, the tab view that takes the click.
        news.withText("行业动态")!!.let { (it.parent as View).performClick() }
        awaitMain { news.withText("设计师平台入驻指南") != null }
    }

    @Test
    fun districtLikesAndCommentsOnAPost() {
        logIn()
        val main = main(R.id.item_bottom_software)
        val feed = main.page(2)
        awaitMain { feed.withText("工作室开张啦，欢迎来逛逛～") != null }
        val post = feed.rowWith("工作室开张啦，欢迎来逛逛～")
        assertEquals("赞0", post.text(R.id.z_text))
        post.findViewById<View>(R.id.z_text).performClick()
        awaitMain { feed.rowWith("工作室开张啦，欢迎来逛逛～").text(R.id.z_text) == "赞1" }
        val stored = server.table("circles").map { it.asJsonObject }.single { it.get("id").asString == "3" }
        // The like is stored as a list of user ids, here just the seeded user.
        assertEquals("[\"1\"]", stored.get("likes").toString())

        feed.rowWith("工作室开张啦，欢迎来逛逛～").findViewById<View>(R.id.comment_brn).performClick()
        awaitMain { main.popup().findViewById<EditText>(R.id.et_comment) != null }
        main.popup().findViewById<EditText>(R.id.et_comment).setText("恭喜开张！")
        main.popup().findViewById<View>(R.id.pop_add_img).performClick()
        awaitMain { feed.rowWith("工作室开张啦，欢迎来逛逛～").withText("恭喜开张！") != null }
        // The comment text is stored under the key centent.
        assertEquals("恭喜开张！", stored.getAsJsonArray("comments").single().asJsonObject.get("centent").asString)
    }

    @Test
    fun postEditorSendsTextAndAPickedImageAndThePostAppearsInTheFeed() {
        logIn()
        val main = main(R.id.item_bottom_software)
        val feed = main.page(2)
        awaitMain { feed.withText("工作室开张啦，欢迎来逛逛～") != null }
        feed.findViewById<View>(R.id.plus_img).performClick()
        // Read without waiting: the editor is started directly, so the intent is already there.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(DistrictEditActivity::class.java.name, opened.component!!.className)

        val edit = Robolectric.buildActivity(DistrictEditActivity::class.java, opened).setup().get()
        edit.findViewById<EditText>(R.id.content_edit).setText("新做的海报，求点评")
        // Granted before tapping the add cell, so the picker opens rather than a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        edit.findViewById<RecyclerView>(R.id.release_recycler).getChildAt(0).findViewById<View>(R.id.item_nearby_user_lay).performClick()
        val picker = shadowOf(edit).nextStartedActivityForResult.intent
        val image = File(app.cacheDir, "poster.png").also {
            val img = BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB)
            // Writes a 40×30 single-colour PNG to the cache dir; it is returned as the picker's
            // result.
            for (x in 0 until 40) for (y in 0 until 30) img.setRGB(x, y, 0x3366CC)
            ImageIO.write(img, "png", it)
        }
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // One picked image plus the add cell makes two items.
        assertEquals(2, edit.findViewById<RecyclerView>(R.id.release_recycler).adapter!!.itemCount)
        edit.findViewById<View>(R.id.btn_finish).performClick()
        awaitMain { edit.isFinishing }
        // The editor finishes with RESULT_OK. That result, handed to main below, makes the feed
        // reload.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val post = server.table("circles").map { it.asJsonObject }.single { it.get("title").asString == "新做的海报，求点评" }
        assertEquals(1, post.getAsJsonArray("img").size())

        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null)
        awaitMain { feed.withText("新做的海报，求点评") != null }

        // nine images fill the editor's grid; taking one away brings the add cell back
        val again = Robolectric.buildActivity(DistrictEditActivity::class.java, opened).setup().get()
        // The new editor is built from the same intent, so it starts with an empty grid.
        again.nineImagesThenRemoveOne(again.findViewById(R.id.release_recycler))
    }

    @Test
    fun quickAddWhenLoggedOutSendsToLogin() {
        val main = main(R.id.item_bottom_home)
        val goods = main.page(0).findViewById<RecyclerView>(R.id.rv)
        awaitMain { shownSession(goods) != null }
        goods.rowWith(sessions[shownSession(goods)]!![0]).findViewById<View>(R.id.goods_add_cart_img).performClick()
        var started: Intent? = null
        // Waits, since the login screen may be started after a post rather than at once.
        awaitMain { started != null || shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        // No cart line is written while logged out.
        assertTrue(server.table("cart").isEmpty)
    }

    @Test
    fun postEditorIsRefusedToAMemberWithoutCircleGrant() {
        // User 2 lacks the circle grant, so the plus button toasts and starts nothing.
        logIn("13800000002")
        val main = main(R.id.item_bottom_software)
        main.page(2).findViewById<View>(R.id.plus_img).performClick()
        assertEquals("未获得授权，无权限访问", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aNewUsersCouponDialogShowsOnceAndOpensMyCoupons() {
        val api = HttpRequest.RetrofitClient(app).request
        // Registers a new user directly through the API. The sms_reg code is read back from the
        // server, and the INV001 voucher is passed with the registration.
        kotlinx.coroutines.runBlocking {
            api.sendVer("13900000301", "sms_reg")
            api.register(hashMapOf("mobile" to "13900000301", "username" to "新人", "pwd" to "123456", "repassword" to "123456",
                "verifycode" to server.lastCode("13900000301", "sms_reg"), "isdesigner" to "0", "voucher_code" to "INV001", "isajax" to "1"))
        }
        logIn("13900000301")
        val main = main(R.id.item_bottom_home)
        awaitMain { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // The server's new_ticket flag turning false shows the app reported the dialog as seen,
        // which keeps it from showing again.
        awaitMain { synchronized(server) { !server.user("13900000301").get("new_ticket").asBoolean } }
        // Tapping the dialog's image must open CouponActivity.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_new_ticket_img).performClick()
        var started: Intent? = null
        awaitMain { started != null || shadowOf(main).nextStartedActivity?.also { started = it } != null }
        assertEquals(com.elvono.designerplatform.ui.act.CouponActivity::class.java.name, started!!.component!!.className)
    }
}
