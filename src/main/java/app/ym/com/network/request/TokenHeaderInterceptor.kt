/*
 * Adds the Cookie value saved by ReceivedCookiesInterceptor to each request, replacing any Cookie
 * header already set; when nothing is saved, the request goes out unchanged.
 */
package app.ym.com.network.request

import android.content.Context
import app.ym.com.network.manager.SharedPrefs
import okhttp3.Interceptor
import okhttp3.Response

class TokenHeaderInterceptor(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val cookie = SharedPrefs.get().getString(context, "Cookie", "")
        if (cookie.isEmpty()) return chain.proceed(chain.request())

        return chain.proceed(chain.request().newBuilder().header("Cookie", cookie).build())
    }

}
