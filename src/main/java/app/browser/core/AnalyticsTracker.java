package app.browser.core;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import app.http.StatManager;

/**
 * Records user-action events ("click_menu_night", "show_search_result", ...) through the app's
 * statistics uploader, StatManager. The event id is sent as is; Bundle parameters become the
 * event's extra map.
 */
public class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    /**
     * Records an event without parameters.
     */
    public static void trackEvent(Context context, String eventId) {
        StatManager.getInstance().uploadEvent(eventId, null);
    }

    /**
     * Records an event whose parameters are the entries of the given bundle (null for none).
     */
    public static void trackEventWithParams(Context context, String eventId, Bundle params) {
        Map<String, Object> extra = null;
        if (params != null) {
            extra = new HashMap<String, Object>();
            for (String key : params.keySet()) {
                extra.put(key, params.get(key));
            }
        }
        StatManager.getInstance().uploadEvent(eventId, extra);
    }
}
