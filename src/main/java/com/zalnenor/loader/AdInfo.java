/*
 * Wraps one ad's loosely typed field map with forgiving, typed getters and reports the ad's events
 * through the CloverApi. Each getter reads mParams through getExtra and coerces the value, so a
 * missing or mistyped field gives "", 0, a default or an empty list instead of an exception. Each
 * event copies the whole map, adds its extras and the event code, and passes the copy on, so
 * reporting never changes mParams. mAdWidth and mAdHeight, when both are positive, replace the
 * view's own size in click reports.
 */
package com.zalnenor.loader;

import android.app.Activity;
import android.view.View;

import com.zalnenor.ad.AdEvent;
import com.zalnenor.loader.listener.AdDownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news feed loader's view of one ad: the map of fields the back end returned (mParams, i.e.
 * com.zalnenor.ad.AdInfo.getAdAllParams(), read under the same keys) and the ad's events, which go
 * back to the back end through CloverApi.onEvent as that map plus "event" (0 show, 1 click,
 * 2 close, 5 show end, 50 request report, as com.zalnenor.ad.AdEvent) and the click's
 * coordinates ("downX".."upY", view size "request_width" / "request_height", as AdCacheManager
 * and AD.replaceClickUrls read them). A creative click also sets "isCreativeClicked".
 * Guesses: the key names shared with com.zalnenor.ad.AdInfo; the activity the click came from is
 * put as "activity" and dropped again by the back end after the click.
 */
public class AdInfo {
    public static final String TAG = "AdInfo";

    public final CloverApi mCloverApi;
    public Map<String, Object> mParams = new HashMap<>();
    public int mAdWidth;
    public int mAdHeight;
    public AdDownloadListener mDownloadListener;

    /**
     * Receives the web or download URL the back end resolved for a click (CloverApi.onBvgEvent).
     */
    public interface BvgCallBack {
        void getUrl(String url);
    }

    /**
     * One image of the ad, read from the map's "images" entries {url, width, height, type, md5};
     * type 1 is the app icon, 2 the button icon, 0 a normal image, -1 unset.
     */
    public static class Image {
        public String url;
        public int width;
        public int height;
        public int type;
        public String md5;

        public Image(String url, int width, int height, int type, String md5) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.type = type;
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getType() {
            return type;
        }

        public String getMd5() {
            return md5;
        }
    }

    public AdInfo(CloverApi cloverApi) {
        this.mCloverApi = cloverApi;
    }

    // ---- map access

    public Object getExtra(String key) {
        // A null map or key gives null, so every getter below also copes with mParams set to null.
        return mParams == null || key == null ? null : mParams.get(key);
    }

