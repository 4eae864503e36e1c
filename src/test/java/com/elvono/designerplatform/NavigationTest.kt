package com.elvono.designerplatform

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import app.ym.com.network.manager.SharedPrefs
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.act.GoodsListActivity
import com.elvono.designerplatform.ui.act.LoginActivity
import com.elvono.designerplatform.ui.act.MainActivity
import com.elvono.designerplatform.ui.act.NewPImgActivity
import com.elvono.designerplatform.ui.act.OrderInfoActivity
import com.elvono.designerplatform.ui.act.RegisterInfoActivity
import com.elvono.designerplatform.ui.act.RegisterLevelActivity
import com.elvono.designerplatform.ui.act.SplashActivity
import com.elvono.designerplatform.ui.act.WebViewActivity
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Issue 8: navigation through the ARouter route table, its login gate and the injected extras. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()

    private fun pref(key: String, value: String) = SharedPrefs.get().putString(app, key, value)


    /** The next screen started (ARouter posts it to the main looper after its interceptors). */
    private fun started(activity: Activity): Intent {
        var intent: Intent? = null
        awaitMain { intent != null || shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun splashEnds(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        return started(splash)
    }

    @Test
    fun splashSendsATokenHolderToMainAndOthersToLogin() {
        logIn()
        val token = SharedPrefs.get().getString(app, SharedPrefs.token, "")
        SharedPrefs.get().putString(app, SharedPrefs.agree, "1")
        SharedPrefs.get().putString(app, SharedPrefs.token, "")
        assertEquals(LoginActivity::class.java.name, splashEnds().component!!.className)
        SharedPrefs.get().putString(app, SharedPrefs.token, token)
        assertEquals(MainActivity::class.java.name, splashEnds().component!!.className)
    }

    @Test
    fun routesArriveWithTheirExtrasInjected() {
        logIn()
        pref(SharedPrefs.ikonw, "1")
        val main = main()

        ARouter.getInstance().build("/base/path/WebAct").withString("goodsId", "3")
            .navigation(main, 1, LoginNavigationCallbackImpl())
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started(main)).setup().get()
        assertEquals("3", web.goodsId)

        val orders = OrderViewModel(app).also { it.getOrder("1", "-1") }
        awaitMain { orders.orderListResult.value != null }
        val order = orders.orderListResult.value!!.first()
        ARouter.getInstance().build("/base/path/OrderInfoAct")
            .withString("id", order.id).withString("model", Gson().toJson(order)).withString("type", order.statusstr)
            .navigation(main, 22, LoginNavigationCallbackImpl())
        val info = Robolectric.buildActivity(OrderInfoActivity::class.java, started(main)).setup().get()
        assertEquals(order.id, info.orderId)
        assertEquals(order.statusstr, info.type)
        assertEquals(order.ordersn, info.list.single().ordersn)

        ARouter.getInstance().build("/base/path/GoodsListAct").withString("type", "沙发").withString("typeId", "2")
            .navigation(main, 1, LoginNavigationCallbackImpl())
        val list = Robolectric.buildActivity(GoodsListActivity::class.java, started(main)).setup().get()
        assertEquals("2", list.typeId)
    }

    @Test
    fun loggedOutUserIsSentToLoginFromOrdersAndFromQuickAddToCart() {
        pref(SharedPrefs.ikonw, "1")
        val main = main()
        main.findViewById<BottomNavigationView>(R.id.tabbar2).selectedItemId = R.id.item_bottom_demand
        awaitMain { main.window.decorView.findViewById<View>(R.id.order_more) != null }
        main.window.decorView.findViewById<View>(R.id.order_more).performClick()
        val gate = started(main)
        assertEquals(LoginActivity::class.java.name, gate.component!!.className)
        assertEquals("it", gate.getStringExtra("type"))

        main.findViewById<BottomNavigationView>(R.id.tabbar2).selectedItemId = R.id.item_bottom_home
        awaitMain { main.window.decorView.findViewById<View>(R.id.goods_add_cart_img) != null }
        main.window.decorView.findViewById<View>(R.id.goods_add_cart_img).performClick()
        val login = started(main)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("4", login.getStringExtra("type"))
    }

    @Test
    fun firstRunGuideShowsOnceForALoggedInUser() {
        logIn()
        val first = main()
        val guide = started(first)
        assertEquals(NewPImgActivity::class.java.name, guide.component!!.className)
        Robolectric.buildActivity(NewPImgActivity::class.java, guide).setup()

        val again = main()
        // A route sent after onCreate arrives after the guide would have: nothing comes before it.
        ARouter.getInstance().build("/base/path/GoodsListAct").withString("typeId", "2")
            .navigation(again, 1, LoginNavigationCallbackImpl())
        assertEquals(GoodsListActivity::class.java.name, started(again).component!!.className)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun registerOpensTheRoleScreenWhichNeedsARoleThenOpensTheFormWithIt() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.register_btn).performClick()
        val role = started(login)
        assertEquals(RegisterLevelActivity::class.java.name, role.component!!.className)
        val level = Robolectric.buildActivity(RegisterLevelActivity::class.java, role).setup().get()

        level.findViewById<View>(R.id.next_btn).performClick()
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast())
        level.findViewById<RadioButton>(R.id.radio_1).isChecked = true
        level.findViewById<View>(R.id.next_btn).performClick()
        val form = started(level)
        assertEquals(RegisterInfoActivity::class.java.name, form.component!!.className)
        assertEquals("0", Robolectric.buildActivity(RegisterInfoActivity::class.java, form).setup().get().level)
    }
}
