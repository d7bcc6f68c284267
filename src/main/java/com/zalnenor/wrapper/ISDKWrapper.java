/*
 * Base class that each ad SDK integration extends. A subclass supplies its name, version and
 * setup, ad requests, web and download URL lookups, and event handling that returns an
 * EventResponse. isRequestAdSupportSync, isDownloadOwn and isOpenWebOwn report whether the SDK
 * requests ads synchronously, downloads on its own and opens pages itself. The request methods and
 * setDownloadCallback have defaults that only log an error.
 */
package com.zalnenor.wrapper;

import android.content.Context;

import com.zalnenor.ad.AdInfo;
import app.common.log.Logger;

import java.util.Map;

public abstract class ISDKWrapper {

    public static final String TAG = "ISDKWrapper";

    // spfile
    public static final String SP_CONFIG_RECOMMEND_APP = "sp_config_recommend_app";

    // sp-key
    public static final String KEY_RECOMMEND_APP_POS_ID = "recommend_app_pos_id";

    public static final String KEY_AD_APP_NAME = "ad_app_name";
    public static final String KEY_AD_APP_PKG = "ad_app_pkg";

    /**
     * 初始化基本信息
     */
    public abstract void init(Context context, Map<String, Object> params);

    /**
     * sdk名称
     */
    public abstract String getSdkName();

    /**
     * sdk版本
     */
    public abstract String getSdkVersion();

    /**
     * 是否支持同步请求广告
     */
    public abstract boolean isRequestAdSupportSync();

    /**
     * 同步请求广告
     */
    public AdResponse requestAdSync(AdRequest request) throws Exception {
        // The default returns null, so callers must treat null as no ad when a subclass does not
        // override this.
        Logger.e(TAG, getSdkName() + " requestAdSync not implement");
        return null;
    }

    /**
     * 异步请求广告
     */
    public void requestAdAsync(AdRequest request, AdResponseListener listener) throws Exception {
        // The default never calls the listener, so a caller waiting on it gets no response.
        Logger.e(TAG, getSdkName() + " requestAdAsync not implement");
    }

    /**
     * 是否自行负责下载
     */
    public abstract boolean isDownloadOwn();

    /**
     * 设置下载回调
     */
    public void setDownloadCallback(DownloadCallback callback) {
        // The default drops the callback, so no download events reach it unless a subclass
        // overrides this.
        Logger.e(TAG, getSdkName() + " setDownloadCallback not implement");
    }

    /**
     * 是否由sdk自己打开
     */
    public abstract boolean isOpenWebOwn();

    /**
     * 请求网页链接，结果通过回调返回
     */
    public abstract void requestWebUrl(AdInfo adInfo, RequestUrlCallback callback) throws Exception;

    /**
     * 请求下载链接，结果通过回调返回
     */
    public abstract void requestDownloadUrl(AdInfo adInfo, RequestUrlCallback callback) throws Exception;

    /**
     * 处理广告事件
     */
    public abstract EventResponse onEvent(int eventType, AdInfo adInfo) throws Exception;

    /**
     * 释放
     */
    public void release() {
    }
}
