package com.bc.loader;

import android.content.Context;
import android.text.TextUtils;

import app.common.HttpClient;
import app.common.log.Logger;
import app.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The browser's entry to its own ad server: init with the app id / key (BcInitTask), then
 * getAdRequester(...).requestAd() for the splash, banner and native loaders, and onEvent for their
 * reports. Shaped like com.zalnenor.loader.CloverApi (the news feed's copy), but it talks to the
 * server itself, as the feed's back end (com.zalnenor.api.CloverApi / AdCacheManager) is tied to
 * the feed's own types. Requests go through app.common.HttpClient, which points the host at the
 * stand-in server when the stub.server setting is on (Urls.toStubServer).
 * Guesses (the server's address and paths are nowhere in the tree): AD_SERVER and its paths; the
 * request body's field names (app id / key, pos id, adType, count, w/h, ol_pkgName, rq_ad_time); the reply is the map the feed's callback reads,
 * {isSucceed, requestId, errMsg, adInfoList:[{...}]}, as JSON.
 */
public class CloverApi {
    public static final String TAG = "CloverApi";
    public static final String AD_SERVER = "http://ad.bc-loader.example";
    public static final String REQUEST_PATH = "/ad/request";
    public static final String EVENT_PATH = "/ad/event";

    public Context mContext;
    public String appId;
    public String appKey;
    public boolean testMode;

    public static CloverApi getInstance() {
        return SingletonHolder.sInstance;
    }

    private static final class SingletonHolder {
        public static final CloverApi sInstance = new CloverApi();
    }

    /**
     * A repeat call with the same settings does nothing; any change replaces them.
     */
    public void init(Context context, String appId, String appKey, boolean testMode) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        if (TextUtils.equals(appId, this.appId) && TextUtils.equals(appKey, this.appKey) && testMode == this.testMode) {
            Logger.info(TAG, "CloverApi has init, appId:" + appId);
            return;
        }
        this.appId = appId;
        this.appKey = appKey;
        this.testMode = testMode;
        Logger.info(TAG, "CloverApi init appId:" + appId + " testMode:" + testMode);
    }

    public AdRequester getAdRequester(final String pAdPositionId,
                                      final AdRequester.AdRequestCallback callback,
                                      boolean isNeedHoldAd, int width, int height) {
        final AdRequester requester = new AdRequester(this);
        final AdRequestBean bean = requester.getAdRequestBean();
        bean.setAdSlotId(pAdPositionId);
        bean.setAdResponseCallback(new AdResponseCallback(callback));
        bean.setWidth(width);
        bean.setHeight(height);
        return requester;
    }

    /**
     * Sends the request and returns its id at once; the answer (or a failure: not initialized,
     * server unreachable, bad reply) arrives through the bean's callback on the main thread.
     */
    public String requestAd(AdRequestBean bean) {
        final String requestId = UUID.randomUUID().toString();
        final AdResponseCallback callback = bean == null ? null : bean.getAdResponseCallback();
        if (callback == null) {
            Logger.error(TAG, "[requestAd] AdRequestCallback is null");
            return requestId;
        }
        if (mContext == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onResponse(failure(requestId, "CloverApi not initialized, please call init() first"));
            return requestId;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("requestId", requestId);
            body.put("appId", appId);
            body.put("appKey", appKey);
            body.put("test", testMode);
            body.put("posId", bean.getAdSlotId());
            body.put("adType", bean.getAdType());
            body.put("count", bean.getAdCount());
            body.put("width", bean.getWidth());
            body.put("height", bean.getHeight());
            body.put("ol_pkgName", bean.getAdOlPkg());
            body.put("rq_ad_time", bean.getRequestStartTime());
        } catch (Exception e) {
            Logger.error(TAG, "[requestAd] " + e);
        }
        final long reqStartTime = System.currentTimeMillis();
        HttpClient.getInstance().post(mContext, AD_SERVER + REQUEST_PATH, body, new HttpClient.ResultCallback() {
            @Override
            public void onResult(HttpResponse response) {
                if (response == null || response.code != 200) {
                    callback.onResponse(failure(requestId, "ad server error " + (response == null ? "unreachable" : response.code)));
                    return;
                }
                Map<String, Object> result;
                try {
                    result = toMap(new JSONObject(response.message));
                } catch (Exception e) {
                    callback.onResponse(failure(requestId, "bad ad server reply"));
                    return;
                }
                if (!result.containsKey("requestId")) {
                    result.put("requestId", requestId);
                }
                Object list = result.get("adInfoList");
                if (list instanceof List) {
                    for (Object one : (List<?>) list) {
                        if (one instanceof Map) {
                            Map<String, Object> ad = (Map<String, Object>) one;
                            ad.put(AdInfo.KEY_REQUEST_ID, result.get("requestId"));
                            ad.put(AdInfo.KEY_REQ_START_TIME, reqStartTime);
                            ad.put(AdInfo.KEY_REQ_SUCCESS_TIME, System.currentTimeMillis());
                        }
                    }
                }
                callback.onResponse(result);
            }
        });
        return requestId;
    }

    /**
     * Reports one of the loader's events (by id, with its params) to the ad server; the reply is
     * not used. Dropped before init.
     */
    public void onEvent(Context context, int eventId, Map<String, Object> params) {
        if (TextUtils.isEmpty(appId)) {
            Logger.info(TAG, "[onEvent] not initialized, dropped " + eventId);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("appId", appId);
            body.put("event", eventId);
            body.put("params", params == null ? new JSONObject() : new JSONObject(params));
        } catch (Exception e) {
            Logger.error(TAG, "[onEvent] " + e);
        }
        HttpClient.getInstance().post(context, AD_SERVER + EVENT_PATH, body, new HttpClient.ResultCallback() {
            @Override
            public void onResult(HttpResponse httpResponse) {
            }
        });
    }

    private static Map<String, Object> failure(String requestId, String errMsg) {
        Map<String, Object> result = new HashMap<>();
        result.put("isSucceed", false);
        result.put("requestId", requestId);
        result.put("errMsg", errMsg);
        return result;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    public class AdResponseCallback {
        public AdRequester.AdRequestCallback mAdRequestCallback;

        public AdResponseCallback(AdRequester.AdRequestCallback callback) {
            this.mAdRequestCallback = callback;
        }

        /**
         * A missing "isSucceed" counts as failure; a success without ads is reported as a failure
         * with a fixed message.
         */
        public void onResponse(Map<String, Object> params) {
            if (mAdRequestCallback == null) {
                return;
            }
            final Object isSucceed = params.get("isSucceed");
            final boolean succeed = isSucceed instanceof Boolean && (Boolean) isSucceed;
            final String uuid = (String) params.get("requestId");
            final String errMsg = (String) params.get("errMsg");
            if (!succeed) {
                mAdRequestCallback.onFailed(uuid, errMsg);
                return;
            }
            final Object adInfoList = params.get("adInfoList");
            if (adInfoList instanceof List && !((List<?>) adInfoList).isEmpty()) {
                final List<AdInfo> adInfoResultList = new ArrayList<>();
                for (final Object one : (List<?>) adInfoList) {
                    if (one instanceof Map) {
                        AdInfo info = new AdInfo(CloverApi.this);
                        info.mParams = (Map<String, Object>) one;
                        adInfoResultList.add(info);
                    }
                }
                mAdRequestCallback.onSuccess(uuid, adInfoResultList);
            } else {
                mAdRequestCallback.onFailed(uuid, "Request succeed but contains no ad");
            }
        }
    }
}
