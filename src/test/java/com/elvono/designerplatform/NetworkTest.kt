package com.elvono.designerplatform

import org.robolectric.RuntimeEnvironment
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.request.HttpRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    private val server = TestServer.use()
    private val context = RuntimeEnvironment.getApplication()
    private val api = HttpRequest.RetrofitClient(context).request

    @Test
    fun registerWithSmsCodeThenLoginKeepsTheSessionCookie() = runBlocking {
        assertEquals("1", api.sendVer("13900000101", "sms_reg").status)
        val form = hashMapOf(
            "mobile" to "13900000101", "username" to "小林", "pwd" to "secret1", "repassword" to "secret1",
            "verifycode" to server.lastCode("13900000101", "sms_reg"), "isdesigner" to "0",
            "voucher_code" to "INV001", "isajax" to "1"
        )
        assertEquals("1", api.register(form).status)

        val login = api.login("13900000101", "secret1", "1")
        assertEquals("1", login.status)
        val cookie = SharedPrefs.get().getString(context, "Cookie", "")
        assertTrue(cookie, cookie.contains(login.result.token))
        // the next call is made as that user only through the saved cookie
        assertEquals("小林", api.getUser().result.user_base.nickname)
    }

    @Test
    fun wrongPasswordFailsAndForgetSetsANewOne() = runBlocking {
        val wrong = api.login("13800000002", "nope", "1")
        assertEquals("0", wrong.status)
        assertTrue(wrong.result.message.isNotEmpty())

        assertEquals("1", api.sendVer("13800000002", "sms_forget").status)
        val form = hashMapOf("mobile" to "13800000002", "verifycode" to server.lastCode("13800000002", "sms_forget"), "pwd" to "newpass")
        assertEquals("1", api.forget(form).status)
        assertEquals("0", api.login("13800000002", "123456", "1").status)
        assertEquals("1", api.login("13800000002", "newpass", "1").status)
    }
}
