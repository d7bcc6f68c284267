package com.zalnenor.tracker;

/**
 * Holds two kinds of constants. Int values are event ids or codes: Tracker.trackEvent and
 * trackEventByMap send an id as its decimal string, and trackEventRequstAdUseTime stores a code
 * under event_code. String values are event names used by the typed Tracker methods. An id is
 * known only by its value, so a new one needs a value not already used.
 */
public class TrackerEventType {
    public static String TAG = "TrackerEventType";

    /**
     * unknown error
     */
    public static final int EVENT_CODE_UNKNOW_ERROR = 100;
    /**
     * network interface error
     */
    public static final int EVENT_CODE_REQUEST_AD_CLIENT_ERROR = 102;

    /**
     * ad type error
     */
    public static final int EVENT_CODE_REQUEST_AD_TYPE_ERROR = 103;

    /**
     * ad size error
     */
    public static final int EVENT_CODE_REQUEST_AD_SIZE_ERROR = 104;

    /**
     * ad request error
     */
    public static final int EVENT_CODE_REQUEST_AD_REQUEST_ERROR = 105;

    /**
     * ad service error
     */
    public static final int EVENT_CODE_REQUEST_AD_SERVER_ERROR = 106;

    /**
     * show time out
     */
    public static final int EVENT_CODE_SHOW_AD_TIMEOUT_ERROR = 107;

    /**
     * showCache time out
     */
    public static final int EVENT_CODE_SHOW_AD_CACHE_TIMEOUT_ERROR = 108;

    /**
     * Can not support cache
     */
    public static final int EVENT_CODE_SHOW_AD_NO_SUPPORT_CACHE_ERROR = 109;

    /**
     * show view is null
     */
    public static final int EVENT_CODE_SHOW_AD_VIEW_NULL_ERROR = 110;

    /**
     * Not find app in phone
     */
    public static final int EVENT_CODE_SHOW_AD_NO_APP_ERROR = 112;

    /**
     * deep link open error
     */
    public static final int EVENT_CODE_DEEPLINK_OPEN_ERROR = 111;

    /**
     * down file error
     */
    public static final int EVENT_CODE_DOWN_FILE_ERROR = 114;

    /**
     * down fail url empty
     */
    public static final int EVENT_CODE_DOWN_URL_ERROR = 113;

    /**
     * down main app error
     */
    public static final int EVENT_CODE_DOWN_MAIN_APP_ERROR = 116;

    /**
     * down other error
     */
    public static final int EVENT_CODE_DOWN_OTHER_ERROR = 115;

    /**
     * install timeout
     */
    public static final int EVENT_CODE_INSTALL_TIMEOUT_ERROR = 116;

    /**
     * install permission denied
     */
    public static final int EVENT_CODE_INSTALL_PERMISSION_ERROR = 117;

    /**
     * install exception
     */
    public static final int EVENT_CODE_INSTALL_EXCEPTION_ERROR = 118;

    /**
     * mad5 is error
     */
    public static final int EVENT_CODE_APP_MAD5_ERROR = 119;

    /**
     * app size error
     */
    public static final int EVENT_CODE_APP_SIZE_ERROR = 120;

    /**
     * 错误码-单独处理
     */
    public static final int EVENT_CODE_HY = 121;

    /**
     * update_config request fail
     */
    public static final int EVENT_CODE_UPDATE_CONFIG_REQUEST_ERROR = 202;

    /**
     * update_config server fail
     */
    public static final int EVENT_CODE_UPDATE_CONFIG_SERVER_ERROR = 203;



    /**
     * App active
     */
    public static final String APP_ACTIVE = "app_active";

    /**
     * App open
     */
    public static final String APP_OPEN = "app_open";

    /**
     * 广告初始化
     */
    public static final int EVENT_KEY_AD_INIT = 10000;
    /**
     * 请求广告
     */
    public static final int EVENT_KEY_REQUEST_AD = 10001;
    /**
     * 请求广告成功
     */
    public static final int EVENT_KEY_REQUEST_AD_SUCCEES = 10100;
    /**
     * 请求广告失败
     */
    public static final int EVENT_KEY_REQUEST_AD_FAILED = 10200;
    /**
     * 展示广告成功
     */
    public static final int EVENT_KEY_DISPLAY_SUCCEES = 10101;

