/*
 * Holds the map keys for tracking events as string constants, so the code that fills a map and the
 * code that reads it agree on names. In Tracker, the ad identity, download and deep-link keys are
 * filled from AdInfo in trackEventRequstAdUseTime, and app_pkg is filled from the Context package
 * name.
 */
package com.zalnenor.tracker;

public class TrackerConfig {
    public static final String BRAND_NAME_KEY = "brandName";
    public static final String AD_SDK_VERSION = "ad_sdk_v";
    public static final String AD_APPID_KEY = "ad_appid";
    public static final String AD_TEST_MODE = "test_mode";

    /**
     * These identify the ad in a timing event. trackEventRequstAdUseTime fills each one from the
     * matching AdInfo getter, with ad_type sent as a string.
     */
    public static final String AD_TYPE_KEY = "ad_type";
    public static final String AD_POSID_KEY = "ad_posid";
    public static final String AD_SOURCE_KEY = "ad_source";
    public static final String ADSENSE_POSDID_KEY = "adsense_posid";
    public static final String AD_UUID_KEY = "ad_uuid";
    public static final String AD_REQUEST_ID =  "ad_request_id";
    /**
     * Carries the eventeCode argument as a decimal string, separate from the event id that names
     * the event itself.
     */
    public static final String AD_TRACKER_EVENT_CODE =  "event_code";
    public static final String AD_SILENT_I =  "ad_silent_i";    //静默广告-input
    public static final String AD_SILENT_O =  "ad_silent_o";    //静默广告-output

    /**
     * Different constants resolve to the same strings: every *_RESULT_KEY is "result" and every
     * *_REASON_KEY is "reason". Within one event map they name a single entry, so a later put
     * replaces an earlier one.
     */
    public static final String REQUEST_RESULT_KEY = "result";
    public static final String AD_NUM_KEY = "ad_num";
    public static final String AD_ACTION_TYPE_KEY = "ad_action_type";
    public static final String REQUEST_REASON_KEY = "reason";

    public static final String REPORT_RESULT_KEY = "result";
    public static final String REPORT_REASON_KEY = "reason";
    /**
     * Equal to ACTION_ACT_TYPE_KEY, since both are "act_type".
     */
    public static final String REPORT_ACT_TYPE_KEY = "act_type";
    public static final String REPORT_INSTALL_INTERVAL_TIME = "interval_time";

    public static final String DISPLAY_RESULT_KEY = "result";
    public static final String DISPLAY_REASON_KEY = "reason";
    public static final String SHOW_TIME = "show_time";
    public static final String CLICK_CLICK_POS_KEY = "click_pos";
    public static final String CLICK_IS_CREATIVE_CLICK_KEY = "isCreativeClick";

    public static final String IMG_URL_KEY = "imgurl";
    public static final String BTN_TEXT_KEY = "btntext";
    public static final String BTN_URL_KEY = "btnurl";
    public static final String TITLE_KEY = "title";
    public static final String DESC_KEY = "desc";
    public static final String TEXT_KEY = "text";
    public static final String ICON_KEY = "icon";

    public static final String ACTION_DOWNLOAD_URL_KEY = "download_url";
    public static final String ACTION_DOWNLOAD_APP_KEY = "download_app_name";
    public static final String ACTION_ACT_TYPE_KEY = "act_type";
    public static final String ACTION_APP_PKG_KEY = "download_app_pkg";
    public static final String ACTION_REASON_KEY = "reason";

    public static final String DOWN_LOAD_REASON_KEY = "reason";
    public static final String DOWN_LOAD_RESULT_KEY = "result";

    /**
     * Filled with Context.getPackageName(), the host app's package. This differs from packageName
     * below, which holds the download package from AdInfo.getDownPkgName.
     */
    public static final String APP_PACKAGE_KEY = "app_pkg";

    public static final String UPDATE_CONFIG_RESULT_KEY = "result";
    public static final String UPDATE_CONFIG_REASON_KEY = "reason";

    public static final String REQUEST_APP_DETAIL_RESULT_KEY = "result";
    public static final String REQUEST_APP_DETAIL_REASON_KEY = "reason";
    /**
     * "package_name", also used by APP_DETAIL_PACKAGE_NAME_KEY, is a different key from
     * DOWN_PACKAGE_NAME's "packageName".
     */
    public static final String REQUEST_APP_DETAIL_PACKAGE_NAME_KEY = "package_name";

    public static final String APP_DETAIL_TYPE_KEY = "type";
    public static final String APP_DETAIL_BTN_TYPE_KEY = "btn_type";
    public static final String APP_DETAIL_RESULT_KEY = "result";
    public static final String APP_DETAIL_REASON_KEY = "reason";
    public static final String APP_DETAIL_FROM_KEY = "from";
    public static final String APP_DETAIL_PACKAGE_NAME_KEY = "package_name";

    public static final String RESERVER_ONE_KEY = "reserved1";
    public static final String RESERVER_TWO_KEY = "reserved2";

    /**
     * use_time receives the useTime long as a decimal string, so 350 becomes "350". No code in
     * Tracker writes use_time2.
     */
    public static final String USE_TIME = "use_time";
    public static final String USE_TIME2 = "use_time2";

    /**
     * trackEventRequstAdUseTime fills these from AdInfo. The boolean flags are sent as the strings
     * "true" or "false", and each key appears only when an AdInfo is passed.
     */
    public static final String AD_SRC= "ad_src";        //广告来源
    public static final String AD_ID = "ad_id";       //广告位ID
    public static final String DOWN_PACKAGE_NAME= "packageName";     //下载包名
    public static final String VERSION_CODE= "versionCode";     //当前版本号
    public static final String PACKAGE_SIZE= "packageSize";    //包大小
    public static final String IS_DEEP_LINK= "isDeepLink";  //是否为deeplink
    public static final String DEEP_LINK_URL= "deepLinkUrl";  //deeplink url
    public static final String IS_OPEN_APP_DETAIL_PAGE= "isOpenAppDetailPage";  //是否打开应用商店
    public static final String IS_APP_DETAIL_PAGE_AUTO_DOWNLOAD= "isAppDetailPageAutoDownload";  //详情页自动下载
    public static final String AD_TRANS_DATA = "trans_data";        //三方adn透传的数据汇总
}
