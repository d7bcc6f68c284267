/*
 * Stores settings in one private SharedPreferences file, and also caches int values in the static
 * temp map. putIntSP writes both the cache and the file, and getIntSP reads the cache first. So
 * int keys must be written through putIntSP for later reads in this process to see them. Two int
 * keys hold counters: a request count capped at 20, and a bit history of the last 20 cache
 * lookups.
 */
package com.zalnenor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class SharedPreferencesUtils {
    public static final String SP_NAME = "bc_clover";
    public static final String KEY_ACTIVE_TIME = "active_time";
    public static final String KEY_ACTIVE_PID = "active_pid";
    public static final String KEY_USER_AGENT = "user_agent";
    public static final String KEY_REQUEST_LAST_COUNT = "request_last_count";
    public static final String KEY_CACHE_HIT = "cache_hit";

    /**
     * Once a key is cached, its first read result, including a default, is returned on later reads
     * whatever default they pass.
     */
    public static HashMap<String, Integer> temp = new HashMap<>();

    public static void putStringSP(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        Editor editor = sp.edit();
        // apply writes to disk asynchronously, while the in-memory preferences change at once.
        editor.putString(key, value).apply();
    }

    public static void putIntSP(Context context, String key, int value) {
        temp.put(key, value);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        Editor editor = sp.edit();
        editor.putInt(key, value).apply();
    }

    public static void putLongSP(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        Editor editor = sp.edit();
        editor.putLong(key, value).apply();
    }

    public static void putBooleanSP(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        Editor editor = sp.edit();
        editor.putBoolean(key, value).apply();
    }


    public static String getStringSP(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        return sp.getString(key, defaultValue);
    }

    public static int getIntSP(Context context, String key, int defaultValue) {
        if (temp.containsKey(key)) {
            return temp.get(key);
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        int result = sp.getInt(key, defaultValue);
        temp.put(key, result);
        return result;
    }

    public static long getLongSP(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        return sp.getLong(key, defaultValue);
    }

    public static boolean getBooleanSP(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, 0);
        return sp.getBoolean(key, defaultValue);
    }

    public static void updateRequestLastCount(Context context) {
        // Increments the count and caps it at 20: a stored 20 becomes 21 and is saved as 20.
        int lastRequestCount = getRequestLastCount(context, 0) + 1;

        putIntSP(context, KEY_REQUEST_LAST_COUNT, lastRequestCount > 20 ? 20 : lastRequestCount);
    }

    public static int getRequestLastCount(Context context, int defaultValue) {
        return getIntSP(context, KEY_REQUEST_LAST_COUNT, defaultValue);
    }

    public static void updateCacheHitCount(Context context, boolean hit) {
        // Each call shifts the history left and sets bit 0 on a hit, so the newest lookup is the
        // lowest bit: 0b101 followed by a hit gives 0b1011.
        int value = getIntSP(context, KEY_CACHE_HIT, 0) << 1;
        if (hit) value = value | 0x01;
        // 只记录最后20次
        value = value & 0b00000000000011111111111111111111;
        putIntSP(context, KEY_CACHE_HIT, value);
    }

    public static int getCacheHitCount(Context context, int defaultValue) {
        int value = getIntSP(context, KEY_CACHE_HIT, defaultValue);
        // The mask keeps the low 20 bits, so this counts hits among the last 20 recorded lookups.
        value = value & 0b00000000000011111111111111111111;
        return getHitTimes(value);
    }

    /**
     * Counts set bits by clearing the lowest one each step: 0b1011 -> 0b1010 -> 0b1000 -> 0 counts
     * three hits.
     */
    public static int getHitTimes(int val) {
        int times = 0;
        while (val != 0) {
            val = val & (val - 1);
            times++;
        }
        return times;
    }
}