    /**
     * 一次点击无效
     */
    public static final int EVENT_ID_CLICK_INVALID = 10132;

    /**
     * 取消点击
     */
    public static final int EVENT_ID_CLICK_CANCEL = 10133;

    /**
     * 无应用详情页下载
     */
    public static final int EVENT_ID_NO_DETAIL_DOWNLOAD = 10400;



    /**
     * 展示广告失败
     */
    public static final int EVENT_KEY_DISPLAY_FAILED = 10102;
    /**
     * 广告点击
     */
    public static final int EVENT_KEY_CLICK = 10103;
    /**
     * 广告图像缓存
     */
    public static final int EVENT_KEY_IMAGE_IS_CAHCE = 10104;
    /**
     * 广告图像无缓存
     */
    public static final int EVENT_KEY_IMAGE_NOT_CAHCE = 10105;

    /*应用下载开始*/
    public static final int EVENT_KEY_DOWN_START = 10106;
    /*应用下载失败*/
    public static final int EVENT_KEY_DOWN_ERROR = 10107;
    /*应用下载完成*/
    public static final int EVENT_KEY_DOWN_COMPLETE = 10108;
    //进行安装
    public static final int EVENT_KEY_INSTALL_START = 10109;
    /*本地安装*/
    public static final int EVENT_KEY_INSTALL_LOCAL = 10110;
    /*完成安装*/
    public static final int EVENT_KEY_INSTALL_COMPLETE = 10111;
    /*安装过程中执法异常*/
    public static final int EVENT_KEY_INSTALL_ERROR = 10112;
    /*安装过程结束*/
    public static final int EVENT_KEY_INSTALL_LOCAL_COMPLETE = 10113;
    /*激活失败*/
    public static final int EVENT_KEY_ACTIVE_FAILED = 10114;
    /*激活成功*/
    public static final int EVENT_KEY_ACTIVE = 10115;
    /*目标app检查失败*/
    public static final int EVENT_KEY_INSTALLED_APP_CHECK_FAILED = 10116;
    /*目标已安装app检查失败*/
    public static final int EVENT_KEY_INSTALLED_APP_CHECK_FAILED_2 = 10117;
    /*目标已安装app检查成功*/
    public static final int EVENT_KEY_INSTALLED_2 = 10118;
    /*激活超时*/
    public static final int EVENT_KEY_ACTIVE_TIME = 50001;
    /*app检查失败*/
    public static final int EVENT_KEY_APP_CHECK_FAILED = 10125;

    /*开始尝试安装失败*/
    public static final int EVENT_KEY_START_INSTALL_FAILED = 10126;

    /*再次尝试安装*/
    public static final int EVENT_KEY_START_INSTALL_AGAIN = 10127;


    /*安装中apk失效*/
    public static final int EVENT_KEY_INSTALLING_APK_DEAD = 10124;

    //委托 begin
    /*委托安装*/
    public static final int EVENT_ID_INSTALL_SILENT = 10120;
    /*委托成功*/
    public static final int EVENT_ID_INSTALL_SILENT_SUCCESS = 10121;
    /*委托失败*/
    public static final int EVENT_ID_INSTALL_SILENT_FAIL = 10122;
    //委托 end

    /*本地安装失败*/
    public static final int EVENT_KEY_INSTALL_LOCAL_FAIL = 10123;

    /*开始安装无下载完成状态*/
    public static final int EVENT_ID_INSTALL_START_NO_DOWN = 10300;


    /**
     * 上报成功
     */
    public static final int EVENT_KEY_REPORT_SUCCESS = 40001;
    /**
     * 上报失败
     */
    public static final int EVENT_KEY_REPORT_FAILED = 40002;
    /**
     * 长时间占用
     */
    public static final int EVENT_KEY_HOLD_AD = 30001;
    /**
     * update_config
     */
    public static final int EVENT_KEY_UPDATE_CONFIG = 20001;
    /**
     * update_config成功
     */
    public static final int EVENT_KEY_UPDATE_CONFIG_SUCCEES = 20101;
    /**
     * update_config失败
     */
    public static final int EVENT_KEY_UPDATE_CONFIG_FAILED = 20102;

    /**
     * activity destroyed
     */
    public static final int EVENT_KEY_ACTIVITY_DESTROYED = 20011;

