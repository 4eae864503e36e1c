/*
 * Each RetrofitClient builds its own OkHttpClient, with HttpConfig's TIME_OUT used in seconds for
 * connect, read and write. It then builds a Retrofit service on that client, and Gson parses the
 * bodies. The token interceptor is added first, so it sees every request before the cookie
 * interceptor does, and the cookie interceptor sees each response first. Callers keep the
 * RetrofitClient and call getRequest to reach the service.
 */
package app.ym.com.network.request;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import app.ym.com.network.HttpConfig;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service on HttpConfig.BASE_URL. The cookie that login sets is saved by
 * ReceivedCookiesInterceptor and sent again by TokenHeaderInterceptor.
 */
public class HttpRequest {

    public static class RetrofitClient {
        private final HttpRequestService request;

        public RetrofitClient(Context context) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
                    .readTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
                    .writeTimeout(HttpConfig.INSTANCE.getTIME_OUT(), TimeUnit.SECONDS)
                    .addInterceptor(new TokenHeaderInterceptor(context))
                    .addInterceptor(new ReceivedCookiesInterceptor(context))
                    .build();
            // Retrofit's baseUrl throws when this constructor runs if BASE_URL is malformed or
            // does not end in "/".
            request = new Retrofit.Builder()
                    .baseUrl(HttpConfig.INSTANCE.getBASE_URL())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(HttpRequestService.class);
        }

        public HttpRequestService getRequest() {
            return request;
        }
    }
}
