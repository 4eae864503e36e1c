package com.elvono.designerplatform

import android.os.Looper
import app.ym.com.network.HttpConfig
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import shopserver.ShopServer

/** A fresh shop-server replacement for each test, with the app pointed at it. */
object TestServer {
    private var server: ShopServer? = null

    fun use(): ShopServer {
        server?.stop()
        return ShopServer.start().also { server = it; HttpConfig.BASE_URL = it.baseUrl() }
    }
}

/** Runs the main looper until [done] holds: network calls finish on other threads and post back. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("timed out", done())
}
