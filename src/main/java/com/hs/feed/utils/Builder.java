package com.hs.feed.utils;

/**
 * Build flags of the news feed SDK (read by UIUtils.getChannelMap and AD.initClover).
 * Guess: nothing in the tree sets them, so they are fixed for this build: a domestic release
 * build (not abroad, so the full channel set; not test mode).
 */
public class Builder {

    public static boolean isTestMode() {
        return false;
    }

    public static boolean isAbroad() {
        return false;
    }
}
