/*
 * Holds an online package name and a request start time, with the key strings for these values.
 */
package com.zalnenor.loader;

public class ExtendsInfo {
    // 在线下载包名
    public static final String EXT_OL_PKG_NAME = "ol_pkgName";

    /* 请求广告的开始时间 */
    public static final String EXT_RQ_AD_TIME = "rq_ad_time";

    public String olPkgName;
    public long requetAdStarTime;
}
