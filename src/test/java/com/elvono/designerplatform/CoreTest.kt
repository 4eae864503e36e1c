/*
 * Exercises the app's core flows under Robolectric against a test server: login through
 * LoginViewModel and what it stores in SharedPrefs and Account, the loading dialog and error toast
 * around requests, the splash screen's consent and token routing, the login interceptor's allow
 * list, and reading and saving the member profile. Each test builds its view models on the
 * Robolectric application. Replies reach LiveData only after the request completes, so each check
 * runs only once its awaitMain condition holds.
 */
package com.elvono.designerplatform

import android.app.Activity
import app.ym.com.network.manager.SharedPrefs
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.elvono.designerplatform.interceptor.LoginInterceptorImpl
import com.elvono.designerplatform.interfaces.RoutePath
import com.elvono.designerplatform.viewmodel.LoginViewModel
import com.elvono.designerplatform.viewmodel.SplashViewModel
import com.elvono.designerplatform.viewmodel.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    /**
     * Tests read the seeded user records back from this server to compare them with what the app
     * stored.
     */
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The default is an empty string, so a missing key and an empty value both read as "".
     */
    private fun pref(key: String) = SharedPrefs.get().getString(app, key, "")

    /**
     * Starts the login and returns at once. Callers must wait on loginResult before asserting.
     */
    private fun login(phone: String, pwd: String): LoginViewModel =
        LoginViewModel(app).also { it.login(phone, pwd) }

    @Test
    fun loginFillsAccountPrefsAndCookie() {
        val vm = login("13800000001", "123456")
        awaitMain { vm.loginResult.value != null }
        val user = server.user("13800000001")
        assertEquals(user.get("user_id").asString, vm.loginResult.value)
        assertEquals(user.get("openid").asString, Account.openid)
        assertEquals("1", Account.circle)
        assertTrue(pref(SharedPrefs.token).isNotEmpty())
        // The Cookie preference must contain the token string itself, not just be non-empty.
        assertTrue(pref("Cookie").contains(pref(SharedPrefs.token)))
        assertTrue(MyApplication.isLogin())
    }

    @Test
    fun loadingDialogShowsOverTheScreenOpenAtEachRequest() {
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val vm = login("13800000001", "123456")
        // Checked right after login starts and before any reply, so the dialog has to be shown
        // synchronously by the call.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        awaitMain { vm.loginResult.value != null && !ShadowDialog.getLatestDialog().isShowing }
        // The first activity is destroyed and a second one opened, so the next request's dialog
        // must appear over the screen open now rather than the gone one.
        first.pause().stop().destroy()
        Robolectric.buildActivity(Activity::class.java).setup()
        vm.login("13800000001", "123456")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        awaitMain { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun wrongPasswordLeavesNothingStoredAndToasts() {
        // A refused login must leave loginResult null and both token and Cookie empty, with a
        // non-empty toast as the only result.
        val vm = login("13800000001", "wrong")
        awaitMain { ShadowToast.getLatestToast() != null }
        assertNull(vm.loginResult.value)
        assertEquals("", pref(SharedPrefs.token))
        assertEquals("", pref("Cookie"))
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
    }

    @Test
    fun accountFallbacksReadTheKeysLoginStores() {
        SharedPrefs.get().putString(app, SharedPrefs.user_id, "42")
        SharedPrefs.get().putString(app, SharedPrefs.level, "5")
        // Clearing the in-memory values makes the getters fall back to the stored user_id and
        // level preferences, which the asserts below read back.
        Account.userId = ""
        Account.role = ""
        assertEquals("42", Account.userId)
        assertEquals("5", Account.role)
    }

    @Test
    fun splashAsksConsentFirstThenRoutesByToken() {
        val first = SplashViewModel(app).apply { loadLoginState() }
        // Without the agree preference, the model raises only the consent dialog and leaves
        // isToHome unset.
        awaitMain { first.showDialog.value == true }
        assertNull(first.isToHome().value)

        SharedPrefs.get().putString(app, SharedPrefs.agree, "1")
        val loggedOut = SplashViewModel(app).apply { loadLoginState() }
        awaitMain { loggedOut.isToHome().value != null }
        assertEquals(false, loggedOut.isToHome().value)

        // With agree set, the route follows the token. An empty token gave false (login); any
        // stored token, here "t", gives true (home).
        SharedPrefs.get().putString(app, SharedPrefs.token, "t")
        val loggedIn = SplashViewModel(app).apply { loadLoginState() }
        awaitMain { loggedIn.isToHome().value != null }
        assertEquals(true, loggedIn.isToHome().value)
    }

    @Test
    fun interceptorLetsOnlyTheAllowListThroughWhenLoggedOut() {
        val passed = ArrayList<String>()
        val stopped = ArrayList<String>()
        // Run while logged out. Only the login path and the goods list continue; the order and
        // image pages are interrupted. The lists keep the loop's order.
        for (path in listOf(RoutePath.LOGIN_PATH, RoutePath.GOODS_LIST_ACTIVITY, RoutePath.ORDER_ACTIVITY, RoutePath.NEW_P_IMG_ACTIVITY)) {
            LoginInterceptorImpl().process(Postcard(path, "base"), object : InterceptorCallback {
                override fun onContinue(postcard: Postcard) { passed.add(postcard.path) }
                override fun onInterrupt(exception: Throwable?) { stopped.add(path) }
            })
        }
        assertEquals(listOf(RoutePath.LOGIN_PATH, RoutePath.GOODS_LIST_ACTIVITY), passed)
        assertEquals(listOf(RoutePath.ORDER_ACTIVITY, RoutePath.NEW_P_IMG_ACTIVITY), stopped)
    }

    @Test
    fun userViewModelReadsTheMemberAndSavesANickname() {
        val session = login("13800000002", "123456")
        awaitMain { session.loginResult.value != null }
        val vm = UserViewModel(app)
        vm.getMember()
        awaitMain { vm.memberResult.value != null }
        assertEquals("13800000002", vm.memberResult.value!!.mobile)

        // The key is the server's form field name as it stands. The screen-side value is checked
        // through memberResult, and the stored value through the server user.
        vm.modifyInfo(hashMapOf("memberdata[nickname]" to "新名字"))
        awaitMain { vm.memberResult.value!!.nickname == "新名字" }
        assertEquals("新名字", server.user("13800000002").get("nickname").asString)
    }
}
