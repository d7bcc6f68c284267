/*
 * Integer reasons an ad was dismissed: skipped by the user, or time ran out.
 */
package com.zalnenor.loader.code;

public class DismissCode {
    /**
     * 用户跳过
     */
    public static int CLICK_SKIP = 1;
    /**
     * 时间到了
     */
    public static int TIME_OVER = 2;
}
