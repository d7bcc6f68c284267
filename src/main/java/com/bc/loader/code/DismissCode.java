package com.bc.loader.code;

/**
 * Reasons passed to onAdDismiss to say why the splash closed. The same values as
 * com.zalnenor.loader.code.DismissCode, the feed loader's copy.
 */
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
