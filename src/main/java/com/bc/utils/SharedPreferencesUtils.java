/*
 * Typed get/put wrappers over the private bc_clover SharedPreferences file, plus two counters
 * built on the int accessors. Int values pass through the static temp map. A get fills it from
 * preferences on the first read, and a put updates it before writing asynchronously with apply, so
 * later int reads come from memory. String, long and boolean values are read from preferences on
 * every call. The request counter is capped at 20, and the cache-hit value holds a 20-bit history
 * whose set bits are counted.
 */
package com.bc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedPreferencesUtils {
    public static final String SP_NAME = "bc_clover";
    public static final String KEY_IMSI = "si";
    public static final String KEY_M1 = "m1";
    public static final String KEY_USER_AGENT = "user_agent";
    public static final String KEY_ACTIVE_TIME = "active_time";
    public static final String KEY_ACTIVE_PID = "active_pid";
    public static final String KEY_CACHE_HIT = "cache_hit";
    public static final String KEY_REQUEST_LAST_COUNT = "request_last_count";

    /**
     * Once a key is in this map, getIntSP no longer reads the file, so int values written other
     * than through putIntSP are not seen. The first read stores its defValue, and later reads of
     * that key return it whatever default they pass.
     */
    public static HashMap<String, Integer> temp = new HashMap<>();

    public static int getIntSP(Context context, String key, int defValue) {
        if (temp.containsKey(key)) {
            return temp.get(key);
        }
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        int value = settings.getInt(key, defValue);
        temp.put(key, value);
        return value;
    }

    public static void putIntSP(Context context, String key, int value) {
        temp.put(key, value);

        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        settings.edit().putInt(key, value).apply();
    }

    public static String getStringSP(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        return settings.getString(key, defValue);
    }

    public static void putStringSP(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    public static long getLongSP(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        return settings.getLong(key, defValue);
    }

    public static void putLongSP(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        settings.edit().putLong(key, value).apply();
    }

    public static boolean getBooleanSP(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        return settings.getBoolean(key, defValue);
    }

    public static void putBooleanSP(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).apply();
    }

    public static void updateRequestLastCount(Context context) {
        int count = getRequestLastCount(context, 0);
        count++;
        // Saturates: once the count reaches 20, each update keeps it at 20.
        if (count > 20) count = 20;
        putIntSP(context, KEY_REQUEST_LAST_COUNT, count);
    }

    public static int getRequestLastCount(Context context, int defValue) {
        return getIntSP(context, KEY_REQUEST_LAST_COUNT, defValue);
    }

    public static int getCacheHitCount(Context context, int defValue) {
        int hit = getIntSP(context, KEY_CACHE_HIT, defValue);
        // Masks to the low 20 bits (0xfffff) before counting, so the result lies in 0..20.
        hit = hit & 0xfffff;
        return getHitTimes(hit);
    }

    public static void updateCacheHitCount(Context context, boolean isHit) {
        // shift the latest result into the history, keeping the last 20 bits
        int hit = getIntSP(context, KEY_CACHE_HIT, 0) << 1;

        if (isHit) {
            hit |= 0x01;
        }
        // Example: a stored 0b101 and a hit give 0b1011 (11). A bit shifted past bit 19 is dropped
        // here, so only the latest 20 outcomes remain.
        hit = hit & 0xfffff;
        putIntSP(context, KEY_CACHE_HIT, hit);
    }

    // counts the set bits
    public static int getHitTimes(int data) {
        int hit = 0;
        while (data != 0) {
            // data & (data - 1) clears the lowest set bit, so the loop runs once per set bit:
            // 0b1011 takes three passes and returns 3.
            data = (data & (data - 1));
            hit++;
        }
        return hit;
    }
}
