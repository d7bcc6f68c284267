/*
 * Sends ad analytics events to TrackerStatAgent through one shared Tracker instance. The typed
 * track methods log the event name and the param object, then hand the object to the agent under a
 * fixed string event name. The numeric trackEvent and trackEventByMap paths instead merge caller
 * fields, CommonParam fields and, where given, AdParam fields into one HashMap, sent under the
 * decimal event id. init sets up CommonParam, whose generateMap output every merge path draws on,
 * and then the agent.
 */
package com.zalnenor.tracker;

import android.content.Context;

import com.zalnenor.ad.AdInfo;
import app.common.log.Logger;

import java.util.HashMap;

public class Tracker {
    public static final String TAG = "Tracker";
    /**
     * Created eagerly at class load. The field is public and not final, so getTracker returns
     * whatever it holds at the moment of the call.
     */
    public static Tracker sTracker = new Tracker();
    public static Tracker getTracker() {
        return sTracker;
    }

    /**
     * Final hop for the map paths. The agent receives the map exactly as given, which may be null
     * when trackEvent had nothing to merge.
     */
    private void onEvent(Context context, String eventId, HashMap<String, Object> paramsMap) {
        TrackerStatAgent.getInstance().onEvent(context, eventId, paramsMap);
    }

    /**
     * Sets up CommonParam, the source of the shared fields that the generateMap calls below merge
     * in, before starting the agent. Both steps need the Context.
     */
    public void init(Context context) {
        CommonParam.init(context);
        TrackerStatAgent.getInstance().init(context);
    }

