/*
 * Shared test support: a per-test ShopServer that the app's HttpConfig points at, a wait on the
 * main looper for asynchronous results, and helpers that find views by text, rebuild a fragment's
 * view, log in, and fill an image grid. awaitMain is the common join point: network calls finish
 * on other threads and post to the main looper, which only runs when idled, so every helper that
 * waits goes through it. TestServer.use has to run before activities or view models are created,
 * because they read BASE_URL and the shared view-model factory.
 */
package com.elvono.designerplatform

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.ym.com.network.HttpConfig
import com.elvono.designerplatform.ui.adapter.ReleaseImageRecycler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer
import java.io.File

/** A fresh shop-server replacement for each test, with the app pointed at it. */
object TestServer {
    /**
     * Holds the running server so the next use() can stop it; it is null before the first call.
     */
    private var server: ShopServer? = null

    fun use(): ShopServer {
        server?.stop()
        // Activity view models get their Application from a JVM-wide factory that keeps the first test's one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // BASE_URL is reassigned on every start, so each test's requests go to the address of its
        // own server.
        return ShopServer.start().also { server = it; HttpConfig.BASE_URL = it.baseUrl() }
    }
}

/** Runs the main looper until [done] holds: network calls finish on other threads and post back. */
fun awaitMain(done: () -> Boolean) {
    // Robolectric fakes the clocks, so the wait is counted in real sleeps.
    for (i in 0 until 1000) {
        // The condition is checked before idling, so one that already holds returns at once. 1000
        // rounds of 10 ms allow about ten seconds.
        if (done()) break
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // A last idle runs anything posted during the final sleep; if the condition still fails, the
    // test fails with "timed out".
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("timed out", done())
}

/** The view showing [text] under [root] (popups included when given the decor view). */
fun android.view.View.withText(text: String): android.view.View? = when {
    // Matches the exact full text, depth first, and returns the first match in child order; any
    // other leaf view yields null.
    this is android.widget.TextView && this.text.toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** Destroys this fragment's view and builds a new one, the fragment and its view models kept (as on a return from the
 *  back stack); [meanwhile] runs while it has no view. */
fun androidx.fragment.app.Fragment.recreateView(meanwhile: () -> Unit = {}) {
    // commitNow runs each transaction at once, so the view is destroyed before meanwhile runs and
    // rebuilt before this returns.
    parentFragmentManager.beginTransaction().detach(this).commitNow()
    meanwhile()
    parentFragmentManager.beginTransaction().attach(this).commitNow()
}

/** Logs a seeded user in through the app's LoginViewModel (password 123456). */
fun logIn(phone: String = "13800000001") {
    // The view model is built directly on the application, outside any activity. loginResult
    // gaining a value means the request was answered.
    val vm = com.elvono.designerplatform.viewmodel.LoginViewModel(org.robolectric.RuntimeEnvironment.getApplication())
    vm.login(phone, "123456")
    awaitMain { vm.loginResult.value != null }
}

/** Picks nine images into an image [grid] (its first cell opens the picker), then removes one: the add tile comes back. */
fun Activity.nineImagesThenRemoveOne(grid: RecyclerView) {
    // The first cell's item_nearby_user_lay starts the image picker, and the intent it starts is
    // taken from the shadow's queue.
    grid.getChildAt(0).findViewById<View>(R.id.item_nearby_user_lay).performClick()
    var picker: Intent? = null
    awaitMain { picker != null || shadowOf(this).nextStartedActivity?.also { picker = it } != null }
    val nine = (1..9).map { Uri.fromFile(File(cacheDir, "nine_$it.png")) }
    // The result carries nine URIs as one ClipData, with nine[0] first and the rest added in
    // order.
    shadowOf(this).receiveResult(picker, Activity.RESULT_OK,
        Intent().apply { clipData = ClipData.newRawUri("", nine[0]).apply { nine.drop(1).forEach { addItem(ClipData.Item(it)) } } })
    // Nine images fill the grid, so the adapter holds just their paths and no "plus" entry.
    assertEquals(nine.map { it.path }, (grid.adapter as ReleaseImageRecycler).data)
    awaitMain { grid.childCount > 0 }
    // Removing the first image puts "plus" back at the end after the remaining eight paths.
    grid.getChildAt(0).findViewById<View>(R.id.close).performClick()
    assertEquals(nine.drop(1).map { it.path } + "plus", (grid.adapter as ReleaseImageRecycler).data)
}
