/*
 * Keeps a second, independent Retrofit singleton for requests against a switchable base URL, with
 * its own 20 MiB cache in a separate directory and full body logging. reLoadHost builds the client
 * and Retrofit from the static BASE_URL. changeApiBaseUrl swaps only the base URL and reuses the
 * existing client builder, so the cache and interceptors carry over.
 */
package com.bc.datalayer.api;

import android.text.TextUtils;

import com.bc.datalayer.DataLayerEnv;
import com.bc.datalayer.interceptor.CacheControlInterceptor;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

public class RequestApiHelper {

    public static volatile RequestApiHelper INSTANCE;
    /**
     * This is static and shared. changeApiBaseUrl overwrites it, and every later reLoadHost builds
     * against the new value.
     */
    public static String BASE_URL = "http://apidev.weathercn.com/";
    /**
     * The builder is kept so that changeApiBaseUrl can build an equivalent client without
     * recreating the cache.
     */
    public OkHttpClient.Builder client;
    public Cache cache;
    public Retrofit.Builder builder;
    public Retrofit mRetrofit;

    public RequestApiHelper() {
        reLoadHost();
    }

    public static RequestApiHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (RequestApiHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RequestApiHelper();
                }
            }
        }
        return INSTANCE;
    }

    public <T> T getService(Class<T> cls) {
        return mRetrofit.create(cls);
    }

    /**
     * This returns INSTANCE. When called from the constructor during the first getInstance,
     * INSTANCE is not assigned yet, so that call returns null.
     */
    public RequestApiHelper reLoadHost() {
        client = new OkHttpClient.Builder();
        // Own directory, same 20 MiB size as FactoryApiHelper's cache.
        cache = new Cache(new File(DataLayerEnv.getApplication().getCacheDir(), "request_response"), 1024 * 1024 * 20);
        client.cache(cache);
        client.addInterceptor(new CacheControlInterceptor());
        client.addNetworkInterceptor(new CacheControlInterceptor());
        HttpLoggingInterceptor lo = new HttpLoggingInterceptor();
        // Level.BODY writes request and response headers and bodies to the log.
        lo.setLevel(HttpLoggingInterceptor.Level.BODY);
        client.addInterceptor(lo);
        // Retrofit tries converter factories in order. Scalars comes first, so String and
        // primitive return types get the raw text, and every other type falls through to Gson.
        builder = new Retrofit.Builder()
                .client(client.build())
                .baseUrl(RequestApiHelper.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        mRetrofit = builder.build();
        return INSTANCE;
    }

    /**
     * 更改BaseUrl
     */
    public RequestApiHelper changeApiBaseUrl(String newApiBaseUrl) {
        // The candidate is rewritten by the stub-server setting before it is compared. Two inputs
        // that differ only in scheme, host or port can therefore both map to the current BASE_URL.
        newApiBaseUrl = Urls.toStubServer(newApiBaseUrl);
        // An empty result or an unchanged URL returns without rebuilding, so repeated calls with
        // the same URL cost nothing.
        if (TextUtils.isEmpty(newApiBaseUrl) || TextUtils.equals(BASE_URL, newApiBaseUrl))
            return INSTANCE;
        // BASE_URL is assigned before the build. Retrofit requires the base URL path to end in
        // "/", otherwise baseUrl throws.
        BASE_URL = newApiBaseUrl;
        // client.build() creates a fresh client from the same builder, so the cache, interceptors
        // and logging level from reLoadHost are kept.
        builder = new Retrofit.Builder().client(client.build()).baseUrl(RequestApiHelper.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        mRetrofit = builder.build();
        return INSTANCE;
    }
}