    public boolean getBoolenExtra(String key, boolean defValue) {
        // A String is true only when it reads "true" in any case. A Number is true when its int
        // value is nonzero: 2 gives true, while 0.5 truncates to 0 and gives false.
        Object value = getExtra(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defValue;
    }

    public long getLongExtra(String key, long defValue) {
        // Numbers are truncated, so 3.9 gives 3. Other values are parsed from their text, so "42"
        // gives 42, while "4.2" or "abc" gives defValue.
        Object value = getExtra(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    private String string(String key) {
        Object value = getExtra(key);
        // An absent key gives "" rather than null, so the text getters below never return null.
        return value == null ? "" : String.valueOf(value);
    }

    private int integer(String key) {
        // The long is cast to int, so a value outside the int range wraps rather than being
        // clamped.
        return (int) getLongExtra(key, 0);
    }

    private static Map<String, Object> map(Object value) {
        // The cast checks only that the value is a Map, not the types of its keys or values.
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    /**
     * Uses the same coercion as getLongExtra, but on a nested map, which must be non-null; every
     * caller checks this first.
     */
    private static int integer(Map<String, Object> map, String key, int defValue) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defValue : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        // Unlike string(key), this keeps null for an absent key, so an Image's url or md5 can be
        // null.
        return value == null ? null : String.valueOf(value);
    }

    // ---- fields

    public String getUUID() {
        return string(com.zalnenor.ad.AdInfo.KEY_UUID);
    }

    public String getRequestId() {
        return string(com.zalnenor.ad.AdInfo.KEY_REQUEST_ID);
    }

    public String getAdsenseUniId() {
        return string(com.zalnenor.ad.AdInfo.KEY_ADSENSE_UNI_ID);
    }

    public int getAdType() {
        return integer(com.zalnenor.ad.AdInfo.KEY_AD_TYPE);
    }

    public int getActionType() {
        return integer(com.zalnenor.ad.AdInfo.KEY_ACTION_TYPE);
    }

    public int getContentType() {
        return integer(com.zalnenor.ad.AdInfo.KEY_CONTENT_TYPE);
    }

    public String getTitle() {
        return string(com.zalnenor.ad.AdInfo.KEY_TITLE);
    }

    public String getDesc() {
        return string(com.zalnenor.ad.AdInfo.KEY_DESC);
    }

    public String getBtnText() {
        return string(com.zalnenor.ad.AdInfo.KEY_BTN_TEXT);
    }

    public String getImgUrl() {
        return string(com.zalnenor.ad.AdInfo.KEY_IMG_URL);
    }

    public String getAppIconUrl() {
        return string(com.zalnenor.ad.AdInfo.KEY_APP_ICON_URL);
    }

    public String getAdFlag() {
        return string("ad_flag");
    }

    public boolean isShowAdSponsor() {
        return getBoolenExtra(com.zalnenor.ad.AdInfo.KEY_SHOW_AD_SPONSOR, false);
    }

    /**
     * How long the splash image shows, in seconds.
     */
    public int getAdDuration() {
        return integer("ad_duration");
    }

    public int getExpireTime() {
        return integer(com.zalnenor.ad.AdInfo.KEY_EXPIRE_TIME);
    }

    public long getExpireUnixTime() {
        return getLongExtra("expire_unix_time", 0);
    }

    /**
     * "video": {video_url, duration, img_url}; "" / 0 when absent.
     */
    public String getVideoUrl() {
        Map<String, Object> video = map(getExtra("video"));
        // Gives "" both when "video" is missing or is not a map, and when it lacks "video_url".
        return video == null || video.get("video_url") == null ? "" : String.valueOf(video.get("video_url"));
    }

    public int getVideoDuration() {
        Map<String, Object> video = map(getExtra("video"));
        // A missing or unparsable "duration" gives 0.
        return video == null ? 0 : integer(video, "duration", 0);
    }

    public String getVideoImgUrl() {
        Map<String, Object> video = map(getExtra("video"));
        return video == null || video.get("img_url") == null ? "" : String.valueOf(video.get("img_url"));
    }

    public List<Image> getImages() {
        // A fresh list is built on each call. Entries that are not maps are skipped, so a
        // three-entry list with one string in it yields two Images. A missing "images" key gives
        // an empty list, never null.
        List<Image> images = new ArrayList<>();
        Object value = getExtra(com.zalnenor.ad.AdInfo.KEY_IMAGES);
        if (value instanceof List) {
            for (Object one : (List<?>) value) {
                Map<String, Object> image = map(one);
                if (image != null) {
                    // An image without a "type" gets -1, the unset value.
                    images.add(new Image(string(image, "url"), integer(image, "width", 0), integer(image, "height", 0),
                            integer(image, "type", -1), string(image, "md5")));
                }
            }
        }
        return images;
    }

    public void setAdWith(int width) {
        this.mAdWidth = width;
    }

    public void setAdHeight(int height) {
        this.mAdHeight = height;
    }

    public void setDownloadListener(AdDownloadListener listener) {
        this.mDownloadListener = listener;
    }

    public AdDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    // ---- events

    private void onEvent(int event, Map<String, Object> extra) {
        // Without an API or a map, the event is dropped silently.
        if (mCloverApi == null || mParams == null) {
            return;
        }
        // Working on a copy keeps click keys out of mParams, so a later show or close event does
        // not carry an earlier click's coordinates.
        Map<String, Object> params = new HashMap<>(mParams);
        if (extra != null) {
            params.putAll(extra);
        }
        // "event" is put last, so it overrides any "event" key in the ad map or in the extras.
        params.put("event", event);
        mCloverApi.onEvent(params);
    }

    public void onAdRequest() {
        onEvent(AdEvent.EVENT_REQUEST_FEED_FLOW, null);
    }

    public void onAdShow() {
        onEvent(AdEvent.EVENT_VIEW_SUCCESS, null);
    }

    public void onAdShow(View view) {
        onEvent(AdEvent.EVENT_VIEW_SUCCESS, null);
    }

    public void onAdShowEnd() {
        onEvent(AdEvent.EVENT_SHOWEND_CLOSED, null);
    }

    public void onAdClose() {
        onEvent(AdEvent.EVENT_CLOSE, null);
    }

    public void onAdClicked(Activity activity, int width, int height, int downX, int downY, int upX, int upY) {
        onEvent(AdEvent.EVENT_CLICK, clickParams(activity, width, height, downX, downY, upX, upY, false));
    }

    public void onAdClicked(Activity activity, View view, ClickInfo clickInfo, ClickInfo rawClickInfo) {
        onEvent(AdEvent.EVENT_CLICK, clickParams(activity, view, clickInfo, false));
    }

    public void onAdCreativeClicked(Activity activity, View view, ClickInfo clickInfo, ClickInfo rawClickInfo, boolean isCreative) {
        onEvent(AdEvent.EVENT_CLICK, clickParams(activity, view, clickInfo, isCreative));
    }

    private Map<String, Object> clickParams(Activity activity, View view, ClickInfo clickInfo, boolean creative) {
        // Size choice: when mAdWidth and mAdHeight are both above 0, they win. Otherwise the
        // view's size is used, or without a view the fields themselves, which may be 0. Example: a
        // 300x200 view with mAdWidth 320 and mAdHeight 0 reports 300x200.
        int width = view != null ? view.getWidth() : mAdWidth;
        int height = view != null ? view.getHeight() : mAdHeight;
        if (mAdWidth > 0 && mAdHeight > 0) {
            width = mAdWidth;
            height = mAdHeight;
        }
        if (clickInfo == null) {
            // Without click coordinates, all four positions are reported as -999.
            return clickParams(activity, width, height, -999, -999, -999, -999, creative);
        }
        return clickParams(activity, width, height, clickInfo.getDownX(), clickInfo.getDownY(), clickInfo.getUpX(), clickInfo.getUpY(), creative);
    }

    private Map<String, Object> clickParams(Activity activity, int width, int height, int downX, int downY, int upX, int upY, boolean creative) {
        Map<String, Object> params = new HashMap<>();
        params.put("downX", downX);
        params.put("downY", downY);
        params.put("upX", upX);
        params.put("upY", upY);
        params.put("request_width", width);
        params.put("request_height", height);
        // The flag is always present, and false for ordinary clicks, so the receiver can tell the
        // two kinds apart.
        params.put("isCreativeClicked", creative);
        // The activity is added only when there is one, so a null activity leaves the key absent
        // rather than null.
        if (activity != null) {
            params.put(com.zalnenor.ad.AdInfo.KEY_ACTIVITY, activity);
        }
        return params;
    }
}
