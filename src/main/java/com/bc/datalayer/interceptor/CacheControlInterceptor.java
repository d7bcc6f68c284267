/*
 * Sets each request's cache policy from its _Cache-Time header, a count of minutes, then rewrites
 * the response's Cache-Control so OkHttp's cache stores it under the same terms. With a network
 * connection, the request accepts cached data up to that age; without one, it is forced to the
 * cache. While online the header must hold an integer: a missing or non-numeric value throws
 * before proceeding, and the catch then sends the original request unchanged.
 */
package com.bc.datalayer.interceptor;

import android.text.TextUtils;

import com.bc.datalayer.DataLayerEnv;
import app.device.NetworkUtil2;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CacheControlInterceptor implements Interceptor {

    //请求头特殊
    public static final String CACHE_HEADER_KEY = "_Cache-Time";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        boolean proceeded = false;
        try {
            Request request = chain.request();
            boolean isNetworkAvailable = NetworkUtil2.isNetworkConnected(DataLayerEnv.getApplication());
            //获取网络缓存时间
            String time = request.header(CACHE_HEADER_KEY);

            // When the network is connected, cached entries count as fresh for that many minutes.
            // Otherwise only the cache is used.
            if (isNetworkAvailable) {
                request = request.newBuilder()
                        .cacheControl(new CacheControl
                                .Builder().maxAge(Integer.valueOf(time), TimeUnit.MINUTES).build())
                        .build();
            } else {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }

            proceeded = true;
            response = chain.proceed(request);

            if (isNetworkAvailable) {
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + Integer.valueOf(time) * 60)
                        .build();
            } else {
                // Offline, max-stale takes the raw header value, or 86400 seconds (one day) when
                // the header is empty or absent.
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale="
                                + (TextUtils.isEmpty(time) ? 60 * 60 * 24 : time))
                        .build();
            }

        } catch (Throwable e) {
            if (proceeded) {
                throw e;
            }
            if (chain != null) {
                response = chain.proceed(chain.request());
            }
        }

        return response;
    }
}
