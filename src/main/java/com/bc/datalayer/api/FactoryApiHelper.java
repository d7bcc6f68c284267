/*
 * Holds one Retrofit instance for ApiService-style calls, created through a lazily built
 * singleton. reloadHost builds the stack: a 20 MiB disk cache in the app cache directory,
 * CacheControlInterceptor registered at both the application and network level, logging switched
 * off, then the token, base-parameter and host-replace interceptors, and the base URL taken from
 * Urls.getDefaultHost. clearCache empties the disk cache and rebuilds the stack, and getService
 * creates proxies from whatever Retrofit is current.
 */
package com.bc.datalayer.api;

import android.widget.Toast;

import com.bc.datalayer.DataLayerEnv;
import com.bc.datalayer.interceptor.BaseParamsInterceptor;
import com.bc.datalayer.interceptor.CacheControlInterceptor;
import com.bc.datalayer.interceptor.HostReplaceInterceptor;
import com.bc.datalayer.interceptor.TokenInterceptor;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.logging.HttpLoggingInterceptor;

public class FactoryApiHelper {

    public static volatile FactoryApiHelper INSTANCE;
    /**
     * This is static and replaced by every reloadHost. Proxies created earlier keep using the
     * Retrofit instance that created them.
     */
    public static Retrofit baseRetrofit;
    public Cache cache;

    public FactoryApiHelper() {
        reloadHost();
    }

    public static FactoryApiHelper getInstance() {
        // Double-checked locking: the volatile INSTANCE makes the second check inside the lock see
        // a fully constructed object.
        if (INSTANCE == null) {
            synchronized (FactoryApiHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FactoryApiHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void clearCache() {
        if (null != cache) {
            try {
                cache.evictAll();
                // evictAll deletes the stored responses. reloadHost then opens a new Cache on the
                // same directory and a new client. Any failure is swallowed, leaving the previous
                // state in place.
                reloadHost();
            } catch (Throwable e) {
                // failures while clearing the cache are ignored
            }
        }
    }

    public <T> T getService(Class<T> service) {
        return baseRetrofit.create(service);
    }

    public void reloadHost() {
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        cache = new Cache(new File(DataLayerEnv.getApplication().getCacheDir(), "response"), 1024 * 1024 * 20);
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.cache(cache);
        client.addInterceptor(new CacheControlInterceptor());
        // The same interceptor class runs twice: once before the cache as an application
        // interceptor, and once on the network hop, where it can adjust responses before they are
        // stored.
        client.addNetworkInterceptor(new CacheControlInterceptor());
        HttpLoggingInterceptor lo = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
        client.addInterceptor(lo);
        client.addInterceptor(new TokenInterceptor());
        client.addInterceptor(new BaseParamsInterceptor());
        // Application interceptors run in the order they were added, so host replacement happens
        // after the token and base parameters are applied.
        client.addInterceptor(new HostReplaceInterceptor());
        try {
            baseRetrofit = new Retrofit.Builder().baseUrl(Urls.getDefaultHost()).client(client.build()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        } catch (Throwable e) {
            // Toast.makeText needs a thread with a Looper, so this path assumes reloadHost runs on
            // such a thread.
            Toast.makeText(DataLayerEnv.getApplication(), "Illegal url,please check dev settings!", Toast.LENGTH_SHORT).show();
            reloadHost();
        }
    }

}
