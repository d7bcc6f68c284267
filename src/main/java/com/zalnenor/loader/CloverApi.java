/*
 * Forwards ad, event and configuration calls to the inner com.zalnenor.api.CloverApi it holds,
 * adding a few guards. init skips work when the same credentials were already recorded, and
 * otherwise sends a server-test flag and then a parameter map to the inner object. getAdRequester
 * builds an AdRequester whose bean carries a position id and an AdResponseCallback. The inner api
 * receives that bean through requestAd, and AdResponseCallback.onResponse turns a result map into
 * AdInfo objects for the caller's callback.
 */
package com.zalnenor.loader;

import android.content.Context;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.utils.WXMiniProgramHelper;
import com.github.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求接口，
 * 接口请求成功后adinfo回调
 */
public class CloverApi {
    public static final String TAG = "CloverApi";
    public com.zalnenor.api.CloverApi cloverApi = null;
    public String appId;
    public String appKey;
    public boolean testMode;

    /**
     * The holder class is loaded only on the first call, so this shared instance and its inner api
     * object are created lazily and only once.
     */
    public static CloverApi getInstance() {
        return SingletonHolder.sInstance;
    }

    private static final class SingletonHolder {
        public static final CloverApi sInstance = new CloverApi(new com.zalnenor.api.CloverApi());
    }

    public CloverApi(com.zalnenor.api.CloverApi cl) {
        Logger.info(TAG,"cloverApi : " + cl );
        this.cloverApi = cl;
    }

