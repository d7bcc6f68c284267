/*
 * Holds process-wide settings as mutable static flags with their defaults, next to the string keys
 * that name those settings, such as SERVER_TEST and LOG_SWITCH.
 */
package com.zalnenor.config;

public final class CloverConfig {

    // 网络连接超时时间
    public static final Long NET_CONNECT_TIMEOUT = 5 * 1000L;

    // 默认为非测试模式
    public static boolean SERVER_TEST_MODE = false;
    
    // 请求使用IP地址的方式
    public static boolean REQUEST_USE_IP = false;

    public static boolean VALUE_APK_DOWN_OWW = false;

    // 判断请求来自于插件自身还是BVG
    public static boolean REQUEST_FROM_BVG = false;

    /**
     * Starts at -1 until some code assigns it.
     */
    public static int PLUGIN_VERSION_CODE = -1;

    public static boolean DISABLE_WEBVIEW = false;


    // key: name
    public static final String KEY_INIT_SERVER = "SERVER_TEST";


    public static final String KEY_INIT_LOG = "LOG_SWITCH";
    public static final String KEY_INIT_FD_DB = "FILE_DOWN_DB_SWITCH";
    public static final String KEY_PLUGIN_VERSION_CODE = "PLUGIN_VERSION_CODE";
    public static final String KEY_REQUEST_USE_IP = "REQUEST_USE_IP";

    /**
     * Key string paired with the DISABLE_WEBVIEW flag above, which defaults to false.
     */
    public static final String KEY_DISABLE_WEBVIEW = "DISABLE_WEBVIEW";

}
