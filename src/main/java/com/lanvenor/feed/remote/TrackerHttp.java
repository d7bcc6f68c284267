/*
 * Persists queued tracker events as one JSON array string under KEY_EVENTS and rewrites the whole
 * list on every change. onEvent and Tpkg both read, modify and write that list inside LOCK, so
 * within this process an added event and an upload's removals cannot overwrite each other. read
 * never returns null: a missing key parses "[]" and unreadable JSON yields an empty list.
 */
package com.lanvenor.feed.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tracker's events (TrackerApi.onEvent) until Tpkg uploads them: each event is
 * {event, t, params...} and the queue is saved in the "lanvenor_tracker" preferences so it
 * survives a restart. At most MAX_EVENTS are kept; the oldest go first.
 */
public class TrackerHttp {

    public static final String PREFS = "lanvenor_tracker";
    public static final String KEY_EVENTS = "events";
    public static final int MAX_EVENTS = 500;

    public static final Object LOCK = new Object();

    public final Context mContext;

    public TrackerHttp(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void onEvent(String key, HashMap<String, Object> value) {
        Map<String, Object> event = new HashMap<>();
        if (value != null) {
            event.putAll(value);
        }
        // Put after the caller's params, so they override any "event" or "t" key in value.
        event.put("event", key);
        event.put("t", System.currentTimeMillis());
        synchronized (LOCK) {
            List<Map<String, Object>> events = read(mContext);
            events.add(event);
            // Drops from the front, e.g. 500 stored plus one new event removes index 0 and leaves
            // 500.
            while (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
            write(mContext, events);
        }
    }

    public static List<Map<String, Object>> read(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<Map<String, Object>> events = null;
        try {
            events = new Gson().fromJson(sp.getString(KEY_EVENTS, "[]"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Throwable ignored) {
        }
        return events != null ? events : new ArrayList<Map<String, Object>>();
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so the
     * next read already sees this list.
     */
    public static void write(Context context, List<Map<String, Object>> events) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_EVENTS, new Gson().toJson(events)).apply();
    }
}
