/*
 * Drives the start screens against a fresh ShopServer: the splash consent step, login,
 * registration with a server-issued SMS code, password reset, and the link spans under the
 * register form's consent line. Each test builds its activity, types into fields by id and clicks.
 * It then calls awaitMain, so that replies posted from network threads reach the main looper
 * before any assertion runs. Outcomes are read from the shadow's started-activity queue, the
 * latest toast, or the server's own records through lastCode and user. JUnit makes a new instance
 * per test, so the server field gives every test its own server.
 */
package com.elvono.designerplatform

import android.content.Intent
import android.os.Looper
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import com.elvono.designerplatform.ui.act.ForgetPasswordActivity
import com.elvono.designerplatform.ui.act.H5Activity
import com.elvono.designerplatform.ui.act.LoginActivity
import com.elvono.designerplatform.ui.act.MainActivity
import com.elvono.designerplatform.ui.act.RegisterInfoActivity
import com.elvono.designerplatform.ui.act.SplashActivity
import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartScreensTest {
    /**
     * TestServer.use stops the previous test's server, starts a new one and points
     * HttpConfig.BASE_URL at it, so this must run before any activity is built.
     */
    private val server = TestServer.use()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs a SplashActivity through its whole lifecycle, then waits until a view with the agree
     * text exists in its window's tree, meaning the consent prompt is up.
     */
    private fun splashToItsEnd(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The main looper is paused, so delayed posts only run when its clock is moved on; six
        // seconds of looper time must cover the splash's delay before it shows the prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        awaitMain { splash.window.decorView.withText("同意") != null }
        return splash
    }

    @Test
    fun firstRunAsksConsentDeclineClosesAgreeOpensMain() {
        // With no agree preference stored, declining finishes the splash and the preference still
        // reads "0".
        val declined = splashToItsEnd()
        declined.window.decorView.withText("暂不使用")!!.performClick()
        assertTrue(declined.isFinishing)
        assertEquals("0", SharedPrefs.get().getString(app, SharedPrefs.agree, "0"))

        // A second splash in the same test shows the prompt again, since declining stored no
        // consent; agreeing writes "1" and queues MainActivity.
        val agreed = splashToItsEnd()
        agreed.window.decorView.withText("同意")!!.performClick()
        assertEquals("1", SharedPrefs.get().getString(app, SharedPrefs.agree, "0"))
        assertEquals(MainActivity::class.java.name, shadowOf(agreed).nextStartedActivity.component!!.className)
    }

    @Test
    fun loginRefusesAnEmptyPhoneThenLogsTheSeededUserIn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty account is refused with a toast, with no screen change.
        login.findViewById<TextView>(R.id.account_edit).setText("")
        login.findViewById<TextView>(R.id.login_btn).performClick()
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast())

        // This is the user the server seeds with password 123456. A successful login finishes
        // LoginActivity, queues MainActivity and makes MyApplication.isLogin true.
        login.findViewById<TextView>(R.id.account_edit).setText("13800000001")
        login.findViewById<TextView>(R.id.password_edit).setText("123456")
        login.findViewById<TextView>(R.id.login_btn).performClick()
        // Login answers asynchronously, so the test waits for the finish rather than asserting
        // right after the click.
        awaitMain { login.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(MyApplication.isLogin())
    }

    @Test
    fun registerWithTheIssuedCodeThenResetThePassword() {
        // The server keeps each code it sends by phone and purpose ("sms_reg" here, "sms_forget"
        // for the reset below), so the test reads the code back instead of knowing it.
        val register = Robolectric.buildActivity(RegisterInfoActivity::class.java, Intent().putExtra("id", "1")).setup().get()
        register.findViewById<TextView>(R.id.phone_edit).setText("13900000201")
        register.findViewById<TextView>(R.id.send_ver).performClick()
        // Sending the code is a network call; this waits until the server has recorded one before
        // the form is filled.
        awaitMain { server.lastCode("13900000201", "sms_reg") != null }
        register.findViewById<TextView>(R.id.nickname_edit).setText("阿青")
        register.findViewById<TextView>(R.id.password_edit).setText("abcd12")
        register.findViewById<TextView>(R.id.confirm_password_edit).setText("abcd12")
        register.findViewById<TextView>(R.id.ver_edit).setText(server.lastCode("13900000201", "sms_reg"))
        register.findViewById<TextView>(R.id.type_edit).setText("INV001")
        register.findViewById<CheckBox>(R.id.check).isChecked = true
        // The submit needs every field plus the checked box; the activity finishing is the sign of
        // success.
        register.findViewById<TextView>(R.id.next_btn).performClick()
        awaitMain { register.isFinishing }
        // Success is checked on the user record the server stored, not on the screen.
        assertEquals("阿青", server.user("13900000201").get("nickname").asString)

        // The reset reuses the account just registered, so it only works if the registration above
        // reached this same server.
        val forget = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        forget.findViewById<TextView>(R.id.phone_edit).setText("13900000201")
        forget.findViewById<TextView>(R.id.send_ver).performClick()
        awaitMain { server.lastCode("13900000201", "sms_forget") != null }
        forget.findViewById<TextView>(R.id.ver_edit).setText(server.lastCode("13900000201", "sms_forget"))
        forget.findViewById<TextView>(R.id.password_edit).setText("newpass9")
        forget.findViewById<TextView>(R.id.confirm_password_edit).setText("newpass9")
        forget.findViewById<TextView>(R.id.next_btn).performClick()
        // The reset screen reports completion only through a toast, so the wait keys on that text.
        awaitMain { ShadowToast.getTextOfLatestToast() == "修改完成" }
        assertEquals("newpass9", server.user("13900000201").get("pwd").asString)
    }

    @Test
    fun aTapOnThePrivacyLinkOpensThatPageOnceAndTheAgreementLinkItsPage() {
        val register = Robolectric.buildActivity(RegisterInfoActivity::class.java).setup().get()
        val line = register.findViewById<TextView>(R.id.check_text)
        // a finger's tap on the privacy link, where the text's layout places it
        val start = line.text.indexOf("《个人隐私保护政策》")
        // Finds the text row that holds the link's first character, then scans x from 0 for the
        // first pixel that maps into the link. The link title is ten characters long, so
        // start..start+10 covers it and its end offset; for example, a link starting at offset 20
        // accepts offsets 20 to 30.
        val row = line.layout.getLineForOffset(start)
        val x = (0 until line.width).first { line.layout.getOffsetForHorizontal(row, it.toFloat()) in start..start + 10 }
        // y is the middle of that row. Both coordinates are relative to the layout, so the total
        // padding is added to land the touch where the row is drawn.
        val y = (line.layout.getLineTop(row) + line.layout.getLineBottom(row)) / 2f + line.totalPaddingTop
        // A DOWN followed by an UP at the same point makes a tap on a clickable span; both events
        // use time 0.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat() + line.totalPaddingLeft, y, 0))
        // Collects every activity the tap started: it waits for the first one, keeps idling for
        // about 300 ms of real time so a duplicate start can post, then drains the queue.
        // Asserting on exactly one url is what proves the page opens only once.
        val opened = mutableListOf<Intent>()
        awaitMain { shadowOf(register).nextStartedActivity?.let { opened.add(it) }; opened.isNotEmpty() }
        repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        generateSequence { shadowOf(register).nextStartedActivity }.toCollection(opened)
        assertEquals(listOf(HttpConfig.BASE_URL + "app/private.html"), opened.map { it.getStringExtra("url") })

        // the agreement's link (Robolectric's stand-in text layout puts the first line's links out of a tap's reach)
        (line.text as Spanned).getSpans(8, 8, ClickableSpan::class.java).single().onClick(line)
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue as it reads it, so the first one
        // found is kept in started.
        awaitMain { started != null || shadowOf(register).nextStartedActivity?.also { started = it } != null }
        assertEquals(H5Activity::class.java.name, started!!.component!!.className)
        assertEquals(HttpConfig.BASE_URL + "app/agreement.html", started!!.getStringExtra("url"))
        // Building H5Activity from that intent checks that it starts with the url extra without
        // throwing.
        Robolectric.buildActivity(H5Activity::class.java, started).setup()
    }
}
