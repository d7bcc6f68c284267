package com.hs.feed.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.hs.feed.constants.Constant;
import com.hs.feed.tracelib.M1Util;
import com.zalnenor.utils.PackageUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The parameters every feed-server request carries (query of ApiService calls) and the info the
 * article page's JS bridge asks for. The key names are not known from the code (only "nonce" is
 * read back, by EventReporter); they were chosen here to match the report JSON (dv, pver, channel).
 * Each call makes a new nonce.
 */
public class RequestUtils {

    public static Map<String, Object> getCommonparams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", MemUtils.getAppId());
        params.put("app_key", MemUtils.getAppKey());
        params.put("media_id", Constant.mediaId);
        params.put("channel", Constant.channel);
        params.put("dv", Constant.DV);
        params.put("pver", Constant.PVER);
        params.put("t", System.currentTimeMillis());
        params.put("nonce", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        return params;
    }

    public static Map<String, Object> getDeviceParams() {
        Context context = UIUtils.getContext();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("openudid", "" + DeviceUtils.getAndroidID(context));
        params.put("m1", "" + M1Util.getM1(context));
        params.put("os", "android");
        params.put("os_version", "" + Build.VERSION.RELEASE);
        params.put("model", "" + Build.MODEL);
        params.put("brand", "" + Build.BRAND);
        params.put("language", Locale.getDefault().getLanguage());
        params.put("screen_width", DeviceUtils.getDeviceWidth());
        params.put("screen_height", DeviceUtils.getDeviceHeight());
        params.put("app_vcode", PackageUtils.getVerCode(context, context.getPackageName()));
        params.put("app_vname", "" + PackageUtils.getVerName(context, context.getPackageName()));
        return params;
    }

    /** jsGetBaseInfo: the common and device params plus the page's pt and channel. */
    public static JSONObject getBaseInfo(String pt, String channel) {
        JSONObject jsonObject = getCommonInfo();
        jsonObject.put("pt", pt);
        jsonObject.put("channel", channel);
        jsonObject.put("exp_ids", MemUtils.getExp_ids());
        jsonObject.put("full_screen", MemUtils.isFullScreen ? "1" : "0");
        return jsonObject;
    }

    /** jsGetCommonInfo: the common and device params. */
    public static JSONObject getCommonInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putAll(getCommonparams());
        jsonObject.putAll(getDeviceParams());
        return jsonObject;
    }
}
