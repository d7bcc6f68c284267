package com.zalnenor.common;

/**
 * Version of the feed's Clover ad back end, as it reports itself (ad_sdk_v). Guess: the values.
 */
public class BumpVersion {
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String value() {
        return VERSION_NAME;
    }
}
