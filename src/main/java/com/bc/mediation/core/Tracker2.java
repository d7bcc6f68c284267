/*
 * Sends SDK telemetry: each track method builds a parameter map, uploads it under a fixed event
 * name through the StatManager returned by getTracker, and writes a debug line. Most events start
 * from buildCommonParams (app ids, versions, a millisecond timestamp and a value from the loaded
 * config), then add ad-unit fields from buildPosParams or material fields from buildMParams, plus
 * request ids, timings or error codes. Every track method catches any Throwable and only logs it,
 * so a tracking failure never reaches its caller. getTracker configures the shared StatManager
 * lazily and again whenever the mode type changes.
 */
package com.bc.mediation.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.http.StatManager;
import app.telemetry.DeviceInfo2;
import com.bc.mediation.cache.AdResponse2;
import com.bc.mediation.cache.AdUnit;
import com.bc.mediation.cache.Material;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.sdk.BcAds;

import java.util.HashMap;
import java.util.Map;

public class Tracker2 {

    /**
     * Shared StatManager set up by getTracker; go through getTracker, since this may be null or
     * configured for an older mode type.
     */
    @SuppressLint("StaticFieldLeak")
    public static StatManager tracker;
    /**
     * Mode type the tracker was last configured for; a mismatch with BcAds.getModeType triggers
     * reconfiguration.
     */
    public static String cachedModeType;

    /**
     * Cached by getAppVersion; null or empty means it is looked up again.
     */
    public static String appVersion;

    /**
     * Keys are paired with AdUnit getters exactly as written here, so changing a pair changes what
     * is uploaded under that key; a null adUnit throws, which each calling track method catches
     * and logs.
     */
    public static Map<String, Object> buildPosParams(AdUnit adUnit) {
        Map<String, Object> params = new HashMap<>();
        params.put("pos_id", adUnit.getAdId());
        params.put("pos_type", adUnit.getType());
        params.put("adsense_id", adUnit.getPlacementId());
        params.put("", adUnit.getUrl());
        params.put("ads_appid", adUnit.getClickUrl());
        params.put("ads_app_key", adUnit.getImageUrl());
        params.put("ads_posid", adUnit.getVideoUrl());
        params.put("priority", adUnit.getWeight());
        params.put("config_adn", adUnit.getWidth());
        params.put("price", adUnit.getRatio());
        return params;
    }

    /**
     * Same keying rule as buildPosParams, for the three values of a Material.
     */
    public static Map<String, Object> buildMParams(Material material) {
        Map<String, Object> params = new HashMap<>();
        params.put("ads_appid", material.getValue());
        params.put("ads_app_key", material.getLabel());
        params.put("", material.getName());
        return params;
    }

