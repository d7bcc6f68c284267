/*
 * Holds one ad as a single concurrent key/value map. Typed getters read through the string, number
 * and bool helpers, which convert stored values and fall back to "", 0 or false when a key is
 * missing. Setters go through setExtra, where a null value removes the key rather than storing it.
 * The constructor stamps only the construction time. A uuid appears only through generateUUID or
 * copied params. Because every value lives under a string key, changing a key constant changes
 * where the other holders of this map look for that value.
 */
package com.zalnenor.ad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One ad of the news feed's Clover back end (AD builds it from a feed item, BCHYSDKWrapper from the
 * ad server's reply). Every field lives in one map (mAdParams), under the key the ad server uses,
 * so the map can be handed over whole: getAdAllParams() is what the loader's
 * com.zalnenor.loader.AdInfo reads as its mParams, and setExtras(params) turns an event's params
 * (that same map plus "event") back into an AdInfo for AdCacheManager.
 * Guesses (the server's format is nowhere in the tree): the key names below, which follow the
 * extras the callers read ("pull_installer_no_page", "current_page_is_detail") and the browser's
 * com.bc.loader.AdInfo; images are kept as a list of maps {url, width, height, type, md5}.
 * getAdInfoAvailable() is true once the ad has a uuid (the expiry is checked apart by the callers);
 * getExpireTime() is in seconds, 0 for never.
 */
public class AdInfo {

    /**
     * These strings are the map keys themselves. Changing a value makes this class read and write
     * a different entry than code that was given the map through getAdAllParams or setExtras.
     */
    public static final String KEY_UUID = "uuid";
    public static final String KEY_CONSTRUCT_TIME = "construct_time";
    public static final String KEY_REQUEST_ID = "requestId";
    public static final String KEY_AD_NAME = "ad_name";
    public static final String KEY_AD_POS_ID = "ad_posid";
    public static final String KEY_AD_LOCAL_POS_ID = "ad_local_posid";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_AD_SRC = "ad_src";
    public static final String KEY_ADSENSE_UNI_ID = "adsense_uni_id";
    public static final String KEY_ACTION_TYPE = "action_type";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_CAN_CACHE = "can_cache";
    public static final String KEY_TITLE = "title";
    public static final String KEY_DESC = "desc";
    public static final String KEY_BTN_TEXT = "btn_text";
    public static final String KEY_BTN_URL = "btn_url";
    public static final String KEY_BTN_ICON_URL = "btn_icon_url";
    public static final String KEY_APP_ICON_URL = "app_icon_url";
    public static final String KEY_IMG_URL = "img_url";
    public static final String KEY_IMG_URLS = "img_urls";
    public static final String KEY_IMG_WIDTH = "img_width";
    public static final String KEY_IMG_HEIGHT = "img_height";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_EXPIRE_TIME = "expire_time";
    public static final String KEY_DEEP_LINK = "is_deep_link";
    public static final String KEY_DEEP_LINK_URL = "deeplink_url";
    public static final String KEY_TRANS_DATA = "trans_data";
    public static final String KEY_SHOW_AD_SPONSOR = "show_ad_sponsor";
    public static final String KEY_DOWN_APP_URL = "down_app_url";
    public static final String KEY_DOWN_APP_NAME = "down_app_name";
    public static final String KEY_DOWN_PKG_NAME = "down_pkg_name";
    public static final String KEY_DOWN_APP_SIZE = "down_app_size";
    public static final String KEY_DOWN_APP_VERSION_CODE = "down_app_version_code";
    public static final String KEY_DOWN_APP_DETAIL_URL = "down_app_detail_url";
    public static final String KEY_APP_MD5 = "app_md5";
    public static final String KEY_SILENT_I = "silent_i";
    public static final String KEY_SILENT_O = "silent_o";
    public static final String KEY_OPEN_APP_DETAIL_PAGE = "open_app_detail_page";
    public static final String KEY_APP_DETAIL_PAGE_AUTO_DOWNLOAD = "app_detail_page_auto_download";
    public static final String KEY_AUTO_DOWNLOAD_DELAY_TIME = "auto_download_delay_time";
    public static final String KEY_PULL_INSTALLER_MIN_TIME = "pull_installer_min_time";
    public static final String KEY_SHOW_GUIDE_DURATION = "show_guide_duration";
    public static final String KEY_SHOW_DOWNLOAD_PROGRESS = "show_download_progress";
    public static final String KEY_PULL_INSTALLER_NO_PAGE = "pull_installer_no_page";
    public static final String KEY_SHOW_FAKE_INSTALLER = "show_fake_installer";
    public static final String KEY_MINIPROGRAM_APPID = "miniprogram_appid";
    public static final String KEY_MINIPROGRAM_ORIGINID = "miniprogram_originid";
    public static final String KEY_MINIPROGRAM_PATH = "miniprogram_path";
    // Local state, kept in the same map so it travels with it.
    public static final String KEY_CLICK_DOWNLOAD = "click_download";
    public static final String KEY_START_DOWNLOAD = "start_download";
    public static final String KEY_DOWNLOAD_PROGRESS = "download_progress";
    /**
     * This class only removes these two keys (clearView, clearActivity) and never puts them. They
     * enter the map only through setExtra, setExtras or direct writes to the map.
     */
    public static final String KEY_VIEW = "view";
    public static final String KEY_ACTIVITY = "activity";

    /**
     * Concurrent map: null keys and values are dropped by setExtra.
     */
    public Map<String, Object> mAdParams = new ConcurrentHashMap<>();

    public AdInfo() {
        // Stored as a Long in milliseconds, which getConstructTime reads back through number's
        // Number branch. setExtras can overwrite it with an event's own value.
        mAdParams.put(KEY_CONSTRUCT_TIME, System.currentTimeMillis());
    }

    /**
     * One image of the ad; stored in the map as {url, width, height, type, md5}.
     */
    public static class Image {
        public String url;
        public int width;
        public int height;
        /**
         * Stays -1 unless setType is called. toMap writes width, height and type every time, even
         * when they are 0 or -1.
         */
        public int type = -1;
        public String md5;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Map<String, Object> toMap() {
            // url and md5 are left out when null, because the concurrent map cannot hold null
            // values. A reader sees the key missing rather than a null.
            Map<String, Object> map = new ConcurrentHashMap<>();
            if (url != null) map.put("url", url);
            if (md5 != null) map.put("md5", md5);
            map.put("width", width);
            map.put("height", height);
            map.put("type", type);
            return map;
        }
    }

    // ---- the map

    public Map<String, Object> getAdAllParams() {
        // Returns the live map, not a copy, so writes through it change this ad directly. Putting
        // a null value there throws instead of removing the key as setExtra does.
        return mAdParams;
    }

    /**
     * Returns the same map instance as getAdAllParams.
     */
    public Map<String, Object> getmAdParams() {
        return mAdParams;
    }

    /**
     * Copies every non-null entry of params in, replacing equal keys.
     */
    public void setExtras(Map<String, Object> params) {
        // Entries go through setExtra one by one. A null key is skipped, and a null value
        // (possible when params is a plain HashMap) removes that key from this ad.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Object> e : params.entrySet()) {
            setExtra(e.getKey(), e.getValue());
        }
    }

    public void setExtra(String key, Object value) {
        if (key == null) {
            return;
        }
        // Removing on null keeps the map free of null values, which ConcurrentHashMap rejects. A
        // field set to null then reads back as its default.
        if (value == null) {
            mAdParams.remove(key);
        } else {
            mAdParams.put(key, value);
        }
    }

    public Object getExtra(String key) {
        return key == null ? null : mAdParams.get(key);
    }

    private String string(String key) {
        Object value = mAdParams.get(key);
        // Any stored object is turned into text. An Integer 7 reads as "7", and a missing key
        // reads as "".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A Number is converted directly, so Integer 3 gives 3. Any other value is parsed as text:
     * "120" gives 120, while "12.5" or "abc" fail to parse and give 0. A missing key also gives 0.
     */
    private long number(String key) {
        Object value = mAdParams.get(key);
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
        Object value = mAdParams.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A stored Boolean is returned as it is. Otherwise "TRUE" gives true, "1" gives true
        // through number, "0" gives false, and "yes" gives false because it parses to 0.
        return value != null && ("true".equalsIgnoreCase(String.valueOf(value)) || number(key) != 0);
    }

    // ---- identity

    public void generateUUID() {
        // Replaces any uuid already present, so an ad saved in AdInfoCache under its old uuid is
        // not found under the new one.
        mAdParams.put(KEY_UUID, UUID.randomUUID().toString());
    }

    public String getUUID() {
        return string(KEY_UUID);
    }

    public long getConstructTime() {
        return number(KEY_CONSTRUCT_TIME);
    }

    public boolean getAdInfoAvailable() {
        // Uses the same non-empty uuid test as AdInfoCache.saveAdInfo and saveLoaderAdInfo, so an
        // available ad is one those methods will store.
        return !TextUtils.isEmpty(getUUID());
    }

    public String getRequestId() {
        return string(KEY_REQUEST_ID);
    }

    public String getAdName() {
        return string(KEY_AD_NAME);
    }

    public void setAdName(String adName) {
        setExtra(KEY_AD_NAME, adName);
    }

    public String getAdPosId() {
        return string(KEY_AD_POS_ID);
    }

    public void setAdPosId(String adPosId) {
        setExtra(KEY_AD_POS_ID, adPosId);
    }

    public String getAdLocalPosId() {
        return string(KEY_AD_LOCAL_POS_ID);
    }

    public void setAdLocalPosId(String adLocalPosId) {
        setExtra(KEY_AD_LOCAL_POS_ID, adLocalPosId);
    }

    public int getAdType() {
        // The long from number is cast to int, so a stored value outside the int range wraps
        // around. getExpireTime, getActionType and getDownAppVersionCode behave the same way.
        return (int) number(KEY_AD_TYPE);
    }

    public void setAdType(int adType) {
        setExtra(KEY_AD_TYPE, adType);
    }

    public String getAdSrc() {
        return string(KEY_AD_SRC);
    }

    public String getAdsenseUniId() {
        return string(KEY_ADSENSE_UNI_ID);
    }

    public void setAdsenseUniId(String id) {
        setExtra(KEY_ADSENSE_UNI_ID, id);
    }

    public String getTransData() {
        return string(KEY_TRANS_DATA);
    }

    public void setCanCache(boolean canCache) {
        setExtra(KEY_CAN_CACHE, canCache);
    }

    public int getExpireTime() {
        return (int) number(KEY_EXPIRE_TIME);
    }

    // ---- content

    public int getActionType() {
        return (int) number(KEY_ACTION_TYPE);
    }

    public void setActionType(int actionType) {
        setExtra(KEY_ACTION_TYPE, actionType);
    }

    public String getTitle() {
        return string(KEY_TITLE);
    }

    public void setTitle(String title) {
        setExtra(KEY_TITLE, title);
    }

    public String getDesc() {
        return string(KEY_DESC);
    }

    public void setDesc(String desc) {
        setExtra(KEY_DESC, desc);
    }

    public void setBtnText(String btnText) {
        setExtra(KEY_BTN_TEXT, btnText);
    }

    public String getBtnUrl() {
        return string(KEY_BTN_URL);
    }

    public void setBtnUrl(String btnUrl) {
        setExtra(KEY_BTN_URL, btnUrl);
    }

    public void setBtnIconUrl(String url) {
        setExtra(KEY_BTN_ICON_URL, url);
    }

    public String getAppIconUrl() {
        return string(KEY_APP_ICON_URL);
    }

    public void setAppIconUrl(String url) {
        setExtra(KEY_APP_ICON_URL, url);
    }

    public String getImgUrl() {
        return string(KEY_IMG_URL);
    }

    public void setImgUrl(String url) {
        setExtra(KEY_IMG_URL, url);
    }

    public void setImgUrls(List<String> urls) {
        // The list is copied, so later changes to the caller's list do not reach the map. A null
        // list removes the key.
        setExtra(KEY_IMG_URLS, urls == null ? null : new ArrayList<>(urls));
    }

    public void setImgSize(int width, int height) {
        // Width and height go under two separate keys, so either can be read or replaced on its
        // own.
        setExtra(KEY_IMG_WIDTH, width);
        setExtra(KEY_IMG_HEIGHT, height);
    }

    public void addImage(Image image) {
        if (image == null) {
            return;
        }
        // Builds a new list each time. It copies any existing list under the images key, appends
        // the image's map, and stores the result. Adding m1 and then m2 stores [m1] and then [m1,
        // m2]. A value under that key that is not a List is discarded.
        Object value = mAdParams.get(KEY_IMAGES);
        List<Object> images = new ArrayList<>();
        if (value instanceof List) {
            images.addAll((List<?>) value);
        }
        images.add(image.toMap());
        mAdParams.put(KEY_IMAGES, images);
    }

    public boolean isDeepLink() {
        return bool(KEY_DEEP_LINK);
    }

    public void setDeepLink(boolean deepLink) {
        setExtra(KEY_DEEP_LINK, deepLink);
    }

    public String getDeepLinkUrl() {
        return string(KEY_DEEP_LINK_URL);
    }

    public void setDeepLinkUrl(String url) {
        setExtra(KEY_DEEP_LINK_URL, url);
    }

    public String getMiniprogramAppid() {
        return string(KEY_MINIPROGRAM_APPID);
    }

    public String getMiniprogramOriginid() {
        return string(KEY_MINIPROGRAM_ORIGINID);
    }

    public String getMiniprogramPath() {
        return string(KEY_MINIPROGRAM_PATH);
    }

    // ---- download

    public String getDownAppUrl() {
        return string(KEY_DOWN_APP_URL);
    }

    public void setDownAppUrl(String url) {
        setExtra(KEY_DOWN_APP_URL, url);
    }

    public String getDownAppName() {
        return string(KEY_DOWN_APP_NAME);
    }

    public String getDownPkgName() {
        return string(KEY_DOWN_PKG_NAME);
    }

    public void setDownPkgName(String pkg) {
        setExtra(KEY_DOWN_PKG_NAME, pkg);
    }

    public long getDownAppSize() {
        // Read as a long, although setDownAppSize stores an int. number widens it either way.
        return number(KEY_DOWN_APP_SIZE);
    }

    public void setDownAppSize(int size) {
        setExtra(KEY_DOWN_APP_SIZE, size);
    }

    public int getDownAppVersionCode() {
        return (int) number(KEY_DOWN_APP_VERSION_CODE);
    }

    public String getDownAppDetailUrl() {
        return string(KEY_DOWN_APP_DETAIL_URL);
    }

    public void setDownAppDetailUrl(String url) {
        setExtra(KEY_DOWN_APP_DETAIL_URL, url);
    }

    public String getAppMd5() {
        return string(KEY_APP_MD5);
    }

    public void setAppMd5(String md5) {
        setExtra(KEY_APP_MD5, md5);
    }

    public boolean getSilentI() {
        return bool(KEY_SILENT_I);
    }

    public void setSilentI(boolean silent) {
        setExtra(KEY_SILENT_I, silent);
    }

    public boolean getSilentO() {
        return bool(KEY_SILENT_O);
    }

    public void setSilentO(boolean silent) {
        setExtra(KEY_SILENT_O, silent);
    }

    public boolean isOpenAppDetailPage() {
        return bool(KEY_OPEN_APP_DETAIL_PAGE);
    }

    public void setOpenAppDetailPage(boolean open) {
        setExtra(KEY_OPEN_APP_DETAIL_PAGE, open);
    }

    public boolean isAppDetailPageAutoDownload() {
        return bool(KEY_APP_DETAIL_PAGE_AUTO_DOWNLOAD);
    }

    public void setAppDetailPageAutoDownload(boolean auto) {
        setExtra(KEY_APP_DETAIL_PAGE_AUTO_DOWNLOAD, auto);
    }

    public void setAutoDownloadDelayTime(int time) {
        setExtra(KEY_AUTO_DOWNLOAD_DELAY_TIME, time);
    }

    public void setPullInstallerMinTime(int time) {
        setExtra(KEY_PULL_INSTALLER_MIN_TIME, time);
    }

    public void setShowGuideDuration(int duration) {
        setExtra(KEY_SHOW_GUIDE_DURATION, duration);
    }

    public void setShowDownloadProgress(boolean show) {
        setExtra(KEY_SHOW_DOWNLOAD_PROGRESS, show);
    }

    public void setPullInstallerNoPage(boolean noPage) {
        setExtra(KEY_PULL_INSTALLER_NO_PAGE, noPage);
    }

    public void setShowFakeInstaller(boolean show) {
        setExtra(KEY_SHOW_FAKE_INSTALLER, show);
    }

    public boolean isClickDownload() {
        return bool(KEY_CLICK_DOWNLOAD);
    }

    public void setClickDownload(boolean clickDownload) {
        setExtra(KEY_CLICK_DOWNLOAD, clickDownload);
    }

    public boolean isStartDownload() {
        return bool(KEY_START_DOWNLOAD);
    }

    public void setStartDownload(boolean startDownload) {
        setExtra(KEY_START_DOWNLOAD, startDownload);
    }

    public void setDownloadProgress(int progress) {
        setExtra(KEY_DOWNLOAD_PROGRESS, progress);
    }

    // ---- held references, dropped after show / click

    public void clearView() {
        // After removal the map no longer refers to the view, so it is not carried along wherever
        // the map is passed.
        mAdParams.remove(KEY_VIEW);
    }

    public void clearActivity() {
        mAdParams.remove(KEY_ACTIVITY);
    }

    @Override
    public String toString() {
        // Prints the whole map, including any held view or activity through that object's own
        // toString.
        return "AdInfo{" + mAdParams + "}";
    }
}
