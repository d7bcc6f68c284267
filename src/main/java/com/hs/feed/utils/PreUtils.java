package com.hs.feed.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the news feed, read and written through the context set in UIUtils.setContext.
 * Guess: the preference file name ("feed_prefs") is not given by any caller.
 */
public class PreUtils {

    private static SharedPreferences sp() {
        return UIUtils.getContext().getSharedPreferences("feed_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
