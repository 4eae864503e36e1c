/*
 * Drives the shop's goods-list, promotion, search, goods-page, checkout and payment screens under
 * Robolectric against the server from TestServer.use(). The tests seed that server's JSON tables
 * and later read them back. Each test builds an activity and waits on awaitMain until asynchronous
 * answers have been drawn. It then checks what the rows show, which screen was started next and
 * what the tables hold. Goods are identified by mapping each row's title back to its id in the
 * goods table, so titles must stay unique. The checkout tests share checkOut, which leaves user 1
 * with a submitted, unpaid order and the pay screen's intent.
 */
package com.elvono.designerplatform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.elvono.designerplatform.callback.JavaScriptInterface
import com.elvono.designerplatform.testModel.WebViewCallBack
import com.elvono.designerplatform.ui.act.ActsListActivity
import com.elvono.designerplatform.ui.act.GoodsListActivity
import com.elvono.designerplatform.ui.act.OrderConfirmActivity
import com.elvono.designerplatform.ui.act.PayActivity
import com.elvono.designerplatform.ui.act.PayFinishActivity
import com.elvono.designerplatform.ui.act.RecommendHotActivity
import com.elvono.designerplatform.ui.act.JRZTActivity
import com.elvono.designerplatform.ui.act.RecommendTodayActivity
import com.elvono.designerplatform.ui.act.SMJPActivity
import com.elvono.designerplatform.ui.act.SearchActivity
import com.elvono.designerplatform.ui.act.WebIndexViewActivity
import com.elvono.designerplatform.ui.act.WebViewActivity
import com.elvono.designerplatform.ui.act.ZNZGActivity
import com.elvono.designerplatform.viewmodel.CustomViewModel
import com.elvono.designerplatform.viewmodel.GoodsViewModel
import com.elvono.designerplatform.viewmodel.PayViewModel
import com.elvono.designerplatform.viewmodel.SearchViewModel
import com.elvono.designerplatform.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.channel.a.a as WxMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import shopserver.ShopServer
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The h1600dp qualifier gives a tall screen, so short lists can lay out every row as a child view.
 * shown relies on that, because it asserts that the adapter's item count equals the list's child
 * count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ShoppingTest {
    /**
     * Seeded and inspected by every test; some seeding writes lock it with synchronized(server).
     */
    private val server = TestServer.use()
    /**
     * The application context, used where a view model is built outside any screen, as in
     * checkOut.
     */
    private val app = RuntimeEnvironment.getApplication()


    /**
     * Rows of a table whose user_id string equals userId. Every row must carry user_id, because
     * get returns null for a missing field and asString on that null throws.
     */
    private fun rows(table: String, userId: String) =
        server.table(table).map { it.asJsonObject }.filter { it.get("user_id").asString == userId }

    /**
     * Shorthand string read; a missing field throws instead of yielding null, so it is used only
     * on fields the rows carry.
     */
    private fun JsonObject.s(field: String) = get(field).asString

    /** Goods ids of the rows a goods list shows, read from their titles. */
    private fun shown(list: RecyclerView): List<String> {
        // Fails while the list has not laid out every adapter item; awaitShown's inner runCatching
        // treats that as not ready yet.
        assertEquals(list.adapter!!.itemCount, list.childCount)
        // Title-to-id map over the whole goods table. associate keeps the last id for a repeated
        // title, which is why seeded copies get distinct titles such as 苹果101.
        val ids = server.table("goods").associate { it.asJsonObject.s("title") to it.asJsonObject.s("id") }
        // Reads each child's goods_name text in layout order; getValue throws for a title that is
        // not in the goods table.
        return (0 until list.childCount).map { ids.getValue(list.getChildAt(it).findViewById<TextView>(R.id.goods_name).text.toString()) }
    }

    private fun awaitShown(list: RecyclerView, ids: List<String>) {
        // Any exception from shown counts as no match yet, and any exception from awaitMain itself
        // is dropped. The assertEquals below therefore always runs and reports the expected ids
        // against the actual ones.
        runCatching { awaitMain { runCatching { shown(list) }.getOrNull() == ids } }
        assertEquals(ids, shown(list))
    }

    /**
     * Types into the view's search_bar_edit and fires the IME search action on it, as the
     * keyboard's search key would.
     */
    private fun View.search(text: String) {
        findViewById<EditText>(R.id.search_bar_edit).setText(text)
        findViewById<EditText>(R.id.search_bar_edit).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The next screen [from] starts (ARouter's are posted after its interceptors run). */
    private fun started(from: Activity): Intent {
        // Keeps the intent once seen. nextStartedActivity removes it from Robolectric's queue, so
        // checking again would lose it.
        var next: Intent? = null
        awaitMain { next != null || shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** The row of a list or popup (item_lay) holding [text]. */
    private fun View.rowOf(text: String): View {
        // withText must find the text, or !! throws. The loop then climbs parents to the enclosing
        // item_lay and throws a cast error if it reaches a non-View parent first.
        var v: View = withText(text)!!
        while (v.id != R.id.item_lay) v = v.parent as View
        return v
    }

    @Test
    fun categoryTabListsSortByPriceBothWaysAndSearch() {
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, Intent().putExtra("typeId", "2")).setup().get()
        // Both tab fragments must exist, and the first must have its view, before its list can be
        // read.
        awaitMain { screen.fragments.size == 2 && screen.fragments[0].view != null }
        val fruit = screen.fragments[0].requireView()
        val list = fruit.findViewById<RecyclerView>(R.id.goods_recycler)
        awaitShown(list, listOf("6", "7"))            // 新鲜水果 in display order

        fruit.findViewById<View>(R.id.price_btn).performClick()
        awaitShown(list, listOf("7", "6"))            // dearest first
        fruit.findViewById<View>(R.id.price_btn).performClick()
        awaitShown(list, listOf("6", "7"))            // cheapest first (apple from 39.90)

        // The keyword narrows the current tab to goods 7 alone.
        fruit.search("荔枝")
        awaitShown(list, listOf("7"))
    }

    @Test
    fun categoryTabLoadsMoreAndANewViewListsEachGoodsOnce() {
        synchronized(server) {
            // Ten copies of goods 6, with ids 101 to 110, bring the tab to 12 goods: a first page
            // of 10, then 2 more on load-more.
            for (i in 101..110) server.table("goods").add(ShopServer.find(server.table("goods"), "id", "6").deepCopy().apply {
                addProperty("id", "$i"); addProperty("title", "苹果$i")
            })
        }
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, Intent().putExtra("typeId", "2")).setup().get()
        awaitMain { screen.fragments.size == 2 && screen.fragments[0].view != null }
        val fruit = screen.fragments[0]
        val count = { fruit.requireView().findViewById<RecyclerView>(R.id.goods_recycler).adapter!!.itemCount }
        awaitMain { count() == 10 }
        // Requires autoLoadMore to report that it started loading; the second page then adds the
        // last 2 rows.
        assertTrue(fruit.requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore())
        awaitMain { count() == 12 }
        // a new view of the kept fragment (as on a return from the back stack) starts again from page 1
        fruit.recreateView()
        // Ten rows, not 12 or 22, means the new view reloaded from the first page instead of
        // keeping or appending to the old rows.
        awaitMain { count() == 10 }
    }

    @Test
    fun goodsListBannerMeasuresItsImageAndOpensItsLink() {
        val screen = Robolectric.buildActivity(GoodsListActivity::class.java, Intent().putExtra("typeId", "3")).setup().get()
        // the fade distance comes from the banner image (a 60 px square): two thirds of its height
        awaitMain { screen.alphaMaxOffset == 40 }
        screen.findViewById<View>(R.id.top_banner).performClick()
        // started waits for the intent, since the start is not immediate.
        val page = started(screen)
        assertEquals(WebIndexViewActivity::class.java.name, page.component!!.className)
        assertEquals("/index.php?i=9&c=entry&m=ewei_shopv2&do=mobile&r=goods.detail&id=1", page.getStringExtra("url"))
    }

    @Test
    fun todayNewAndPopularListsShowTheirGoods() {
        val expected = mapOf(
            "1" to ("今日特惠" to listOf("11", "9", "7", "6", "5", "3", "2")),
            "2" to ("新品发售" to listOf("12", "10", "7", "6", "4", "2", "1")),
            "3" to ("人气榜单" to listOf("8", "7", "6", "3", "2", "1")),
        )
        // Each type opens a fresh list screen with fromType "1"; the title text and the full row
        // order are checked per type.
        for ((type, titleAndIds) in expected) {
            val screen = Robolectric.buildActivity(ActsListActivity::class.java,
                Intent().putExtra("type", type).putExtra("fromType", "1")).setup().get()
            assertEquals(titleAndIds.first, screen.findViewById<TextView>(R.id.title_str).text.toString())
            awaitShown(screen.findViewById(R.id.goods_recycler), titleAndIds.second)
        }
        // the popular list by price both ways, narrowed by a search
        val popular = Robolectric.buildActivity(ActsListActivity::class.java,
            Intent().putExtra("type", "3").putExtra("fromType", "1")).setup().get()
        val list = popular.findViewById<RecyclerView>(R.id.goods_recycler)
        awaitShown(list, expected.getValue("3").second)
        popular.findViewById<View>(R.id.price_btn).performClick()
        // The first click sorts dearest first and the second reverses it exactly, as the two
        // expected orders mirror each other.
        awaitShown(list, listOf("8", "1", "7", "3", "6", "2"))
        popular.findViewById<View>(R.id.price_btn).performClick()
        awaitShown(list, listOf("2", "6", "3", "7", "1", "8"))
        // The search bar belongs to the activity's window, so the extension is called on its decor
        // view.
        popular.window.decorView.search("苹果")
        awaitShown(list, listOf("6"))
    }

    @Test
    fun aListShowsTheSoldShareOfGoodsWhoseSalesAreNotANumber() {
        // Makes goods 12's sales a non-numeric string. The list must still draw that row and show
        // a sold share of 0% instead of failing on it.
        server.table("goods").map { it.asJsonObject }.single { it.s("id") == "12" }.addProperty("sales", "1.2万")
        val screen = Robolectric.buildActivity(ActsListActivity::class.java,
            Intent().putExtra("type", "2").putExtra("fromType", "1")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.goods_recycler)
        // Goods 12 is still listed first, so the odd value neither drops nor reorders it.
        awaitShown(list, listOf("12", "10", "7", "6", "4", "2", "1"))
        assertEquals("已售：0%", list.getChildAt(0).findViewById<TextView>(R.id.progressBar_text).text.toString())
    }

    @Test
    fun promotionPagesListTheirGoodsAndOpenTheGoodsPage() {
        val hot = Robolectric.buildActivity(RecommendHotActivity::class.java).setup().get()
        val list = hot.findViewById<RecyclerView>(R.id.goods_recycler)
        awaitShown(list, listOf("7", "6", "12", "2"))
        // The row's item_lay takes the click and opens the goods page with the goods id as the
        // goodsId extra.
        list.getChildAt(0).findViewById<View>(R.id.item_lay).performClick()
        val page = started(hot)
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("7", page.getStringExtra("goodsId"))

        // today's specials: the top grid holds the first three of the list
        val today = Robolectric.buildActivity(RecommendTodayActivity::class.java).setup().get()
        awaitShown(today.findViewById(R.id.goods_recycler), listOf("3", "5", "9", "11", "2"))
        // h_goods_recycler is the top grid, checked apart from the full list.
        awaitShown(today.findViewById(R.id.h_goods_recycler), listOf("3", "5", "9"))

        // 山姆精品's search box leads to the search screen within its block
        val smjp = Robolectric.buildActivity(SMJPActivity::class.java).setup().get()
        // Waits until the page has drawn its type_five list before using its search box.
        awaitMain { smjp.findViewById<RecyclerView>(R.id.type_five_recycler).childCount > 0 }
        smjp.findViewById<EditText>(R.id.search_edit).run { setText("手"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The intent smjp started is handed to the search screen unchanged, so whatever it carries
        // scopes the search. The same keyword on a plain search screen also finds goods 2.
        val search = Robolectric.buildActivity(SearchActivity::class.java, started(smjp)).setup().get()
        search.findViewById<EditText>(R.id.search_edit).run { setText("手"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        awaitShown(search.findViewById(R.id.content_text), listOf("9", "10"))
    }

    @Test
    fun promotionPagesRedrawAFavouriteAndShowABlockEmptied() {
        // Logs in as the account whose rows carry user_id 2, as the favourites check below reads.
        logIn("13800000002")
        val znzg = Robolectric.buildActivity(ZNZGActivity::class.java).setup().get()
        val lower = znzg.findViewById<RecyclerView>(R.id.list_recycler2)
        val grid = { lower.getChildAt(0)?.findViewById<RecyclerView>(R.id.goods_recycler) }
        // The lower section's first row holds a nested grid; two children mean both of its goods
        // are laid out.
        awaitMain { grid()?.childCount == 2 }
        // the second goods of the lower section: its section is redrawn with the new state
        val shown = grid()!!.adapter
        grid()!!.getChildAt(1).findViewById<View>(R.id.collection_btn).performClick()
        // A different adapter instance, not just a changed row, shows that the section was
        // rebuilt.
        awaitMain { grid()?.adapter !== shown }
        // Goods 8, the second goods of that grid, is now stored as a favourite of user 2.
        assertTrue(rows("favorites", "2").any { it.s("goodsid") == "8" })

        // a refresh after the block lost its sections, and a block without sections
        val jrzt = Robolectric.buildActivity(JRZTActivity::class.java).setup().get()
        // JRZT starts with one block, before the sections are removed.
        awaitMain { jrzt.findViewById<RecyclerView>(R.id.list_lay).childCount == 1 }
        val block = { name: String -> server.table("promotions").map { it.asJsonObject }.single { it.s("name") == name } }
        // Empties child_cate on the three named promotion blocks under the server's lock, so the
        // next refreshes return blocks without sections.
        synchronized(server) { listOf("助农产品", "今日特惠", "今日主推").forEach { block(it).add("child_cate", com.google.gson.JsonArray()) } }
        znzg.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        // Both the upper and the lower list must empty after the refresh, not keep their old rows.
        awaitMain { znzg.findViewById<RecyclerView>(R.id.list_recycler).childCount == 0 && lower.childCount == 0 }
        jrzt.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        awaitMain { jrzt.findViewById<RecyclerView>(R.id.list_lay).childCount == 0 }
        val today = Robolectric.buildActivity(RecommendTodayActivity::class.java).setup().get()
        // Waits for the info answer, so the empty view's visibility is read after the answer
        // arrived.
        awaitMain { ViewModelProvider(today).get(CustomViewModel::class.java).infoResult.value != null }
        assertEquals(View.VISIBLE, today.findViewById<View>(R.id.empty_view).visibility)
    }

    @Test
    fun searchSortsBySalesAndRefusesAnEmptyKeyword() {
        val screen = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.content_text)
        val edit = screen.findViewById<EditText>(R.id.search_edit)
        edit.setText("手")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitShown(list, listOf("2", "9", "10"))
        screen.findViewById<View>(R.id.price_btn).performClick()
        awaitShown(list, listOf("10", "2", "9"))      // dearest first
        screen.findViewById<View>(R.id.sales_volume_btn).performClick()
        awaitShown(list, listOf("2", "9", "10"))      // best sellers first: 120, 75, 64 sold
        screen.findViewById<View>(R.id.sales_volume_btn).performClick()
        awaitShown(list, listOf("10", "9", "2"))

        // an empty keyword clears the list and asks the server nothing
        val answered = ViewModelProvider(screen).get(SearchViewModel::class.java).actsListResult.value
        // answered holds the last search answer. With an empty keyword no new value may be posted,
        // which the identity check below detects.
        edit.setText("")
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitShown(list, emptyList())
        // Identity rather than equality, so even an equal answer posted again would fail.
        assertTrue(answered === ViewModelProvider(screen).get(SearchViewModel::class.java).actsListResult.value)
    }

    @Test
    fun goodsPageFavouritesClaimsACouponAddsToCartAndBuysNow() {
        logIn("13800000002")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("goodsId", "6")).setup().get()
        // Opening the goods page records goods 6 in user 2's history on the server.
        awaitMain { rows("history", "2").any { it.s("goodsid") == "6" } }
        // The inner view is the platform WebView here, so its Robolectric shadow returns the
        // registered appFun interface and the WebViewClient.
        val web = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.veb_view).view as android.webkit.WebView
        val appFun = shadowOf(web).getJavascriptInterface("appFun") as JavaScriptInterface
        // A link to another host is started as a new intent carrying that url as its data.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://other.example.com/")
        assertEquals("https://other.example.com/", shadowOf(page).nextStartedActivity.dataString)

        appFun.addColl("6")
        awaitMain { rows("favorites", "2").any { it.s("goodsid") == "6" } }
        // After the favourite is stored, the page is told the new state through
        // changeCollectStatus.
        awaitMain { shadowOf(web).lastEvaluatedJavascript == "javascript:changeCollectStatus( '2' )" }

        appFun.showCoupon()
        awaitMain { page.window.decorView.withText("生鲜无门槛5元") != null }
        // rowOf climbs from the coupon's name to its item_lay row, which is the view that takes
        // the click.
        page.window.decorView.rowOf("生鲜无门槛5元").performClick()
        awaitMain { ShadowToast.getTextOfLatestToast() == "领取成功" }
        // Only coupon 3 was claimed, and only once.
        assertEquals(listOf("3"), rows("user_coupons", "2").map { it.s("couponid") })

        // The arguments are goods id, count and option id, as the stored cart line shows: option
        // 32, total 2.
        appFun.insertCar("6", "2", "32")
        awaitMain { rows("cart", "2").isNotEmpty() }
        val line = rows("cart", "2").single()
        assertEquals(listOf("6", "32", "2"), listOf(line.s("goodsid"), line.s("optionid"), line.s("total")))

        // Same argument order as insertCar; the confirm screen receives the three values in the
        // bean extra.
        appFun.perchase("6", "1", "31")
        val confirm = started(page)
        assertEquals(OrderConfirmActivity::class.java.name, confirm.component!!.className)
        val bean = confirm.getParcelableExtra<WebViewCallBack>("bean")!!
        assertEquals(listOf("6", "1", "31"), listOf(bean.id, bean.num, bean.option))
        val order = Robolectric.buildActivity(OrderConfirmActivity::class.java, confirm).setup().get()
        // One unit of option 31, priced at 39.90.
        awaitMain { order.findViewById<TextView>(R.id.goods_money).text.toString() == "￥39.90" }
    }

    @Test
    fun goodsPageCouponSheetShowsNoAmountOnAReusedRowForANoThresholdCoupon() {
        logIn("13800000002")
        val coupons = server.table("coupons")
        val template = { id: String -> coupons.map { it.asJsonObject }.single { it.s("id") == id }.deepCopy() }
        // Forty copies of coupon 1, with ids 10 to 49 and no newuser field, push the no-threshold
        // copy with id 50 far down the sheet.
        for (i in 10..49) coupons.add(template("1").apply { addProperty("id", "$i"); remove("newuser") })
        coupons.add(template("3").apply { addProperty("id", "50"); addProperty("couponname", "末尾的无门槛券") })
        val page = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("goodsId", "6")).setup().get()
        val web = page.findViewById<com.tencent.smtt.sdk.WebView>(R.id.veb_view).view as android.webkit.WebView
        (shadowOf(web).getJavascriptInterface("appFun") as JavaScriptInterface).showCoupon()
        awaitMain { page.window.decorView.withText("生鲜无门槛5元") != null }
        val sheet = page.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        sheet.scrollBy(0, 100000)   // rows scrolled off show the coupons below
        awaitMain { page.window.decorView.withText("末尾的无门槛券") != null }
        // A reused row must not keep the amount drawn for an earlier coupon; a no-threshold coupon
        // shows an empty coupon_money.
        assertEquals("", page.window.decorView.rowOf("末尾的无门槛券").findViewById<TextView>(R.id.coupon_money).text.toString())
    }

    /** Cart (2 牛轧糖 as user 1) → confirm with the default address, the 5 yuan coupon and points → submit; the pay screen's intent. */
    private fun checkOut(): Pair<OrderConfirmActivity, Intent> {
        // Unlike user 2, user 1 has a default address, which the submit step needs.
        logIn("13800000001")
        // Adds 2 of goods 9 with no option straight through the view model, then waits for the
        // cart row before opening the confirm screen.
        GoodsViewModel(app).addCart("9", "", "2")
        awaitMain { rows("cart", "1").isNotEmpty() }
        val confirm = Robolectric.buildActivity(OrderConfirmActivity::class.java).setup().get()
        // The coupon row and the pay button are used only once orderInfo has arrived.
        awaitMain { confirm.orderInfo != null }
        assertEquals("林一", confirm.findViewById<TextView>(R.id.tv_name).text.toString())
        confirm.findViewById<View>(R.id.coupon_lay).performClick()
        awaitMain { confirm.window.decorView.withText("生鲜无门槛5元") != null }
        confirm.window.decorView.rowOf("生鲜无门槛5元").performClick()
        // Turns on paying with points; the order then records a 2.00 deduction.
        confirm.findViewById<View>(R.id.credit_switch).performClick()
        confirm.findViewById<View>(R.id.btn_pay).performClick()
        // Returns the confirm screen for its drawn totals, together with the pay intent, whose id
        // extra names the new order.
        return confirm to started(confirm)
    }

    @Test
    fun checkoutWithAddressCouponAndPointsSubmitsTheServersTotal() {
        val (confirm, pay) = checkOut()
        // 2 × 25.80 at the member rate (9.5) = 49.02, less 5.00 coupon, less 2.00 for 20 points, plus 8 delivery
        assertEquals("50.02", confirm.findViewById<TextView>(R.id.tv_total_price).text.toString())
        assertEquals("￥8.00", confirm.findViewById<TextView>(R.id.dispatch_price).text.toString())
        // Found by the id the pay intent carries; status 0 is submitted but unpaid.
        val order = rows("orders", "1").single { it.s("id") == pay.getStringExtra("id") }
        assertEquals(listOf("50.02", "5.00", "2.00", "0"), listOf(order.s("price"), order.s("couponprice"), order.s("deductprice"), order.s("status")))
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("50.02", pay.getStringExtra("money"))
        assertEquals("100", server.user("13800000001").s("credit1"))
        // The chosen coupon's row is marked used, and submitting emptied the cart.
        assertEquals("1", rows("user_coupons", "1").single { it.s("id") == "1" }.s("used"))
        assertTrue(rows("cart", "1").isEmpty())
    }

    @Test
    fun checkoutTotalKeepsItsDotWhereTheDecimalSeparatorIsAComma() {
        val locale = Locale.getDefault()
        // Under the German locale the default decimal separator is a comma, yet the total must
        // still read 50.02.
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("50.02", checkOut().first.findViewById<TextView>(R.id.tv_total_price).text.toString())
        } finally {
            // The default locale is process-wide, so it is restored even when the check fails,
            // keeping later tests out of German formatting.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun checkoutWithoutAnAddressIsRefused() {
        logIn("13800000002")
        GoodsViewModel(app).addCart("9", "", "2")
        awaitMain { rows("cart", "2").isNotEmpty() }
        val confirm = Robolectric.buildActivity(OrderConfirmActivity::class.java).setup().get()
        awaitMain { confirm.orderInfo != null }
        // Counted before the click, so an order created by a refused submit would show up as an
        // extra row.
        val orders = server.table("orders").size()
        confirm.findViewById<View>(R.id.btn_pay).performClick()
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast())
        // Nothing was started: the refusal stops before the pay screen.
        assertNull(shadowOf(confirm).nextStartedActivity)
        assertEquals(orders, server.table("orders").size())
    }

    @Test
    fun balancePaysTheOrderAndOpensTheFinishScreen() {
        val order = checkOut().second
        val pay = Robolectric.buildActivity(PayActivity::class.java, order).setup().get()
        // The balance offered is user 1's credit2 before paying.
        assertEquals("￥88.50", pay.findViewById<TextView>(R.id.pay_credit_money).text.toString())
        pay.findViewById<View>(R.id.pay_credit_lay).performClick()
        pay.findViewById<View>(R.id.to_pay_btn).performClick()
        // Paying by balance first asks for confirmation in a dialog, whose 确定 button is then
        // clicked.
        awaitMain { pay.window.decorView.withText("确定") != null }
        pay.window.decorView.withText("确定")!!.performClick()
        val finish = started(pay)
        assertEquals(PayFinishActivity::class.java.name, finish.component!!.className)
        val paid = server.table("orders").map { it.asJsonObject }.single { it.s("id") == order.getStringExtra("id") }
        assertEquals("1", paid.s("status"))
        // The 88.50 balance less the 50.02 order total leaves 38.48.
        assertEquals("38.48", server.user("13800000001").s("credit2"))

        // Feeding the finish screen's OK result back makes the pay screen pass RESULT_OK on and
        // finish.
        shadowOf(pay).receiveResult(finish, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun weChatPayStaysUnpaidUntilWeChatReportsSuccess() {
        val order = checkOut().second
        val pay = Robolectric.buildActivity(PayActivity::class.java, order).setup().get()
        pay.findViewById<View>(R.id.pay_wx_lay).performClick()
        pay.findViewById<View>(R.id.to_pay_btn).performClick()
        // The view model's loading dialog exists as soon as the WeChat payment is requested.
        val loading = ViewModelProvider(pay).get(PayViewModel::class.java).pd
        assertNotNull(loading)
        awaitMain { !ShadowDialog.getLatestDialog().isShowing }    // the server's answer is in
        // The server's answer alone starts no screen, leaves the order unpaid and leaves the
        // balance untouched.
        assertNull(shadowOf(pay).nextStartedActivity)
        val unpaid = server.table("orders").map { it.asJsonObject }.single { it.s("id") == order.getStringExtra("id") }
        assertEquals("0", unpaid.s("status"))
        assertEquals("88.50", server.user("13800000001").s("credit2"))

        // WeChat's answer comes back to its entry screen: a failure keeps the buyer there, success opens the finish screen
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // A non-zero error code keeps the buyer on the entry screen, with nothing started.
        entry.onResp(PayResp().apply { errCode = -2 })
        assertNull(shadowOf(entry).nextStartedActivity)
        // errCode 0 is success, and it opens the finish screen.
        entry.onResp(PayResp().apply { errCode = 0 })
        val finish = shadowOf(entry).nextStartedActivity
        assertEquals(PayFinishActivity::class.java.name, finish.component!!.className)
        shadowOf(entry).receiveResult(finish, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(entry).resultCode)

        // the answer as WeChat sends it is handled once: coming back to the screen does not open the finish screen again
        val answer = Intent(app, WXPayEntryActivity::class.java).putExtras(Bundle().also { PayResp().apply { errCode = 0 }.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1)
            .putExtra("_mmessage_checksum", WxMessage.a("pay", 1, "com.tencent.mm"))
        // The intent carries a success PayResp in its bundle and the SDK's message extras, with a
        // checksum computed by WxMessage.a over the content, version and package values. setup
        // delivers it once, and the finish screen starts.
        val entered = Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup()
        assertEquals(PayFinishActivity::class.java.name, shadowOf(entered.get()).nextStartedActivity.component!!.className)
        // Leaving and returning runs the lifecycle again with the same intent, and nothing may
        // start a second time.
        entered.pause().stop().restart().start().resume()
        assertNull(shadowOf(entered.get()).nextStartedActivity)
    }
}
