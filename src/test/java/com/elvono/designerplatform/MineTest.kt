/*
 * Covers the mine section's screens: addresses with the area picker and checkout selection,
 * favourites and history with their manage-and-delete flow, coupons by state, points and balance
 * records, messages, the about page and the profile through logout. Screens are built directly
 * with start. When one screen opens another, the started intent is captured with started or route
 * and passed to start, and results are handed back with receiveResult, so each hop runs as in the
 * app. Stored rows are read through rows under the server's lock and compared with what the
 * screens show.
 */
package com.elvono.designerplatform

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.AddressListData
import cn.refactor.library.SmoothCheckBox
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.ui.act.AboutUsActivity
import com.elvono.designerplatform.ui.act.AddAddressActivity
import com.elvono.designerplatform.ui.act.BalanceActivity
import com.elvono.designerplatform.ui.act.CitySelectActivity
import com.elvono.designerplatform.ui.act.CouponActivity
import com.elvono.designerplatform.ui.act.IntegralActivity
import com.elvono.designerplatform.ui.act.LoginActivity
import com.elvono.designerplatform.ui.act.MainActivity
import com.elvono.designerplatform.ui.act.MyAddressActivity
import com.elvono.designerplatform.ui.act.MyCollectionActivity
import com.elvono.designerplatform.ui.act.MyHistoryActivity
import com.elvono.designerplatform.ui.act.MyMessageActivity
import com.elvono.designerplatform.ui.act.SelectAddressActivity
import com.elvono.designerplatform.ui.act.UserInfoActivity
import com.elvono.designerplatform.viewmodel.HistoryViewModel
import com.elvono.designerplatform.viewmodel.UserViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.MineRoutes
import shopserver.ShopServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineTest {
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()


    /**
     * setup takes the activity through create, start and resume, so its views are ready and its
     * first requests are sent.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** The next activity [from] starts (ARouter posts it after its interceptors). */
    private fun started(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept the first time it appears and the
        // wait then ends.
        awaitMain { intent != null || shadowOf(from).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Opens [path] through ARouter and returns the intent it starts (given this test's app: ARouter keeps the first one's). */
    private fun route(path: String): Intent {
        // Navigates from the application context, so the started intent is read from the app's
        // shadow rather than an activity's.
        ARouter.getInstance().build(path).navigation(app)
        var intent: Intent? = null
        awaitMain { intent != null || shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Searches the whole window, including any dialog or popup added to it.
     */
    private fun Activity.text(s: String) = window.decorView.withText(s)

    /** The recycler row holding the view that shows [text]. */
    private fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { it.withText(text) != null }

    /**
     * Reads only the laid-out children, in layout order. A list longer than the screen yields only
     * its visible rows, hence the taller h1600dp screens below.
     */
    private fun RecyclerView.texts(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Depth-first search that returns the first view of the class, checking the view itself first.
     */
    private fun <T : View> View.find(cls: Class<T>): T? = when {
        cls.isInstance(this) -> cls.cast(this)
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(cls) }.firstOrNull()
        else -> null
    }

    /**
     * Holds the server's lock while copying the rows, the same lock the tests take when they
     * change tables.
     */
    private fun rows(table: String, userId: String) = synchronized(server) {
        server.table(table).map { it.asJsonObject }.filter { ShopServer.str(it, "user_id") == userId }
    }

    /**
     * Only user 1's addresses, matched by receiver name. Null once deleted.
     */
    private fun address(name: String): JsonObject? = rows("addresses", "1").firstOrNull { ShopServer.str(it, "realname") == name }

    private fun imageFile(): File = File(app.cacheDir, "pick.png").also {
        // A blank 8×8 PNG, enough to go through as a picked image.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    @Test
    fun addressAddedThroughTheAreaPickerEditedMadeDefaultDeletedAndChosenAtCheckout() {
        logIn("13800000001")
        val list = start(MyAddressActivity::class.java)
        awaitMain { list.text("林一") != null }

        list.findViewById<View>(R.id.add_address).performClick()
        val addIntent = started(list)
        val add = start(AddAddressActivity::class.java, addIntent)
        add.findViewById<View>(R.id.region).performClick()
        val cityIntent = started(add)
        val city = start(CitySelectActivity::class.java, cityIntent)
        // Each level loads after the previous pick, so every name is awaited before clicking. The
        // third pick finishes the picker.
        for (name in listOf("浙江省", "杭州市", "西湖区")) {
            awaitMain { city.text(name) != null }
            city.text(name)!!.performClick()
        }
        assertTrue(city.isFinishing)
        // The picker's result is passed to the add screen by hand, with the code and data the
        // picker set.
        shadowOf(add).receiveResult(cityIntent, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        assertEquals("浙江省 杭州市 西湖区", add.findViewById<TextView>(R.id.region).text.toString())
        add.findViewById<EditText>(R.id.name).setText("王五")
        add.findViewById<EditText>(R.id.phone_ed).setText("13900000301")
        add.findViewById<EditText>(R.id.detailed).setText("文三路8号")
        add.findViewById<View>(R.id.add_btn).performClick()
        awaitMain { add.isFinishing }
        val added = address("王五")!!
        // Picking the district stores its area code and name, and a new address is not made
        // default.
        assertEquals("330106", ShopServer.str(added, "areaId"))
        assertEquals("西湖区", ShopServer.str(added, "area"))
        assertEquals("0", ShopServer.str(added, "isdefault"))

        shadowOf(list).receiveResult(addIntent, shadowOf(add).resultCode, null)
        val rv = list.findViewById<RecyclerView>(R.id.commodity_list)
        awaitMain { list.text("王五") != null }
        rv.row("王五").findViewById<View>(R.id.edit_text).performClick()
        val editIntent = started(list)
        val edit = start(AddAddressActivity::class.java, editIntent)
        assertEquals("王五", edit.findViewById<EditText>(R.id.name).text.toString())
        edit.findViewById<EditText>(R.id.name).setText("王五一")
        edit.findViewById<View>(R.id.add_btn).performClick()
        awaitMain { edit.isFinishing }
        // Same id and still two rows, so the edit updated the address rather than adding one.
        assertEquals(ShopServer.str(added, "id"), ShopServer.str(address("王五一")!!, "id"))
        assertEquals(2, rows("addresses", "1").size)

        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null)
        awaitMain { list.text("王五一") != null }
        rv.row("王五一").findViewById<SmoothCheckBox>(R.id.checkbox).performClick()
        // Making one address default clears the flag on the other.
        awaitMain { ShopServer.str(address("王五一")!!, "isdefault") == "1" }
        assertEquals("0", ShopServer.str(address("林一")!!, "isdefault"))

        rv.row("林一").findViewById<View>(R.id.delete).performClick()
        // Deleting asks for confirmation in a dialog first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        awaitMain { address("林一") == null && list.text("林一") == null }

        val select = start(SelectAddressActivity::class.java)
        awaitMain { select.text("王五一") != null }
        select.findViewById<RecyclerView>(R.id.commodity_list).row("王五一").findViewById<View>(R.id.item_lay).performClick()
        assertTrue(select.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // The chosen address comes back as a parcelable under the address extra, carrying the
        // edited address's id.
        val chosen = shadowOf(select).resultIntent.getParcelableExtra<AddressListData>("address")!!
        assertEquals(ShopServer.str(added, "id"), chosen.id)
        assertEquals("13900000301", chosen.mobile)
    }

    @Test
    fun addressWithoutNameOrPhoneIsRefusedOnTheScreen() {
        logIn("13800000001")
        val add = start(AddAddressActivity::class.java)
        add.findViewById<EditText>(R.id.phone_ed).setText("13900000301")
        add.findViewById<View>(R.id.add_btn).performClick()
        // The name is checked before the phone, so a missing name gives the first toast even with
        // a phone filled in.
        assertEquals("未填写收货人", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.name).setText("王五")
        add.findViewById<EditText>(R.id.phone_ed).setText("")
        add.findViewById<View>(R.id.add_btn).performClick()
        assertEquals("未填写收货人电话", ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // Neither attempt stored anything; only the seeded address remains.
        assertEquals(1, rows("addresses", "1").size)
    }

    @Test
    fun collectionsDeleteTwoPickedGoods() {
        logIn("13800000001")
        val act = start(MyCollectionActivity::class.java)
        val rv = act.findViewById<RecyclerView>(R.id.shop_rv)
        // The seeded user has three favourites.
        awaitMain { rv.childCount == 3 }
        act.findViewById<View>(R.id.add_btn).performClick()
        awaitMain { rv.getChildAt(0).findViewById<View>(R.id.checkbox).visibility == View.VISIBLE }
        rv.getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        rv.getChildAt(1).findViewById<View>(R.id.checkbox).performClick()
        act.findViewById<View>(R.id.cancel).performClick()
        // Two picked and removed leaves one.
        awaitMain { rows("favorites", "1").size == 1 }
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rv.childCount == 1 } // a frame lays the list out
        // newest first: the two picked are the newest two
        assertEquals("1", ShopServer.str(rows("favorites", "1")[0], "goodsid"))
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())

        // a favourite made since takes a freed id; deleting the last picked one leaves it alone
        synchronized(server) {
            val table = server.table("favorites")
            // nextId gives the new row its id, which may be one freed by the earlier delete. The
            // check below still requires that only goods 1 goes.
            table.add(JsonObject().apply { for ((k, v) in listOf("id" to ShopServer.nextId(table, "id"), "user_id" to "1", "goodsid" to "5", "createtime" to "1715000000")) addProperty(k, v) })
        }
        // The list has not reloaded, so its only row is still the remaining favourite, goods 1.
        rv.getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        act.findViewById<View>(R.id.cancel).performClick()
        awaitMain { rows("favorites", "1").none { ShopServer.str(it, "goodsid") == "1" } }
        assertEquals(listOf("5"), rows("favorites", "1").map { ShopServer.str(it, "goodsid") })
    }

    /** Seven [table] rows (goods 4-7 added as the oldest), managed, the fifth (goods 5) picked, done, managed again, deleted. */
    private fun deleteTheFifthAfterManagingTwice(table: String, screen: Class<out Activity>) {
        logIn("13800000001")
        // Ids 10 to 13, with createtimes falling as g grows. Among the new rows goods 4 is newest,
        // so after the three seeded rows goods 5 lands at position 4.
        for (g in 4..7) server.table(table).add(JsonObject().apply {
            for ((k, v) in listOf("id" to "${g + 6}", "user_id" to "1", "goodsid" to "$g", "createtime" to "${1714600000 - g}")) addProperty(k, v)
        })
        val act = start(screen)
        val rv = act.findViewById<RecyclerView>(R.id.shop_rv)
        // Waits for all seven rows, since the picks below go by child position.
        awaitMain { rv.childCount == 7 }
        // each tap rebinds the rows, and rows now show other positions than before
        for (box in listOf(View.VISIBLE, View.GONE, View.VISIBLE)) {
            // Position 4 is ticked only between the first and second tap, while the boxes show.
            // The third tap shows them again, and the pick must survive it.
            if (box == View.GONE) rv.getChildAt(4).findViewById<View>(R.id.checkbox).performClick()
            act.findViewById<View>(R.id.add_btn).performClick()
            // Idling 20 ms on each poll lets a frame lay out the rebind before child 0's box is
            // read.
            awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rv.getChildAt(0).findViewById<View>(R.id.checkbox).visibility == box }
        }
        act.findViewById<View>(R.id.cancel).performClick()
        awaitMain { rows(table, "1").size < 7 }
        // Only goods 5 is gone; goods 1 to 3 are the seeded rows.
        assertEquals(listOf("1", "2", "3", "4", "6", "7"), rows(table, "1").map { ShopServer.str(it, "goodsid") }.sorted())
    }

    @Test
    fun collectionsKeepTheOnePickWhenManagingAgain() = deleteTheFifthAfterManagingTwice("favorites", MyCollectionActivity::class.java)

    @Test
    @Config(qualifiers = "h1600dp")
    fun historyKeepsTheOnePickWhenManagingAgain() = deleteTheFifthAfterManagingTwice("history", MyHistoryActivity::class.java)

    @Test
    fun historyListsTheGoodsSeenAndDeletesOne() {
        logIn("13800000001")
        val act = start(MyHistoryActivity::class.java)
        val rv = act.findViewById<RecyclerView>(R.id.shop_rv)
        awaitMain { rv.childCount == 3 }
        // Reads a goods title by id from the server's goods table.
        val title = { id: String -> ShopServer.str(ShopServer.find(server.table("goods"), "id", id), "title") }
        // The list follows the seeded history: goods 2, then 1, then 3.
        assertEquals(listOf(title("2"), title("1"), title("3")), rv.texts(R.id.title))

        act.findViewById<View>(R.id.add_btn).performClick()
        awaitMain { rv.getChildAt(0).findViewById<View>(R.id.checkbox).visibility == View.VISIBLE }
        rv.getChildAt(0).findViewById<View>(R.id.checkbox).performClick()
        act.findViewById<View>(R.id.cancel).performClick()
        // Deleting child 0 removes goods 2 from both the table and the list.
        awaitMain { rv.childCount == 2 }
        assertEquals(listOf("1", "3"), rows("history", "1").map { ShopServer.str(it, "goodsid") }.sorted())
        assertEquals(listOf(title("1"), title("3")), rv.texts(R.id.title))

        // a goods seen since, then a second delete: only the newly picked row goes
        ViewModelProvider(act).get(HistoryViewModel::class.java).addHistoryList("5")
        awaitMain { rows("history", "1").size == 3 }
        act.findViewById<View>(R.id.add_btn).performClick()
        // Leaving manage mode and refreshing reloads the list with goods 5 added.
        act.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        awaitMain { rv.childCount == 3 }
        act.findViewById<View>(R.id.add_btn).performClick()
        awaitMain { rv.row(title("3")).findViewById<View>(R.id.checkbox).visibility == View.VISIBLE }
        // Picked by title rather than position, because the reload shifted the rows.
        rv.row(title("3")).findViewById<View>(R.id.checkbox).performClick()
        act.findViewById<View>(R.id.cancel).performClick()
        awaitMain { rows("history", "1").none { ShopServer.str(it, "goodsid") == "3" } }
        assertEquals(listOf("1", "5"), rows("history", "1").map { ShopServer.str(it, "goodsid") }.sorted())
    }

    @Test
    fun couponsAreListedByState() {
        logIn("13800000001")
        val act = start(CouponActivity::class.java)
        val radios = listOf(R.id.radio_1, R.id.radio_2, R.id.radio_3)
        listOf("", "used", "past").forEachIndexed { i, cate ->
            val expected = rows("user_coupons", "1").filter { MineRoutes.couponState(server, it) == cate }
                .map { ShopServer.str(MineRoutes.couponView(server, it), "couponname") }.sorted()
            assertTrue(expected.isNotEmpty())
            act.findViewById<View>(radios[i]).performClick()
            // Each radio shows its own fragment, whose view may not exist yet, so this returns
            // null until it does.
            val rv = { act.fragments[i].view?.findViewById<RecyclerView>(R.id.shop_rv) }
            awaitMain { rv()?.childCount == expected.size }
            assertEquals(expected, rv()!!.texts(R.id.tv_tip).sorted())
        }
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun couponRowsReusedAfterARefreshShowTheirOwnAmounts() {
        logIn("13800000001")
        val now = System.currentTimeMillis() / 1000
        // Adds an unused claim taken ago seconds before now, so a smaller ago sorts newer.
        val claim = { id: String, coupon: String, ago: Long -> server.table("user_coupons").add(JsonObject().apply {
            for ((k, v) in listOf("id" to id, "user_id" to "1", "couponid" to coupon, "gettime" to "${now - ago}", "used" to "0", "usetime" to "0", "orderid" to "0")) addProperty(k, v)
        }) }
        claim("5", "2", 100); claim("6", "3", 200); claim("7", "1", 300)
        val act = start(CouponActivity::class.java)
        act.findViewById<View>(R.id.radio_1).performClick()
        val rv = { act.fragments[0].view?.findViewById<RecyclerView>(R.id.shop_rv) }
        // The three claims plus the seeded unused coupon.
        awaitMain { rv()?.childCount == 4 }
        claim("8", "1", 0)
        act.fragments[0].requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); rv()!!.childCount == 5 }
        // After the refresh every row is rebound to a different claim: claim 8 (ago 0) first, then
        // 5, 6 and 7.
        assertEquals(listOf("满50减10", "设计周边9折券", "生鲜无门槛5元", "满50减10", "生鲜无门槛5元"), rv()!!.texts(R.id.tv_tip))
        val price = { i: Int -> rv()!!.getChildAt(i).findViewById<TextView>(R.id.tv_price) }
        assertEquals(View.VISIBLE, price(0).visibility)   // this row showed the discount coupon before
        assertEquals("￥10.00", price(0).text.toString())
        assertEquals("", price(2).text.toString())        // and this one the 10 yuan amount
    }

    @Test
    fun pointsAndBalanceRecords() {
        logIn("13800000001")
        // The header shows the num extra as given; the records list loads on its own.
        val points = start(IntegralActivity::class.java, Intent().putExtra("num", "120"))
        assertEquals("120", points.findViewById<TextView>(R.id.user_integral_text).text.toString())
        val prv = points.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { prv.childCount == 2 }
        assertEquals(listOf("每日签到", "注册赠送积分"), prv.texts(R.id.name))
        points.findViewById<View>(R.id.integral_type_3).performClick()
        // Type 3 has no records for this user, so the list empties.
        awaitMain { prv.childCount == 0 }

        val balance = start(BalanceActivity::class.java, Intent().putExtra("num", "88.50"))
        assertEquals("88.50", balance.findViewById<TextView>(R.id.money_text).text.toString())
        val brv = balance.findViewById<RecyclerView>(R.id.recyclerView)
        awaitMain { brv.childCount == 2 }
        assertEquals(listOf("余额支付", "余额充值"), brv.texts(R.id.name))
        // Amounts are shown signed, with two decimals.
        assertEquals(listOf("-11.50", "+100.00"), brv.texts(R.id.number))
    }

    @Test
    fun messagesOpenFromTheMineTabAndAboutUsByItsRoute() {
        logIn("13800000001")
        SharedPrefs.get().putString(app, SharedPrefs.ikonw, "1")
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.tabbar2).selectedItemId = R.id.item_bottom_demand
        // The mine tab's view exists only once that page is created, so it is awaited before
        // clicking.
        awaitMain { main.findViewById<View>(R.id.my_message) != null }
        main.findViewById<View>(R.id.my_message).performClick()
        val intent = started(main)
        assertEquals(MyMessageActivity::class.java.name, intent.component!!.className)
        val messages = start(MyMessageActivity::class.java, intent)
        val rv = messages.findViewById<RecyclerView>(R.id.shop_rv)
        awaitMain { rv.childCount == 2 }
        assertEquals(listOf("您的余额充值100.00元已到账。", "欢迎加入商城，注册奖励100积分已到账。"), rv.texts(R.id.title))

        val aboutIntent = route("/base/path/AboutUsAct")
        assertEquals(AboutUsActivity::class.java.name, aboutIntent.component!!.className)
        val about = start(AboutUsActivity::class.java, aboutIntent)
        val content = about.findViewById<TextView>(R.id.content_text)
        // The about text comes from the server as HTML and must be shown with its tags removed.
        awaitMain { content.text.contains("客服电话：400-000-0000") }
        assertFalse(content.text.contains("<p>"))
    }

    @Test
    fun profileShowsTheMemberSavesNicknameAndAvatarThenLogsOut() {
        logIn("13800000001")
        val act = start(UserInfoActivity::class.java)
        awaitMain { act.findViewById<TextView>(R.id.nickname_edit).text.toString() == "小林" }
        assertEquals("13800000001", act.findViewById<TextView>(R.id.mobile_edit).text.toString())

        // confirming the dialog untouched keeps the nickname
        val member = ViewModelProvider(act).get(UserViewModel::class.java).memberResult
        val before = member.value
        act.findViewById<View>(R.id.nickname_lay).performClick()
        act.text("确定")!!.performClick()
        // Waits for a new value by identity. Confirming saves, then reads the member back even
        // when nothing changed.
        awaitMain { member.value !== before }     // saved, then read back
        assertEquals("小林", server.user("13800000001").get("nickname").asString)

        act.findViewById<View>(R.id.nickname_lay).performClick()
        // The input popup is found by its type within the window.
        act.window.decorView.find(InputConfirmPopupView::class.java)!!.editText.setText("林设计")
        act.text("确定")!!.performClick()
        awaitMain { act.findViewById<TextView>(R.id.nickname_edit).text.toString() == "林设计" }
        assertEquals("林设计", server.user("13800000001").get("nickname").asString)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        act.findViewById<View>(R.id.avatar).performClick()
        val picker = started(act)
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(imageFile())))
        // The picked image is uploaded, and the stored avatar becomes a path under uploads/.
        awaitMain { server.user("13800000001").get("avatar").asString.startsWith("uploads/") }

        act.findViewById<View>(R.id.logout_btn).performClick()
        // Logout asks for confirmation before clearing anything.
        act.text("确定")!!.performClick()
        var login: Intent? = null
        awaitMain { login != null || shadowOf(app).nextStartedActivity?.also { login = it } != null }
        assertEquals(LoginActivity::class.java.name, login!!.component!!.className)
        assertTrue(act.isFinishing)
        assertFalse(MyApplication.isLogin())
        // Logout clears user_id and token in the prefs, and the in-memory Account too.
        assertEquals("", SharedPrefs.get().getString(app, SharedPrefs.user_id, ""))
        assertEquals("", Account.userId)
        assertEquals("", SharedPrefs.get().getString(app, SharedPrefs.token, ""))
    }
}
