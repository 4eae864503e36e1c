/*
 * Boots the splash screen in a JVM test and prints what ends up visible; nothing is asserted.
 * Main-looper time moves on one second at a time so that timed splash steps fire. The front
 * activity is then taken from MyApplication.app_activity, and its visible texts are gathered by a
 * recursive walk.
 */
package com.elvono.designerplatform

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elvono.designerplatform.ui.act.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start (README): the shop-server replacement, then the app from its launcher intent under Robolectric, its host here.
 * Runs the splash to its end and prints the screen in front and the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = TestServer.use()
        println("shop server replacement at ${server.baseUrl()}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(BuildConfig.APPLICATION_ID, SplashActivity::class.java.name)
        Robolectric.buildActivity(SplashActivity::class.java, launcher).setup()
        for (second in 1..6) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // A short real sleep lets work on other threads post back before the next one-second
            // step.
            Thread.sleep(100)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Throws if no activity has been recorded there, which fails the test.
        val front = MyApplication.app_activity!!
        println("screen in front: ${front.javaClass.simpleName}")
        texts(front.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden or gone view is skipped together with everything inside it, and blank texts are
        // dropped.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
