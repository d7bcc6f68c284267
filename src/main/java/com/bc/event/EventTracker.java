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

    // Used by the download notifications, the landing page and the try-play view.

    public void onEvent(Context context, int eventId, HashMap<String, Object> params) {
        trackEvent(context, eventId, params);
    }

    public void track(Context context, int eventId, AdEvent2 event) {
        track(context, eventId, null, event);
    }

    /**
     * Adds the event's ad (uuid, request id, ad id, trans_data, as AdInfo reports them) to params.
     */
    public void track(Context context, int eventId, HashMap<String, Object> params, AdEvent2 event) {
        HashMap<String, Object> all = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        if (event != null && event.adInfo != null) {
            all.put("uuid", event.adInfo.getUUID());
            all.put("ad_request_id", event.adInfo.getRequestId());
            all.put("ad_id", event.adInfo.getAdsenseUniId());
            all.put("trans_data", event.adInfo.getExtra("trans_data"));
        }
        trackEvent(context, eventId, all);
    }
}
