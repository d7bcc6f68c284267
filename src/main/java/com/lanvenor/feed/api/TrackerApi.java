/*
 * Stores the feed's data-collection settings and queues tracking work onto a shared background
 * thread. Builder collects optional values, and build() copies each non-empty one into the static
 * fields of Hosts before it creates the two static helpers, so build() must run before onEvent or
 * doReport. Both entry points return at once. Their work runs later on the single-thread normal
 * executor, where any Throwable is logged and not passed back to the caller.
 */
package com.lanvenor.feed.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenor.feed.common.basic.Hosts;
import com.lanvenor.feed.common.basic.ThreadManager;
import app.common.log.Logger;
import com.lanvenor.feed.common.utils.Settings;
import com.hs.feed.utils.Threadable;
import com.lanvenor.feed.remote.Tpkg;
import com.lanvenor.feed.remote.TrackerHttp;

import java.util.HashMap;

/**
 * 数据采集API
 */
public class TrackerApi {

    public static final String TAG = "TrackerApi";

    /**
     * Both helpers stay null until Builder.build() assigns them, so a task that runs before then
     * throws, and the catch block only logs it.
     */
    public static TrackerHttp mTrackerHelper;

    public static Tpkg mTpkgHelper;


    /**
     * The map reference is captured, not copied, so the task passes on the map as it stands when
     * the task runs.
     */
    public static void onEvent(final String key, final HashMap<String, Object> value) {
        ThreadManager.getNormalExecutor().submit(new Threadable("onEvent") {
            @Override
            public void doFire() {
                try {
                    mTrackerHelper.onEvent(key, value);
                } catch (Throwable throwable) {
                    Logger.e(TAG, "Throwable", throwable);
                }
            }
        });
    }

    public static void doReport(final Context context) {

        ThreadManager.getNormalExecutor().submit(new Threadable("onEvent") {
            @Override
            public void doFire() {
                try {
                    // The setting is read on the worker thread, so whether to report is decided
                    // when the task runs, not when doReport is called.
                    if (!Settings.getCanReport(context)) {
                        Logger.info(TAG, "not can report");
                        return;
                    }
                    mTpkgHelper.request();
                } catch (Throwable throwable) {
                    Logger.e(TAG, "Throwable", throwable);

                }
            }
        });
    }


    public static class Builder {

        public Context mContext;
        public String mAppId;
        public String mSignKey;
        public String mAesKey;
        public String mDefaultUrl;
        public String mBackupUrl;
        public String mChannel;

        /**
         * The context is kept only so that build() can pass it to both helpers.
         */
        public Builder(Context context) {
            mContext = context;

        }

        public Builder setChannel(String channel) {
            mChannel = channel;
            return this;
        }
        /**
         * 设置数据采集 AppId
         */
        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        /**
         * 设置 数据采集签名key
         */
        public Builder setSignKey(String signKey) {
            mSignKey = signKey;
            return this;
        }

        /**
         * 设置 数据采集aes key
         */
        public Builder setAesKey(String aesKey) {
            mAesKey = aesKey;
            return this;
        }

        /**
         * 设置 默认链接
         */
        public Builder setDefaultUrl(String url) {
            mDefaultUrl = url;
            return this;
        }

        /**
         * 设置备用链接
         */
        public Builder setBackUpUrl(String url) {
            mBackupUrl = url;
            return this;
        }

        /**
         * 执行初始化
         */
        public void build() {
            // TextUtils.isEmpty is true for both null and "", so any setter left uncalled or given
            // an empty string leaves the matching Hosts field as it was.
            if (!TextUtils.isEmpty(mAppId)) {
                Hosts.APP_ID = mAppId;
            }
            if (!TextUtils.isEmpty(mSignKey)) {
                Hosts.HTTP_SIGN_KEY = mSignKey;
            }
            if (!TextUtils.isEmpty(mAesKey)) {
                Hosts.HTTP_AES_KEY = mAesKey;
            }
            if (!TextUtils.isEmpty(mDefaultUrl)) {
                // Several hosts can be given as one comma-separated string: "a,b" becomes {"a",
                // "b"}, and spaces around the commas are not trimmed.
                Hosts.API = mDefaultUrl.split(",");
            }
            if (!TextUtils.isEmpty(mBackupUrl)) {
                Hosts.API0 = mBackupUrl.split(",");
            }
            if (!TextUtils.isEmpty(mChannel)) {
                Hosts.CHANNEL = mChannel;
            }

            // The helpers are created after Hosts is updated, and each further call to build()
            // replaces both of them with new instances.
            mTrackerHelper = new TrackerHttp(mContext);
            mTpkgHelper = new Tpkg(mContext);
        }
    }


}
