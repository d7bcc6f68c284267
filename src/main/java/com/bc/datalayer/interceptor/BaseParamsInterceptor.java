/*
 * Rewrites each outgoing OkHttp request so its URL ends with a code query parameter, then forwards
 * it down the chain. The value is the literal CN when DataLayerEnv.isOversea() is false, and the
 * default locale's country otherwise; the parameter is appended even if the URL already has a code
 * parameter.
 */
package com.bc.datalayer.interceptor;

import android.util.Log;

import com.bc.datalayer.DataLayerEnv;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

public class BaseParamsInterceptor implements Interceptor {
    public final String TAG = "BaseParamsInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        boolean proceeded = false;
        try {
            Request request = chain.request();
            String requestUrl = request.url().toString();
            String countryCode = Locale.getDefault().getCountry();
            if (requestUrl.indexOf("?") > 0) {
                if (!DataLayerEnv.isOversea()) {
                    requestUrl += "&code=" + "CN";
                } else {
                    requestUrl += "&code=" + countryCode;
                }
            } else {
                if (!DataLayerEnv.isOversea()) {
                    requestUrl += "?code=" + "CN";
                } else {
                    requestUrl += "?code=" + countryCode;
                }
            }

            // 得到一个Request对象
            request = request
                    .newBuilder()
                    .url(requestUrl)
                    .build();
            Log.e(TAG, "URL=" + requestUrl);
            // Set just before proceeding, so the catch below rethrows failures from later
            // interceptors or the network instead of sending the request a second time.
            proceeded = true;
            return chain.proceed(request);
        } catch (Throwable e) {
            // If building the request fails, the unmodified request is sent instead.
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