    /**
     * Returns true only when both keys are non-empty and all three values match the stored ones;
     * otherwise it stores the new values and returns false, so the same appId with a new appKey
     * runs init again.
     */
    private boolean isInit(String appId,
                           String appKey,
                           boolean testMode) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)
                && appId.equals(this.appId) && appKey.equals(this.appKey)
                && testMode == this.testMode) {
            return true;
        }
        this.appId = appId;
        this.appKey = appKey;
        this.testMode = testMode;
        return false;
    }

    public void init(Context pContext,
                     String appId,
                     String appKey,
                     boolean testMode) {
        if (isInit(appId, appKey, testMode)) {
            KLog.i("CloverApi has init,ret. appId:" + appId + " appKey:" + appKey+ "testMode:" + testMode);
            return;
        }
        KLog.i("CloverApi init appId:" + appId + " appKey:" + appKey+ "testMode:" + testMode);
        final HashMap<String, Object> init = new HashMap<>();
        // The check avoids calling getApplicationContext on null, and passing the application
        // context keeps an activity from being held.
        if (pContext != null) {
            putParam(init, "appContext", pContext.getApplicationContext());
        }
        putParam(init, "appId", appId);
        putParam(init, "appKey", appKey);
        // The SERVER_TEST config map reaches the inner api before init is called with the
        // credentials.
        if (testMode) {
            HashMap<String, Object> configMap = new HashMap<>();
            configMap.put("SERVER_TEST", true);
            initConfigValue(configMap);
        } else {
            HashMap<String, Object> configMap = new HashMap<>();
            configMap.put("SERVER_TEST", false);
            initConfigValue(configMap);
        }
        cloverApi.init(init);
    }

    public void setAppCategory(String category) {
        cloverApi.setAppCategory(category);
    }

    public void initConfigValue(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        cloverApi.initConfigValue(params);
    }

    public AdRequester getAdRequester(final String pAdPositionId,
                                      final AdRequester.AdRequestCallback callback,
                                      boolean isNeedHoldAd) {
         // The hold-ad flag goes to the inner api object shared by every requester from this
         // instance; it is not stored in the bean.
         cloverApi.setNeedHoldAd(isNeedHoldAd);
        final AdRequester requester = new AdRequester(this);
        final AdRequestBean bean = requester.getAdRequestBean();
        if (bean != null) {
            bean.setAdPositionId(pAdPositionId);
            // Wrapping the caller's callback lets onResponse convert the inner api's result map
            // before the caller sees it.
            bean.setAdResponseCallback(new AdResponseCallback(callback));
        }
        return requester;
    }

    /**
     * Same as the overload above, but also stores the given width and height in the bean.
     */
    public AdRequester getAdRequester(final String pAdPositionId,
                                      final AdRequester.AdRequestCallback callback,
                                      boolean isNeedHoldAd,int width, int height) {
        cloverApi.setNeedHoldAd(isNeedHoldAd);
        final AdRequester requester = new AdRequester(this);
        final AdRequestBean bean = requester.getAdRequestBean();
        if (bean != null) {
            bean.setAdPositionId(pAdPositionId);
            bean.setAdResponseCallback(new AdResponseCallback(callback));
            bean.setWidth(width);
            bean.setHeight(height);
        }
        return requester;
    }

    public String getMacAddress(Context context) {
        return cloverApi.getMacAddress(context);
    }

    public String requestAd(AdRequestBean adRequestBean) {
        return cloverApi.requestAd(adRequestBean);
    }

    public void launchWXMiniProgram(Map<String, Object> params) {
        cloverApi.launchWXMiniProgram(params);
    }

    /**
     * A null listener is ignored rather than passed on.
     */
    public void setAdApkListener(AdApkListener adApkListener) {
        if (adApkListener == null) {
            return;
        }
        cloverApi.setAdApkListener(adApkListener);
    }

    public void onBvgEvent(Map<String, Object> params, AdInfo.BvgCallBack pCallback) {
        cloverApi.onBvgEvent(params, pCallback);
    }

    public void onEvent(Map<String, Object> params) {
        cloverApi.onEvent(params);
    }

    public void onAppEvent(Map<String, Object> params) {
        cloverApi.onAppEvent(params);
    }

    public void overWXLog() {
        WXMiniProgramHelper.overWXLog();
    }

    public void setWXMiniProgramEnable(boolean enable) {
        WXMiniProgramHelper.setEnable(enable);
    }

    public void interceptApk(boolean allow) {
        cloverApi.interceptApk(allow);
    }

    /**
     * As an inner class, it binds each AdInfo it builds to the enclosing CloverApi.
     */
    public class AdResponseCallback {
        public AdRequester.AdRequestCallback mAdRequestCallback;

        public AdResponseCallback(AdRequester.AdRequestCallback callback) {
            this.mAdRequestCallback = callback;
        }

        public void onResponse(Map<String, Object> params) {
            Logger.info(TAG, "CloverApi.AdResponse onResponse now ");
            if (mAdRequestCallback == null) {
                return;
            }
            final Object isSucceed = params.get("isSucceed");
            // A missing isSucceed entry is treated as failure.
            final boolean succeed = isSucceed != null && (Boolean) isSucceed;
            final String uuid = (String) params.get("requestId");
            final String errMsg = (String) params.get("errMsg");
            // On failure, uuid and errMsg are passed through as given, so either may be null.
            if (!succeed) {
                mAdRequestCallback.onFailed(uuid, errMsg);
                return;
            }
            final List<Map<String, Object>> adInfoList = (List<Map<String, Object>>) params.get("adInfoList");
            // A success with a null or empty list is reported as a failure with a fixed message,
            // so onSuccess always gets at least one AdInfo; for example, two maps become two
            // AdInfo objects in the same order.
            if (adInfoList != null && !adInfoList.isEmpty()) {
                final List<AdInfo> adInfoResultList = new ArrayList<>(adInfoList.size());
                for (final Map<String, Object> one : adInfoList) {
                    AdInfo info = new AdInfo(CloverApi.this);
                        info.mParams = one;
                    adInfoResultList.add(info);
                }
                mAdRequestCallback.onSuccess(uuid, adInfoResultList);
            } else {
                mAdRequestCallback.onFailed(uuid, "Request succeed but contains no ad");
            }
        }
    }

    /**
     * Forwards the uuid and percent strings from a progress map to the listener, and does nothing
     * when no listener was given.
     */
    public class AdApkResponse {
        public AdApkListener mAdApkListener;
        public AdApkResponse(AdApkListener adApkListener) {
            mAdApkListener = adApkListener;
        }
        public void onApkDownloadProgress(Map<String, Object> params) {
            if (mAdApkListener == null) {
                return;
            }
            final String uuid = (String) params.get("uuid");
            final String percent = (String) params.get("percent");
            mAdApkListener.onApkDownloadProgress(uuid, percent);
        }

    }

    /**
     * Adds the entry only when the map exists, the key is non-empty and the value is not null; for
     * example, a null appKey leaves no appKey entry in init's map.
     */
    public static void putParam(Map<String, Object> map, String key, Object value) {
        if (map != null && !TextUtils.isEmpty(key) && value != null) {
            map.put(key, value);
        }
    }

    /**
     * Copies every entry of src into dist, replacing entries with equal keys; a null on either
     * side makes it a no-op.
     */
    public static void putParam(Map<String, Object> dist, Map<String, Object> src) {
        if (dist == null || src == null) {
            return;
        }
        dist.putAll(src);
    }
}
