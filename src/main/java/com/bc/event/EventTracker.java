package com.bc.event;

import android.content.Context;

import com.bc.loader.CloverApi;

import java.util.HashMap;

/**
 * Reports the ad loader's events (request timing, display, cache hits, clicks) by their numeric
 * ids to the ad server, through CloverApi.onEvent. Written from the loader's callers.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, int eventId, HashMap<String, Object> params) {
        CloverApi.getInstance().onEvent(context, eventId, params);
    }
}