    /**
     * Fields are the common params, then the unit's fields, then requestID under uuid; none of
     * these key names overlap, so the merge order does not change the result.
     */
    public static void trackMLoad(Context mContext, final String requestID, final AdUnit unit) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            params.put("uuid", requestID);
            getTracker(mContext).uploadEvent("MLOAD", params);
            Logger.debug("track_mload" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_mload error", t);
        }
    }

    /**
     * load_time is now minus start in milliseconds: start 1000 and now 1450 give 450.
     */
    public static void trackMLoadSuccess(Context mContext, String requestID, AdUnit unit, long start) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            params.put("uuid", requestID);
            long loadTime = System.currentTimeMillis() - start;
            params.put("load_time", loadTime);
            getTracker(mContext).uploadEvent("MLOAD_SUCCESS", params);
            Logger.debug("track_mload_success" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_mload_success error", t);
        }
    }

    /**
     * errorCode is sent unchanged under error_code; a null unit makes buildPosParams throw and the
     * event is skipped with a log line.
     */
    public static void trackMLoadError(Context mContext, String requestID, AdUnit unit, String errorCode) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            params.put("uuid", requestID);
            params.put("error_code", errorCode);
            getTracker(mContext).uploadEvent("MLOAD_ERROR", params);
            Logger.debug("track_mload_error" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_mload_error error", t);
        }
    }

    //用户行为统计
    public static void trackUserLoad(Context mContext, String posId, String type) {
        // User-level events take the caller's raw position id and type instead of an AdUnit, so no
        // unit fields or uuid are sent.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("pos_id", posId);
            params.put("pos_type", type);
            getTracker(mContext).uploadEvent("USER_LOAD", params);
            Logger.debug("track_user_load" + " pos_id:" + posId);
        } catch (Throwable t) {
            Logger.debug("track_user_load error", t);
        }
    }

    public static void trackUserLoadSuccess(Context mContext, String posId, String type) {
        // Same fields as trackUserLoad under USER_LOAD_SUCCESS; trackUserLoadError adds
        // error_code.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("pos_id", posId);
            params.put("pos_type", type);
            getTracker(mContext).uploadEvent("USER_LOAD_SUCCESS", params);
            Logger.debug("track_user_load_success" + " pos_id:" + posId);
        } catch (Throwable t) {
            Logger.debug("track_user_load_success error", t);
        }
    }

    public static void trackUserLoadError(Context mContext, String posId, String type, String errorCode) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("pos_id", posId);
            params.put("pos_type", type);
            params.put("error_code", errorCode);
            getTracker(mContext).uploadEvent("USER_LOAD_ERROR", params);
            Logger.debug("track_user_load_error" + " pos_id:" + posId);
        } catch (Throwable t) {
            Logger.debug("track_user_load_error error", t);
        }
    }

    public static void trackUserGetCache(Context mContext, String posId, String type, String code) {
        // code is sent as given under the code key; trackUserGetAdview builds the same shape under
        // another event name.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("pos_id", posId);
            params.put("pos_type", type);
            params.put("code", code);
            getTracker(mContext).uploadEvent("USER_GETCACHE", params);
            Logger.debug("track_user_getcache" + " pos_id:" + posId + ",code:" + code);
        } catch (Throwable t) {
            Logger.debug("track_user_getcache error", t);
        }
    }

    public static void trackUserGetAdview(Context mContext, String posId, String type, String code) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("pos_id", posId);
            params.put("pos_type", type);
            params.put("code", code);
            getTracker(mContext).uploadEvent("USER_GETADVIEW", params);
            Logger.debug("track_user_getadview" + " pos_id:" + posId + ",code:" + code);
        } catch (Throwable t) {
            Logger.debug("track_user_getadview error", t);
        }
    }

    public static void trackImpression(Context mContext, AdUnit unit) {
        // Impression and click events carry common and unit fields only, with no request id or
        // timing.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            getTracker(mContext).uploadEvent("IMPRESSION", params);
            Logger.debug("track_impression" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_impression error", t);
        }
    }

    public static void trackClick(Context mContext, AdUnit unit) {
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            getTracker(mContext).uploadEvent("CLICK", params);
            Logger.debug("track_click" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_click error", t);
        }
    }

    public static void trackMInit(Context mContext, Material material) {
        // Material events use buildMParams instead of unit fields and log the material name.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildMParams(material));
            getTracker(mContext).uploadEvent("M_INIT", params);
            Logger.debug("track_m_init :" + material.getName());
        } catch (Throwable t) {
            Logger.debug("track_m_init error", t);
        }
    }

    public static void trackMInitSuccess(Context mContext, Material material, long start) {
        // m_init_time is the elapsed milliseconds since start, computed like load_time.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildMParams(material));
            long loadTime = System.currentTimeMillis() - start;
            params.put("m_init_time", loadTime);
            getTracker(mContext).uploadEvent("M_INIT_SUCCESS", params);
            Logger.debug("track_m_init_success:" + material.getName());
        } catch (Throwable t) {
            Logger.debug("track_m_init_success error", t);
        }
    }

    public static void trackMInitError(Context mContext, Material material, String errorCode) {
        // errorCode goes under error_code next to the material fields.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildMParams(material));
            params.put("error_code", errorCode);
            getTracker(mContext).uploadEvent("M_INIT_ERROR", params);
            Logger.debug("track_m_init_error:" + material.getName());
        } catch (Throwable t) {
            Logger.debug("track_m_init_error error", t);
        }
    }

    public static void trackInit(Context mContext) {
        // Builds its map by hand instead of via buildCommonParams, so it skips
        // ConfigLoader.loadConfig and sends no country field; ids still come from BcAds.
        try {
            Map<String, Object> params = new HashMap<>();
            String appId = BcAds.getAppId(mContext);
            String appKey = BcAds.getAppKey(mContext);
            String appChannel = BcAds.getAppChannel(mContext);
            params.put("app_id", appId); // appid
            params.put("app_key", appKey); // appkey
            params.put("app_channel", appChannel); // 渠道ID
            params.put("sdk_version", "1.2.0"); // sdk版本号
            params.put("app_version", getAppVersion(mContext)); // app版本号

            params.put("time", System.currentTimeMillis());
            getTracker(mContext).uploadEvent("INIT", params);
            Logger.debug("track_init");
        } catch (Throwable t) {
            Logger.debug("track_init error", t);
        }
    }

    public static void trackInitSuccess(Context mContext, long start) {
        // When called from BcInitializer, start marks when the config request began, so init_time
        // spans the request and the core start.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            long initTime = System.currentTimeMillis() - start;
            params.put("init_time", initTime);
            getTracker(mContext).uploadEvent("INIT_SUCCESS", params);
            Logger.debug("track_init_success");
        } catch (Throwable t) {
            Logger.debug("track_init_success error", t);
        }
    }

    public static void trackInitError(Context mContext, String errorCode) {
        // Same hand-built fields as trackInit plus error_code, so this event needs no loaded
        // config.
        try {
            Map<String, Object> params = new HashMap<>();
            String appId = BcAds.getAppId(mContext);
            String appKey = BcAds.getAppKey(mContext);
            String appChannel = BcAds.getAppChannel(mContext);
            params.put("app_id", appId); // appid
            params.put("app_key", appKey); // appkey
            params.put("app_channel", appChannel); // 渠道ID
            params.put("sdk_version", "1.2.0"); // sdk版本号
            params.put("app_version", getAppVersion(mContext)); // app版本号

            params.put("time", System.currentTimeMillis());
            params.put("error_code", errorCode);
            getTracker(mContext).uploadEvent("INIT_ERROR", params);
            Logger.debug("track_init_error");
        } catch (Throwable t) {
            Logger.debug("track_init_error error", t);
        }
    }

    public static void trackLoad(Context mContext, final String requestID, String adPos, String adType) {
        // Takes position id and type as strings, so no unit fields are sent with LOAD.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("uuid", requestID);
            params.put("pos_id", adPos);
            params.put("pos_type", adType);
            getTracker(mContext).uploadEvent("LOAD", params);
            Logger.debug("track_load" + " pos_id:" + adPos);
        } catch (Throwable t) {
            Logger.debug("track_load error", t);
        }
    }

    public static void trackLoadSuccess(Context mContext, String requestID, AdUnit unit, long start) {
        // Carries full unit fields, uuid and load_time, where LOAD itself had only the position
        // strings.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.putAll(buildPosParams(unit));
            params.put("uuid", requestID);
            long loadTime = System.currentTimeMillis() - start;
            params.put("load_time", loadTime);
            getTracker(mContext).uploadEvent("LOAD_SUCCESS", params);
            Logger.debug("track_load_success" + " pos_id:" + unit.getAdId() + ",name:" + unit.getUrl());
        } catch (Throwable t) {
            Logger.debug("track_load_success error", t);
        }
    }

    public static void trackLoadError(Context mContext, String requestID, String key, String adType, String errorCode) {
        // key is sent as pos_id and adType as pos_type, with no unit fields.
        try {
            Map<String, Object> params = buildCommonParams(mContext);
            params.put("uuid", requestID);
            params.put("pos_id", key);
            params.put("pos_type", adType);
            params.put("error_code", errorCode);
            getTracker(mContext).uploadEvent("LOAD_ERROR", params);
            Logger.debug("track_load_error" + " pos_id:" + key);
        } catch (Throwable t) {
            Logger.debug("track_load_error error", t);
        }
    }

    /**
     * Synchronized, so concurrent callers see one configuration pass. Reconfigures when no tracker
     * exists or the mode type differs from cachedModeType. Example: cachedModeType 0 and current
     * mode 2 differ, so init runs again with mode 2's tag, server and a false track flag.
     */
    public static synchronized StatManager getTracker(Context context) {
        if (tracker == null || !BcAds.getModeType(context).equals(cachedModeType)) {
            cachedModeType = BcAds.getModeType(context);
            tracker = StatManager.getInstance();
            // tag and server start with defaults, but every branch below sets all three values
            // anyway.
            boolean track;
            String tag = "juhe_sdk";
            String server = "http://track-main.example/songshu/v1/track";
            // Mode 0 is the only case that passes true as the track flag; modes 2 and 3 share one
            // tag but use different servers, and any other mode uses the default tag and server.
            switch (cachedModeType) {
                case "0":
                    track = true;
                    tag = "juhe_sdk";
                    server = "http://track-test.example/songshu/v1/track";
                    break;
                case "3":
                    track = false;
                    tag = "overseas_juhe_sdk";
                    server = "http://track-intl.example/songshu/v1/track";
                    break;
                case "2":
                    track = false;
                    tag = "overseas_juhe_sdk";
                    server = "https://track-global.example/songshu/v1/track";
                    break;
                default:
                    track = false;
                    tag = "juhe_sdk";
                    server = "http://track-main.example/songshu/v1/track";
            }
            tracker.init(context, tag, 5, 10, track, server);
            // uploadPending and uploadTrace run on each reconfiguration, not on each event.
            tracker.uploadPending();
            tracker.uploadTrace();
        }
        return tracker;
    }

    /**
     * Loads the config on every call; country gets the config's getRequestId value, or an empty
     * string when no config is loaded.
     */
    public static Map<String, Object> buildCommonParams(Context mContext) {
        Map<String, Object> params = new HashMap<>();
        String appId = BcAds.getAppId(mContext);
        String appKey = BcAds.getAppKey(mContext);
        String appChannel = BcAds.getAppChannel(mContext);
        AdResponse2 response = ConfigLoader.loadConfig(mContext);
        params.put("app_id", appId);
        params.put("app_key", appKey);
        params.put("app_channel", appChannel);
        params.put("sdk_version", "1.2.0"); // sdk版本号
        params.put("app_version", getAppVersion(mContext)); // app版本号

        params.put("time", System.currentTimeMillis()); // 时间戳，到毫秒级
        params.put("country", response == null ? "" : response.getRequestId());

        return params;
    }

    public static String getAppVersion(Context mContext) {
        // TextUtils.isEmpty treats null and empty alike, so an empty lookup result is retried on
        // the next call instead of being kept.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceInfo2.getAppVersion(mContext);
        }
        return appVersion;
    }
}
