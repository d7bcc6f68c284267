package com.bc.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.common.log.Logger;

import com.bc.loader.listener.AdDownloadListener;
import com.bc.loader.opensdk.BCAsset;
import com.bc.loader.opensdk.BCImage;
import com.bc.loader.opensdk.BCVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad as the ad server sent it (an entry of the reply's adInfoList), kept as its map of fields
 * (mParams) and read by the getters below; show, click and close are reported to the ad server
 * through CloverApi.onEvent, and a click opens the ad's target. Written from the splash, banner
 * and native loaders.
 * Guesses (the server's format is nowhere in the tree): the field names below; event codes
 * 0 = show, 1 = click (as the feed's CloverApi.onEvent), 2 = close, 3 = show end, 4 = creative
 * click; action types 2 download, 3 mini program, 4 deep link (the splash hints), anything else a
 * landing page, all but the mini program opened as a VIEW intent on the ad's URL (a download ad
 * that asks for its details page opens AppDetailsActivity instead, see showAppDetail); the download's
 * package name and whether to open the app details page first as "down_pkg_name" and
 * "open_app_detail_page".
 */
public class AdInfo {
    public static final String TAG = "AdInfo";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_REQ_START_TIME = "reqStartTime";
    public static final String KEY_REQ_SUCCESS_TIME = "reqSuccessTime";

    public static final int EVENT_SHOW = 0;
    public static final int EVENT_CLICK = 1;
    public static final int EVENT_CLOSE = 2;
    public static final int EVENT_SHOW_END = 3;
    public static final int EVENT_CREATIVE_CLICK = 4;

    public final CloverApi mCloverApi;
    public Map<String, Object> mParams = new HashMap<>();
    public int adWidth;
    public int adHeight;
    public boolean shown;
    public AdDownloadListener downloadListener;
    // Download state: the ProgressButtonController action last taken, whether the play view is up,
    // and the path of the downloaded APK.
    public int downloadType;
    public boolean playViewShow;
    public String appDownloadFile;

    public AdInfo(CloverApi cloverApi) {
        this.mCloverApi = cloverApi;
    }

    public Object getExtra(String key) {
        return mParams.get(key);
    }

    // Used by the landing and details pages (com.bc.activities): page flags kept on the ad, the
    // silent-install flag ("silent_i", a guess after the getter) and the try-play info
    // ("sw_play_info": {url, duration, auto_show, show_delay}, keys guessed like the others).

    public void setExtra(String key, Object value) {
        mParams.put(key, value);
    }

    public boolean getSilentI() {
        return bool("silent_i");
    }

    public com.bc.swplay.PlayStatus getSwPlayInfo() {
        Object value = mParams.get("sw_play_info");
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> info = (Map<String, Object>) value;
        com.bc.swplay.PlayStatus status = new com.bc.swplay.PlayStatus();
        status.setUrl(string(info, "url"));
        status.setDuration(number(info, "duration"));
        status.setAutoShow(number(info, "auto_show") != 0 || Boolean.TRUE.equals(info.get("auto_show")));
        status.setShowDelay(number(info, "show_delay"));
        return status;
    }

    private String string(String key) {
        Object value = mParams.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private long number(String key) {
        Object value = mParams.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean bool(String key) {
        Object value = mParams.get(key);
        return value instanceof Boolean ? (Boolean) value : number(key) != 0;
    }

    private List<Map<String, Object>> list(String key) {
        List<Map<String, Object>> result = new ArrayList<>();
        Object value = mParams.get(key);
        if (value instanceof List) {
            for (Object one : (List<?>) value) {
                if (one instanceof Map) {
                    result.add((Map<String, Object>) one);
                }
            }
        }
        return result;
    }

    private static long number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getUUID() {
        return string("uuid");
    }

    public String getRequestId() {
        return string(KEY_REQUEST_ID);
    }

    public long getReqStartTime() {
        return number(KEY_REQ_START_TIME);
    }

    public long getReqSuccessTime() {
        return number(KEY_REQ_SUCCESS_TIME);
    }

    public String getAdsenseUniId() {
        return string("adsense_uni_id");
    }

    public int getAdType() {
        return (int) number("ad_type");
    }

    public int getActionType() {
        return (int) number("action_type");
    }

    public int getContentType() {
        return (int) number("content_type");
    }

    public String getTitle() {
        return string("title");
    }

    public String getDesc() {
        return string("desc");
    }

    public String getBtnText() {
        return string("btn_text");
    }

    public String getAdFlag() {
        return string("ad_flag");
    }

    public boolean isShowAdSponsor() {
        return bool("show_ad_sponsor");
    }

    public boolean isShowHint() {
        return bool("show_hint");
    }

    public String getHintText() {
        return string("hint_text");
    }

    public String getImgUrl() {
        return string("img_url");
    }

    public String getAppIconUrl() {
        return string("app_icon_url");
    }

    public int getAdDuration() {
        return (int) number("ad_duration");
    }

    public long getShowSkipDelayTime() {
        return number("show_skip_delay_time");
    }

    public int getExpireTime() {
        return (int) number("expire_time");
    }

    public long getExpireUnixTime() {
        return number("expire_unix_time");
    }

    public long getDownAppSize() {
        return number("down_app_size");
    }

    public String getDownPkgName() {
        return string("down_pkg_name");
    }

    public boolean isOpenAppDetailPage() {
        return bool("open_app_detail_page");
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public boolean isPlayViewShow() {
        return playViewShow;
    }

    public void setPlayViewShow(boolean playViewShow) {
        this.playViewShow = playViewShow;
    }

    public void setAppDownloadFile(String appDownloadFile) {
        this.appDownloadFile = appDownloadFile;
    }

    /**
     * Entries of "images": {width, height, type (1 icon, 0 / -1 image), url, md5}.
     */
    public List<BCImage> getImages() {
        List<BCImage> images = new ArrayList<>();
        for (Map<String, Object> one : list("images")) {
            images.add(new BCImage((int) number(one, "width"), (int) number(one, "height"),
                    (int) number(one, "type"), string(one, "url"), string(one, "md5")));
        }
        return images;
    }

    /**
     * "video": {video_url, width, height, format, md5, duration, size, img_url}; null when absent.
     */
    public BCVideo getVideo() {
        Object value = mParams.get("video");
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> video = (Map<String, Object>) value;
        return new BCVideo((int) number(video, "width"), (int) number(video, "height"), string(video, "format"),
                string(video, "video_url"), string(video, "md5"), (int) number(video, "duration"),
                number(video, "size"), string(video, "img_url"));
    }

    /**
     * Entries of "assets": {type (1 image, 2 video), url, md5, size}.
     */
    public List<BCAsset> getAssetList() {
        List<BCAsset> assets = new ArrayList<>();
        for (Map<String, Object> one : list("assets")) {
            assets.add(new BCAsset((int) number(one, "type"), string(one, "url"), string(one, "md5"), number(one, "size")));
        }
        return assets;
    }

    public void setAdWith(int width) {
        this.adWidth = width;
    }

    public void setAdHeight(int height) {
        this.adHeight = height;
    }

    public void setDownloadListener(AdDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Reported once per ad.
     */
    public void onAdShow(View view) {
        if (shown) {
            return;
        }
        shown = true;
        report(view.getContext(), EVENT_SHOW, null);
    }

    public void onAdShowEnd() {
        report(null, EVENT_SHOW_END, null);
    }

    public void onAdClose() {
        report(null, EVENT_CLOSE, null);
    }

    public void onAdClicked(Activity activity, View view, TouchPosition position, TouchPosition rawPosition) {
        report(view.getContext(), EVENT_CLICK, clickParams(position, rawPosition));
        openTarget(activity != null ? activity : view.getContext());
    }

    public void onAdCreativeClicked(Activity activity, View view, TouchPosition position, TouchPosition rawPosition, boolean open) {
        report(view.getContext(), EVENT_CREATIVE_CLICK, clickParams(position, rawPosition));
        if (open) {
            openTarget(activity != null ? activity : view.getContext());
        }
    }

    private HashMap<String, Object> clickParams(TouchPosition position, TouchPosition rawPosition) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("width", adWidth);
        params.put("height", adHeight);
        if (position != null) {
            params.put("down_x", position.downX);
            params.put("down_y", position.downY);
            params.put("up_x", position.upX);
            params.put("up_y", position.upY);
        }
        if (rawPosition != null) {
            params.put("raw_down_x", rawPosition.downX);
            params.put("raw_down_y", rawPosition.downY);
            params.put("raw_up_x", rawPosition.upX);
            params.put("raw_up_y", rawPosition.upY);
        }
        return params;
    }

    private void report(Context context, int event, HashMap<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("uuid", getUUID());
        params.put("ad_request_id", getRequestId());
        params.put("ad_id", getAdsenseUniId());
        params.put("trans_data", getExtra("trans_data"));
        mCloverApi.onEvent(context != null ? context : mCloverApi.mContext, event, params);
    }

    private void openTarget(Context context) {
        if (getActionType() == 2 && isOpenAppDetailPage() && !TextUtils.isEmpty(getDownPkgName()) && context != null) {
            showAppDetail(context);
            return;
        }
        String url = getActionType() == 4 ? string("deeplink_url") : string("click_url");
        if (getActionType() == 3 || TextUtils.isEmpty(url) || context == null) {
            Logger.info(TAG, "no target to open, action type " + getActionType());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "open " + url + " failed: " + e);
        }
    }

    /**
     * A download ad that asks for its details page: the ad is kept in AdInfoManager under its uuid
     * and AppDetailsActivity opens with the details known so far (shaped like the feed copy's
     * AdCacheManager.showAppDetail); its button downloads the ad's "down_app_url".
     */
    private void showAppDetail(Context context) {
        com.zalnenor.aidl.AppDetails details = new com.zalnenor.aidl.AppDetails();
        details.setUuid(getUUID());
        details.setPackageName(getDownPkgName());
        details.setIconUrl(getAppIconUrl());
        details.setAppName(getTitle());
        details.setIntroduction(getDesc());
        details.setPkgSize(getDownAppSize());
        details.setDownloadUrl(string("down_app_url"));
        if (!TextUtils.isEmpty(getImgUrl())) {
            ArrayList<String> screenshots = new ArrayList<>();
            screenshots.add(getImgUrl());
            details.setScreenshotList(screenshots);
        }
        com.bc.activities.details.manager.AdInfoManager.getInstance().setAdInfo(this);
        Intent intent = new Intent(context, com.bc.activities.details.AppDetailsActivity.class);
        intent.putExtra("intent_ad_uuid", getUUID());
        intent.putExtra("intent_app_details", details);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