    /**
     * Each typed track method logs the event name with the param's string form, then passes the
     * object, under a fixed event name, to whichever onEvent overload matches its type.
     */
    public void trackActionEvent(Context context, EventActionParam eventActionParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_ACTION_EVENT + ",param: " + eventActionParam);
        onEvent(context, TrackerEventType.AD_ACTION_EVENT, eventActionParam);
    }

    public void trackActionReportEvent(Context context, EventReportParam eventReportParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_ACTION_EVENT_REPORT + ",param: " + eventReportParam);
        onEvent(context, TrackerEventType.AD_ACTION_EVENT_REPORT, eventReportParam);
    }

    public void trackAppDetailsEvent(Context context, EventAppDetailParam eventAppDetailParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_APP_DETAIL_EVENT + ",param: " + eventAppDetailParam);
        // Unlike its siblings, this routes by the param's own int type field. The name sent is
        // that number in decimal, so a type of 50201 is sent as "50201". AD_APP_DETAIL_EVENT
        // appears only in the log line.
        trackEvent(context, eventAppDetailParam.type, eventAppDetailParam);
    }

    public void trackClickEvent(Context context, EventClickParam eventClickParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_CLICK_EVENT + ",param: " + eventClickParam);
        onEvent(context, TrackerEventType.AD_CLICK_EVENT, eventClickParam);
    }

    public void trackClickReportEvent(Context context, EventReportParam eventReportParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_CLICK_REPORT_EVENT + ",param: " + eventReportParam);
        onEvent(context, TrackerEventType.AD_CLICK_REPORT_EVENT, eventReportParam);
    }

    public void trackDisplayEvent(Context context, EventDisplayParam eventDisplayParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_DISPLAY_EVENT + ",param: " + eventDisplayParam);
        onEvent(context, TrackerEventType.AD_DISPLAY_EVENT, eventDisplayParam);
    }

    public void trackDisplayReportEvent(Context context, EventReportParam eventReportParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_DISPLAY_REPORT_EVENT + ",param: " + eventReportParam);
        onEvent(context, TrackerEventType.AD_DISPLAY_REPORT_EVENT, eventReportParam);
    }

    public void trackDownloadEvent(Context context, EventDownLoadParam eventDownLoadParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_DOWNLOAD_RESOURCE_EVENT + ",param: " + eventDownLoadParam);
        onEvent(context, TrackerEventType.AD_DOWNLOAD_RESOURCE_EVENT, eventDownLoadParam);
    }

    /**
     * Builds the map in three layers, and each putAll overwrites earlier keys: first a copy of
     * paramsMap, then the CommonParam fields, then the adParam fields. The adParam layer is added
     * only when the common map is non-empty, so with no common fields adParam is dropped. With an
     * empty paramsMap and no common fields, the agent gets null.
     */
    public void trackEvent(Context context, int eventId, HashMap<String, Object> paramsMap, AdParam adParam) {
        if (context == null) {
            return;
        }
        // Stays null unless paramsMap has entries, so an empty caller map does not by itself
        // produce a map.
        HashMap<String, Object> eventMap = null;
        if (paramsMap != null && !paramsMap.isEmpty()) {
            eventMap = new HashMap<String, Object>();
            eventMap.putAll(paramsMap);
        }

        HashMap<String, Object> commonMap = CommonParam.generateMap();
        if (!commonMap.isEmpty()) {
            if (eventMap == null) {
                eventMap = new HashMap<String, Object>();
            }
            eventMap.putAll(commonMap);

            if (adParam != null) {
                eventMap.putAll(adParam.generateMap());
            }
        }

        // The int id becomes its decimal string, so 10131 gives "10131".
        onEvent(context, eventId + "", eventMap);
    }

    /**
     * Unlike trackEvent, this always passes a non-null map, possibly empty, and takes no AdParam.
     * Common fields override caller keys of the same name.
     */
    public void trackEventByMap(Context context, int eventId, HashMap<String, Object> paramsMap) {
        if (context == null) {
            return;
        }

        HashMap<String, Object> eventMap = new HashMap<String, Object>();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            eventMap.putAll(paramsMap);
        }

        HashMap<String, Object> commonMap = CommonParam.generateMap();
        if (!commonMap.isEmpty()) {
            eventMap.putAll(commonMap);
        }

        onEvent(context, eventId + "", eventMap);
    }

    /**
     * Records a timing event. useTime and eventeCode are stored as strings, and code is stored as
     * an Integer under the literal key "code". context must be non-null, because getPackageName is
     * called before the null check in trackEventByMap. When adInfo is null, only these four
     * entries are sent.
     */
    public void trackEventRequstAdUseTime(Context context, AdInfo adInfo, int eventId, int eventeCode, long useTime, int code) {

        HashMap<String, Object> map = new HashMap<>();
        map.put(TrackerConfig.USE_TIME, useTime + "");
        map.put(TrackerConfig.APP_PACKAGE_KEY, context.getPackageName());
        map.put(TrackerConfig.AD_TRACKER_EVENT_CODE, eventeCode + "");
        map.put("code", code);

        // Each ad field is written even when its getter returns null, except btnurl and
        // packageName, which fall back to an empty string. Numeric getters become strings by
        // appending the empty string, so a size of 2048 becomes "2048".
        if (adInfo != null) {
            String empyStr = "";
            map.put(TrackerConfig.AD_POSID_KEY, adInfo == null ? empyStr : adInfo.getAdPosId());
            map.put(TrackerConfig.AD_SOURCE_KEY, adInfo == null ? empyStr : adInfo.getAdName());
            map.put(TrackerConfig.ADSENSE_POSDID_KEY, adInfo == null ? empyStr : adInfo.getAdLocalPosId());
            map.put(TrackerConfig.AD_SILENT_I, adInfo == null ? String.valueOf(false) : String.valueOf(adInfo.getSilentI()));
            map.put(TrackerConfig.AD_SILENT_O, adInfo == null ? String.valueOf(false) : String.valueOf(adInfo.getSilentO()));
            map.put(TrackerConfig.AD_UUID_KEY, adInfo == null ? empyStr : adInfo.getUUID());
            map.put(TrackerConfig.AD_REQUEST_ID, adInfo == null ? empyStr : adInfo.getRequestId());
            map.put(TrackerConfig.AD_TYPE_KEY, adInfo == null ? empyStr : adInfo.getAdType() + empyStr);
            map.put(TrackerConfig.BTN_URL_KEY, adInfo == null || adInfo.getBtnUrl() == null ? empyStr : adInfo.getBtnUrl());
            map.put(TrackerConfig.DOWN_PACKAGE_NAME, adInfo == null || adInfo.getDownPkgName() == null ? empyStr : adInfo.getDownPkgName());
            map.put(TrackerConfig.VERSION_CODE, adInfo == null ? empyStr : adInfo.getDownAppVersionCode() + empyStr);
            map.put(TrackerConfig.PACKAGE_SIZE, adInfo == null ? empyStr : adInfo.getDownAppSize() + empyStr);
            map.put(TrackerConfig.IS_DEEP_LINK, adInfo == null ? "false" : String.valueOf(adInfo.isDeepLink()));
            map.put(TrackerConfig.DEEP_LINK_URL, adInfo == null ? empyStr : adInfo.getDeepLinkUrl());
            map.put(TrackerConfig.IS_OPEN_APP_DETAIL_PAGE, adInfo == null ? "false" : String.valueOf(adInfo.isOpenAppDetailPage()));
            map.put(TrackerConfig.IS_APP_DETAIL_PAGE_AUTO_DOWNLOAD, adInfo == null ? "false" : String.valueOf(adInfo.isAppDetailPageAutoDownload()));
            map.put(TrackerConfig.AD_ID, adInfo == null ? "" : adInfo.getAdsenseUniId());
            map.put(TrackerConfig.AD_SRC, adInfo == null ? "" : adInfo.getAdSrc());
            map.put(TrackerConfig.AD_TRANS_DATA, adInfo == null ? "" : adInfo.getTransData());
        }

        // Goes through the shared instance and through trackEventByMap, so the CommonParam fields
        // are added and override any key above with the same name.
        Tracker.getTracker().trackEventByMap(context, eventId, map);
    }

    public void trackRequestAdEvent(Context context, EventRequestParam eventRequestParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_REQUEST_EVENT + ",param: " + eventRequestParam);
        onEvent(context, TrackerEventType.AD_REQUEST_EVENT, eventRequestParam);
    }

    public void trackRequestAppDetailsEvent(Context context, EventRequestAppDetailParam eventRequestAppDetailParam) {
        Logger.info(TAG, "tracker event: " + TrackerEventType.AD_REQUEST_APP_DETAIL_EVENT + ",param: " + eventRequestAppDetailParam);
        onEvent(context, TrackerEventType.AD_REQUEST_APP_DETAIL_EVENT, eventRequestAppDetailParam);
    }

    /**
     * Delegates with no caller map, so the result holds only common and adParam fields, or is null
     * when CommonParam yields nothing.
     */
    public void trackEvent(Context context, int eventId, AdParam param) {
        if (context == null) {
            return;
        }
        trackEvent(context, eventId, null, param);
    }

    /**
     * Sends nothing when CommonParam yields an empty map or when param is null, so the event is
     * dropped in those cases. Otherwise the param fields are added on top of the common ones and
     * win on key clashes.
     */
    private void onEvent(Context context, String eventType, AdParam param) {
        if (context == null) {
            return;
        }
        HashMap<String, Object> eventMap = CommonParam.generateMap();
        if (!eventMap.isEmpty() && param != null) {
            eventMap.putAll(param.generateMap());
            onEvent(context, eventType, eventMap);
        }
    }
}
