/*
 * Answers ad requests from the feed's own ad server. requestAdAsync turns an AdRequest into a JSON
 * body and posts it; the HTTP callback runs parse, which builds the AdResponse passed to the
 * listener. parse maps each reply object to an AdInfo and fills name, position ids, type and
 * timing extras from the request wherever the reply leaves them out. base and failure stamp every
 * response with this wrapper's name and the request's position and type. Click URLs come straight
 * from the ad, and events are reported through AD.reportEvent.
 */
package com.zalnenor.wrapper;

import android.content.Context;
import android.text.TextUtils;

import app.common.HttpClient;
import app.common.log.Logger;
import app.net.HttpResponse;

import com.hs.feed.model.entity.AD;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.common.BumpVersion;
import com.zalnenor.config.CloverConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The "bc_ad" ISDKWrapper: the news feed's client of its own ad server. requestAdAsync POSTs the
 * request as JSON and answers the listener with the ads of the reply; the web / download URL of a
 * click is the ad's own (no redirect to resolve); events report the ad's monitor URLs
 * (AD.reportEvent). Requests go through app.common.HttpClient, which points the host at the
 * stand-in server when the stub.server setting is on (Urls.toStubServer).
 * Guesses (the server's address and format are nowhere in the tree): the host and path, the same
 * as the browser loader's com.bc.loader.CloverApi uses; the body's field names (app id / key,
 * posId, adType, count, width / height and the extras as they are); the reply
 * {isSucceed, requestId, errCode, errMsg, adInfoList:[{...ad fields, as com.zalnenor.ad.AdInfo
 * keys them}]}. A failed call (no answer, not 200, bad JSON) gives client code "105"; a success
 * without ads, "112".
 */
public class BCHYSDKWrapper extends ISDKWrapper {
    public static final String TAG = "BCHYSDKWrapper";
    public static final String SDK_NAME = "bc_ad";
    public static final String AD_SERVER = "http://ad.bc-loader.example";
    public static final String REQUEST_PATH = "/ad/request";

    /**
     * Set by init; while it is null, requestAdAsync answers with a failure, so init has to run
     * before any request.
     */
    public Context mContext;

    @Override
    public void init(Context context, Map<String, Object> params) {
        // Keeps the application context rather than the caller's; a null context leaves the field
        // null.
        mContext = context == null ? null : context.getApplicationContext();
    }

    @Override
    public String getSdkName() {
        return SDK_NAME;
    }

    @Override
    public String getSdkVersion() {
        return BumpVersion.value();
    }

    @Override
    public boolean isRequestAdSupportSync() {
        // Only the asynchronous path is offered, so callers go through requestAdAsync.
        return false;
    }

    @Override
    public void requestAdAsync(final AdRequest request, final AdResponseListener listener) throws Exception {
        // With no request or no listener there is nothing to send or nobody to answer, so the call
        // only logs and returns without a response.
        if (request == null || listener == null) {
            Logger.e(TAG, "[requestAdAsync] request or listener is null");
            return;
        }
        if (mContext == null) {
            listener.onAdResponse(failure(request, "105", "BCHYSDKWrapper not initialized"));
            return;
        }
        // A local id sent in the body; parse uses it for each ad when the reply carries no
        // requestId of its own.
        final String requestId = UUID.randomUUID().toString();
        JSONObject body = new JSONObject();
        body.put("requestId", requestId);
        body.put("appId", request.getAdLocalAppId());
        body.put("appKey", request.getAdAppKey());
        body.put("test", CloverConfig.SERVER_TEST_MODE);
        body.put("posId", request.getAdLocalPositionId());
        body.put("adType", request.getAdType());
        body.put("count", request.getAdCount());
        body.put("width", request.getAdWidth());
        body.put("height", request.getAdHeight());
        body.put("pkgName", mContext.getPackageName());
        body.put("sdkVersion", getSdkVersion());
        // Extras are copied last, so an extra that shares a key with a fixed field, such as
        // "count", overrides that field in the body.
        for (Map.Entry<String, Object> extra : request.getAdExtras().entrySet()) {
            body.put(extra.getKey(), extra.getValue());
        }
        // Captured before the post and stored on each ad as req_start_time, next to
        // req_success_time from parse, so the two bracket the round trip.
        final long reqStartTime = System.currentTimeMillis();
        Logger.info(TAG, "[requestAdAsync] " + request);
        HttpClient.getInstance().post(mContext, AD_SERVER + REQUEST_PATH, body, new HttpClient.ResultCallback() {
            @Override
            public void onResult(HttpResponse response) {
                listener.onAdResponse(parse(request, requestId, reqStartTime, response));
            }
        });
    }

    private AdResponse parse(AdRequest request, String requestId, long reqStartTime, HttpResponse response) {
        // A null response or any status other than 200 gives client code 105, with the status or
        // "unreachable" in the message.
        if (response == null || response.code != 200) {
            return failure(request, "105", "ad server error " + (response == null ? "unreachable" : response.code));
        }
        JSONObject json;
        try {
            json = new JSONObject(response.message);
        } catch (Exception e) {
            return failure(request, "105", "bad ad server reply");
        }
        if (!json.optBoolean("isSucceed", false)) {
            String code = json.optString("errCode", "");
            String msg = json.optString("errMsg", "");
            // A failure the server reports carries no client code; the message is errMsg when
            // present, otherwise one looked up from the code, and mErrCode keeps the server's code
            // (empty when missing).
            AdResponse failed = failure(request, null, TextUtils.isEmpty(msg) ? RequestAdErrorMessage.getErrorMessage(SDK_NAME, code) : msg);
            failed.mErrCode = code;
            return failed;
        }
        String serverRequestId = json.optString("requestId", requestId);
        List<AdInfo> adInfos = new ArrayList<>();
        JSONArray list = json.optJSONArray("adInfoList");
        // The null check sits in the loop condition, so a missing adInfoList yields no ads and
        // ends at the 112 case below; entries that are not objects are skipped.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject one = list.optJSONObject(i);
            if (one == null) {
                continue;
            }
            AdInfo adInfo = new AdInfo();
            // The reply object's fields become the AdInfo's extras, so its getters read the
            // server's keys directly.
            adInfo.setExtras(toMap(one));
            // A UUID sent by the server is kept; one is generated only when the server sent none.
            if (TextUtils.isEmpty(adInfo.getUUID())) {
                adInfo.generateUUID();
            }
            adInfo.setAdName(SDK_NAME);
            // The local position id always comes from the request, while AdPosId keeps the
            // server's value and falls back to the request only when it is empty.
            adInfo.setAdLocalPosId(request.getAdLocalPositionId());
            if (TextUtils.isEmpty(adInfo.getAdPosId())) {
                adInfo.setAdPosId(request.getAdLocalPositionId());
            }
            // An ad type of 0 counts as unset and is replaced by the type that was requested.
            if (adInfo.getAdType() == 0) {
                adInfo.setAdType(request.getAdType());
            }
            adInfo.setExtra(AdInfo.KEY_REQUEST_ID, serverRequestId);
            adInfo.setExtra("req_start_time", reqStartTime);
            adInfo.setExtra("req_success_time", System.currentTimeMillis());
            adInfo.setExtra("request_width", request.getAdWidth());
            adInfo.setExtra("request_height", request.getAdHeight());
            adInfos.add(adInfo);
        }
        // For example, a successful reply with adInfoList [null, 5] produces no AdInfo, so the
        // result is failure code 112.
        if (adInfos.isEmpty()) {
            return failure(request, "112", "Request succeed but contains no ad");
        }
        AdResponse ok = base(request);
        ok.mIsSucceed = true;
        ok.mAdInfos = adInfos;
        return ok;
    }

    private static AdResponse base(AdRequest request) {
        AdResponse response = new AdResponse();
        response.mAdName = SDK_NAME;
        response.mAdPosId = request.getAdLocalPositionId();
        response.mAdLocalPositionId = request.getAdLocalPositionId();
        response.mAdType = request.getAdType();
        return response;
    }

    /**
     * clientCode may be null, as it is for failures the server reports.
     */
    private static AdResponse failure(AdRequest request, String clientCode, String errMsg) {
        AdResponse response = base(request);
        response.mIsSucceed = false;
        response.mErrCodeClient = clientCode;
        response.mErrMsg = errMsg;
        return response;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = toValue(json.opt(key));
            // Keys whose value is JSON null are left out of the map rather than stored as null.
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Recursively turns nested objects into maps and arrays into lists; inside a list a JSON null
     * becomes a null element, because only toMap skips nulls, and other values stay as org.json
     * returns them.
     */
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

    @Override
    public boolean isDownloadOwn() {
        // This wrapper does no downloading of its own; it only supplies a URL through
        // requestDownloadUrl.
        return false;
    }

    @Override
    public boolean isOpenWebOwn() {
        return false;
    }

    @Override
    public void requestWebUrl(AdInfo adInfo, RequestUrlCallback callback) throws Exception {
        if (callback != null) {
            // The button URL is passed back unchanged; a null ad gives null.
            callback.onResult(adInfo == null ? null : adInfo.getBtnUrl());
        }
    }

    /**
     * The app's own download URL, else the button's.
     */
    @Override
    public void requestDownloadUrl(AdInfo adInfo, RequestUrlCallback callback) throws Exception {
        // With no callback there is no one to give the URL to, so nothing is done.
        if (callback == null) {
            return;
        }
        if (adInfo == null) {
            callback.onResult(null);
            return;
        }
        String url = adInfo.getDownAppUrl();
        callback.onResult(TextUtils.isEmpty(url) ? adInfo.getBtnUrl() : url);
    }

    @Override
    public EventResponse onEvent(int eventType, AdInfo adInfo) throws Exception {
        // A null ad gives a null EventResponse instead of a report.
        return adInfo == null ? null : AD.reportEvent(eventType, adInfo);
    }
}
