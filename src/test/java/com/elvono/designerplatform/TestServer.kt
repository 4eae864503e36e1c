package com.elvono.designerplatform

import app.ym.com.network.HttpConfig
import shopserver.ShopServer

/** One shop-server replacement for the test JVM, with the app pointed at it. */
object TestServer {
    val server: ShopServer by lazy { ShopServer.start() }

    fun use(): ShopServer = server.also { HttpConfig.BASE_URL = it.baseUrl() }
}