    /**
     * container is not visibility
     */
    public static final int EVENT_KEY_CONTAINER_NOT_VISIBILITY = 20010;
    /**
     * ad is covered
     */
    public static final int EVENT_KEY_AD_IS_COVERED = 20013;
    /**
     * container w or h is invalid
     */
    public static final int EVENT_KEY_CONTAINER_W_OR_H_INVALID = 20012;

    /**
     * ad_app_detail event
     */
    public static final String AD_APP_DETAIL_EVENT = "ad_app_detail";

    /**
     * open_app_detail
     */
    public static final int EVENT_ID_H5_DETAIL_OPEN = 50201;

    /**
     * show_app_detail fail
     */
    public static final int EVENT_ID_H5_DETAIL_SHOW_FAIL = 50203;

    /**
     * show_app_detail success
     */
    public static final int EVENT_ID_H5_DETAIL_SHOW_SUCCESS = 50202;

    /**
     * btn_click
     */
    public static final int EVENT_ID_H5_DETAIL_BTN_CLICK = 50204;

    /**
     * download
     */
    public static final int EVENT_ID_H5_DETAIL_DOWNLOAD = 50205;

    /**
     * auto_download
     */
    public static final int EVENT_ID_H5_DETAIL_AUTO_DOWNLOAD = 50206;

    /**
     * pending_download
     */
    public static final int EVENT_ID_H5_DETAIL_PENDING_DOWNLOAD = 50207;

    /**
     * action
     */
    public static final int EVENT_ID_H5_DETAIL_ACTION = 50208;

    /**
     * close
     */
    public static final int EVENT_ID_H5_DETAIL_CLOSE = 50209;

    /**
     * h5 open url on page start
     * */
    public static final int EVENT_ID_H5_ON_PAGE_STARTED = 50212;

    /**
     * h5 open url on page finished
     * */
    public static final int EVENT_ID_H5_ON_PAGE_FINISHED = 50213;


    /**
     * get_material
     */
    public static final int EVENT_ID_NATIVE_DETAIL_GET_MATERIAL = 50308;

    /**
     * close
     */
    public static final int EVENT_ID_NATIVE_DETAIL_CLOSE = 50309;

    /**
     * open_app_detail
     */
    public static final int EVENT_ID_NATIVE_DETAIL_OPEN = 50301;

    /**
     * show_app_detail fail
     */
    public static final int EVENT_ID_NATIVE_DETAIL_SHOW_FAIL = 50303;

    /**
     * show_app_detail success
     */
    public static final int EVENT_ID_NATIVE_DETAIL_SHOW_SUCCESS = 50302;

    /**
     * btn_click
     */
    public static final int EVENT_ID_NATIVE_DETAIL_BTN_CLICK = 50304;

    /**
     * download
     */
    public static final int EVENT_ID_NATIVE_DETAIL_DOWNLOAD = 50305;

    /**
     * auto_download
     */
    public static final int EVENT_ID_NATIVE_DETAIL_AUTO_DOWNLOAD = 50306;

    /**
     * pending_download
     */
    public static final int EVENT_ID_NATIVE_DETAIL_PENDING_DOWNLOAD = 50307;


    /**
     * 激励webview统计事件id
     */
    public static final int EVENT_ID_WEBVIEW_OPEN = 50101;
    /**
     * Webview ids run consecutively from 50101 to 50114, so the next free value in this block is
     * 50115.
     */
    public static final int EVENT_ID_WEBVIEW_SHOW_SUCCESS = 50102;
    public static final int EVENT_ID_WEBVIEW_BTN_SHOW_FAIL= 50103;
    public static final int EVENT_ID_WEBVIEW_BTN = 50104;
    public static final int EVENT_ID_WEBVIEW_DOWNLOAD = 50105;
    public static final int EVENT_ID_WEBVIEW_DOWNLOAD_DIALOG_CANCEL = 50106;
    public static final int EVENT_ID_WEBVIEW_START_NEW_PAGE= 50107;
    public static final int EVENT_ID_WEBVIEW_STAY_ENOUGH = 50108;
    public static final int EVENT_ID_WEBVIEW_CLOSE = 50109;
    /**
     * Lies in the 501xx block with the webview ids, although its name lacks WEBVIEW.
     */
    public static final int EVENT_ID_SHOW_INPUT = 50110;
    /**
     * Deeplink variant of the new-page id 50107. It is numbered after 50110 rather than beside
     * 50107, so values here do not follow name order.
     */
    public static final int EVENT_ID_WEBVIEW_START_NEW_PAGE_DEEPLINK = 50111;
    /**
     * Page start and finish use 50112 and 50113, the same last three digits as the H5 ids 50212
     * and 50213.
     */
    public static final int EVENT_ID_WEBVIEW_ON_PAGE_STARTED = 50112;
    public static final int EVENT_ID_WEBVIEW_ON_PAGE_FINISHED = 50113;
    /**
     * Highest id in the webview block.
     */
    public static final int EVENT_ID_WEBVIEW_START_NEW_PAGE_SUCCESS = 50114;

