/*
 * Reports analytics events through TrackerApi at once, or holds them in mEventHashMap while
 * reporting is off. init stores the context and configures TrackerApi, and every report passes
 * that stored sContext, which is null before init runs. The onEvent overloads fill in defaults and
 * end in the four-argument form, which queues or sends according to mIsEventOn. setEventOn(false)
 * schedules a handler message that calls setEventOn(true) ten seconds later, and that call replays
 * and empties the queue through onEventLocal.
 */
package com.zalnenor.tracker;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvenor.feed.api.TrackerApi;
import app.common.log.Logger;
import app.common.log.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackerStatAgent {
    public final String TAG = "TrackerStatAgent";
    /**
     * Every init and onEvent overload returns at once when this is false.
     */
    public final Boolean SWITCH_OPEN = true;
    public final boolean CATCH_ERR = true;

    public static TrackerStatAgent sTrackerStatAgent;
    public Context sContext;

    /**
     * Values are wrappers holding the id under "event_Id" and the payload under "hash_map"; the
     * map is also the lock for both queueing and replay.
     */
    public HashMap<String, Object> mEventHashMap = new HashMap();
    public final int MSG_SET_EVENT_ON = 1;
    public boolean mIsEventOn = true;

    /**
     * The no-argument Handler uses the looper of the thread that creates this instance, so the
     * delayed re-enable and the replay it triggers run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_EVENT_ON:
                    setEventOn(true);
                    break;
            }
        }

    };

    public static TrackerStatAgent getInstance() {
        if (sTrackerStatAgent == null) {
            sTrackerStatAgent = new TrackerStatAgent();
        }
        return sTrackerStatAgent;
    }

    public TrackerStatAgent() {
    }

    // Replays events that were queued while reporting was switched off.
    private void onEventLocal() {
        synchronized (mEventHashMap) {
            if (!mEventHashMap.isEmpty()) {
                try {
                    Iterator iter = mEventHashMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object obj = entry.getValue();
                        // Entries without a String id or a HashMap payload, such as those queued
                        // with a null payload, are removed below without being sent.
                        if (obj instanceof HashMap) {
                            HashMap hashMap = (HashMap) obj;

                            Object eventIdObj = hashMap.get("event_Id");
                            if (eventIdObj instanceof String) {
                                Object mapObj = hashMap.get("hash_map");
                                if (mapObj instanceof HashMap) {
                                    String eventId = (String) eventIdObj;
                                    HashMap map = (HashMap) mapObj;
                                    try {
                                        TrackerApi.onEvent(eventId, map);
                                        TrackerApi.doReport(sContext);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Runs for every visited entry, sent or not; a Throwable outside the inner
                        // try stops the loop and leaves the unvisited entries queued.
                        iter.remove();
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, "onEventLocal Exception : " + e);
                }
            }
        }
    }

    public void init(Application application) {
        if (!SWITCH_OPEN || application == null) {
            Logger.e(TAG, " application is null QHAgent init failed");
            return;
        }
        Context ctx = application.getApplicationContext();
        init(ctx);
    }

    /**
     * Stores ctx as given for all later reports; the object returned by build() is not kept.
     */
    public void init(Context ctx) {
        if (!SWITCH_OPEN || ctx == null) {
            return;
        }
        sContext = ctx;
        Logger.init();
        new TrackerApi.Builder(sContext)
                .setAppId("YOUR_APP_ID")
                .setChannel("gnbs")
                .setAesKey("YOUR_AES_KEY")
                .setSignKey("YOUR_SIGN_KEY")
                .build();
    }

    public void onEvent(String eventId) {
        if (!SWITCH_OPEN) {
            return;
        }
        Logger.info(TAG, "onEvent");
        onEvent(sContext, eventId);
    }

    /**
     * A null ctx falls back to sContext, and the event goes on with a null payload.
     */
    public void onEvent(Context ctx, String eventId) {
        if (!SWITCH_OPEN) {
            return;
        }
        Logger.info(TAG, "onEvent");
        if (ctx == null) {
            ctx = sContext;
        }
        onEvent(ctx, eventId, null);
    }

    public void onEvent(Context ctx, String eventId, int value) {
        if (!SWITCH_OPEN) {
            return;
        }
        if (ctx == null) {
            ctx = sContext;
        }
        onEvent(ctx, eventId, null, value);
    }

    public void onEvent(Context ctx, String eventId, HashMap hashMap) {
        if (!SWITCH_OPEN) {
            return;
        }
        if (ctx == null) {
            ctx = sContext;
        }
        onEvent(ctx, eventId, hashMap, 1);
    }

    public void onEvent(Context ctx, String eventId, HashMap hashMap, int value) {
        if (!SWITCH_OPEN) {
            return;
        }
        if (!mIsEventOn) {
            Logger.info(TAG, "onEvent eventId1 = " + eventId);
            synchronized (mEventHashMap) {
                try {
                    HashMap map = new HashMap();
                    map.put("event_Id", eventId);
                    map.put("hash_map", hashMap);
                    // Example: eventId "open", millis 5000 and wrapper hash 42 give the key
                    // "open500042"; equal calls in the same millisecond share a key, so the later
                    // one replaces the earlier.
                    mEventHashMap.put(eventId + System.currentTimeMillis() + map.hashCode(), map);
                } catch (Exception e) {
                }
            }
            return;
        }
        // Sends at once, reporting with sContext whatever ctx was passed in.
        try {
            TrackerApi.onEvent(eventId, hashMap);
            TrackerApi.doReport(sContext);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the pending message first means only the latest call's timer counts: false at 0 s
     * and false again at 4 s re-enables reporting at 14 s.
     */
    public void setEventOn(boolean isOn) {
        mHandler.removeMessages(MSG_SET_EVENT_ON);
        mIsEventOn = isOn;
        if (!mIsEventOn) {
            mHandler.sendEmptyMessageDelayed(MSG_SET_EVENT_ON, 10 * 1000);
        } else {
            // Turning reporting on replays the queue synchronously on the calling thread.
            onEventLocal();
        }

    }
}
