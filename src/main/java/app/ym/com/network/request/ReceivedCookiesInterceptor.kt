/*
 * Lets every response through unchanged, but after a login request it copies the response's
 * Set-Cookie values into SharedPrefs under the key "Cookie", where TokenHeaderInterceptor reads
 * them.
 */
package app.ym.com.network.request

import android.content.Context
import app.ym.com.network.manager.SharedPrefs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 保存登录响应中的Cookie
 * 本类需要与[TokenHeaderInterceptor]配合使用
 */
class ReceivedCookiesInterceptor(val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Matches only when "r=login" occurs after the first character of the URL.
        if (response.request().url().toString().indexOf("r=login") > 0) {
            if (response.headers("Set-Cookie").isNotEmpty()) {
                val builder = StringBuffer()
                // Each value gets a trailing ";", so the headers "a=1" and "b=2" are stored as
                // "a=1;b=2;".
                for (cookie in response.headers("Set-Cookie")) {
                    builder.append(cookie).append(";")

                }
                SharedPrefs.get().putString(context, "Cookie", builder.toString())

            }
        }
        return response
    }
}