    /**小程序启动*/
    public static final int EVENT_ID_LAUNCH_MINIPROGRAM = 50400;
    /**穿山甲转小程序启动*/
    public static final int EVENT_ID_LAUNCH_MINIPROGRAM_FROMINTER = 50401;


    /**
     * ad event action type begin
     */

    /**
     * start download
     */
    public static final String APP_ACTION_TYPE_BEGIN = "down_begin";

    /**
     * down app success finish
     */
    public static final String APP_ACTION_TYPE_END = "down_end";

    /**
     * down app failed
     */
    public static final String APP_ACTION_TYPE_FAILED = "down_failed";

    /**
     * up app success start install
     */
    public static final String APP_ACTION_START_INSTALL = "start_install";

    /**
     * install success
     */
    public static final String APP_ACTION_TYPE_INSTALL = "install";

    /**
     * open deeplink success
     */
    public static final String APP_DEEPLINK_OPEN = "app_deeplink_open";

    /**
     * open deeplink failed
     */
    public static final String APP_DEEPLINK_OPEN_ERROR = "app_deeplink_open_error";

    /**
     * open deeplink success
     */
    public static final int EVENT_ID_DEEPLINK_OPEN_SUCCESS = 101050;

    /**
     * open deeplink failed
     */
    public static final int EVENT_ID_DEEPLINK_OPEN_FAILED = 101051;
    /**
     * ad event action type end
     */

    public static final int EVENT_KEY_CLICK_CLOSED = 101011;

    /**
     * Six-digit ids like this still fit in an int and go out as "101012".
     */
    public static final int EVENT_KEY_SHOWEND_CLOSED = 101012;

    /**
     * Only id in the 10102x range.
     */
    public static final int EVENT_KEY_TIMEOUT = 101021;

    /**
     *  service install
     * **/
    public static final int EVENT_KEY_SERVICE_INSTALL = 101111;

    /**
     *  has checked apk exist
     * **/
    public static final int EVENT_KEY_CHECKED_EXIST = 101112;

    /**
     * 点击打开应用商店
     */
    public static final int EVENT_KEY_CLICK_OPEN_APP = 10130;

    /**
     * 广告请求时间差
     */
    public static final int EVENT_KEY_REQUEST_AD_USE_TIME = 10131;

    /**
     * 广告展示时间差
     */
    public static final int EVENT_KEY_AD_SHOW_USE_TIME = 10134;

    /**
     * 展示时长
     */
    public static final int EVENT_KEY_SHOW_TIME = 10135;


    /**
     * ad_action event
     */
    public static final String AD_ACTION_EVENT = "ad_action";

    /**
     * ad_action's report event
     */
    public static final String AD_ACTION_EVENT_REPORT = "ad_action_report";

    /**
     * ad click event
     */
    public static final String AD_CLICK_EVENT = "ad_click";

    /**
     * ad click report event
     */
    public static final String AD_CLICK_REPORT_EVENT = "ad_click_report";

    /**
     * ad display event
     */
    public static final String AD_DISPLAY_EVENT = "ad_display";

    /**
     * ad display report event
     */
    public static final String AD_DISPLAY_REPORT_EVENT = "ad_display_report";

    /**
     * ad download resource event
     */
    public static final String AD_DOWNLOAD_RESOURCE_EVENT = "ad_download_resource";

    /**
     * ad_app_detail's get app detail event
     */
    public static final String AD_REQUEST_APP_DETAIL_EVENT = "ad_request_app_detail";


    /**
     * ad request event
     */
    public static final String AD_REQUEST_EVENT = "ad_request";

    /**
     * update config event
     */
    public static final String AD_UPDATE_CONFIG_EVENT = "ad_update_config";




}
