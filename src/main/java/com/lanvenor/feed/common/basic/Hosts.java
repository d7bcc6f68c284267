package com.lanvenor.feed.common.basic;

/**
 * The tracker's settings, overwritten by TrackerApi.Builder.build. The real hosts are not in the
 * code: API (default) and API0 (backup) hold placeholder hosts, which TrackerHttp and Tpkg send
 * through Urls.toStubServer.
 */
public class Hosts {

    public static String APP_ID = "";
    public static String HTTP_SIGN_KEY = "";
    public static String HTTP_AES_KEY = "";
    public static String CHANNEL = "";

    public static String[] API = {"http://tracker.example"};
    public static String[] API0 = {"http://tracker-backup.example"};
}
