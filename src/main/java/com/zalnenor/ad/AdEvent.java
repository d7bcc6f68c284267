/*
 * Holds the integer codes for ad events and a lookup that turns a code back into the text of its
 * constant name. The name table is built on the first call to getAdEventDesc and reused after
 * that. A code missing from the table comes back as the string unknown_event.
 */
package com.zalnenor.ad;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Codes sit in bands: -1 to 5, 10 to 19, 20 to 27, 28 to 40, and 50. The values 6 to 9 and 41 to
 * 49 have no constant.
 */
public final class AdEvent {
    public static final int EVENT_VIEW_FAIL = -1;
    public static final int EVENT_VIEW_SUCCESS = 0;
    public static final int EVENT_CLICK = 1;
    public static final int EVENT_CLOSE = 2;
    public static final int EVENT_REQUEST_AD_SUCCESS = 3;
    public static final int EVENT_REQUEST_AD_FAIL = 4;
    public static final int EVENT_SHOWEND_CLOSED = 5;
    public static final int EVENT_APP_START_DOWNLOAD = 10;
    public static final int EVENT_APP_DOWNLOAD_PROGRESS = 11;
    public static final int EVENT_APP_DOWNLOAD_COMPLETE = 12;
    public static final int EVENT_APP_DOWNLOAD_FAILED = 13;
    public static final int EVENT_APP_DOWNLOAD_CANCELED = 14;
    public static final int EVENT_APP_START_INSTALL = 15;
    public static final int EVENT_APP_INSTALL = 16;
    public static final int EVENT_APP_INSTALL_FAILED = 17;
    public static final int EVENT_APP_ACTIVE = 18;
    public static final int EVENT_APP_OPEN = 19;
    public static final int EVENT_VIDEO_CARD_CLICK = 20;
    public static final int EVENT_VIDEO_START_PLAY = 21;
    public static final int EVENT_VIDEO_PAUSE = 22;
    public static final int EVENT_VIDEO_CONTINUE = 23;
    public static final int EVENT_VIDEO_PLAY_MID_POINT = 24;
    public static final int EVENT_VIDEO_PLAY_COMPLETE = 25;
    public static final int EVENT_VIDEO_FULLSCREEN = 26;
    public static final int EVENT_VIDEO_EXIT = 27;
    public static final int EVENT_APP_DEEPLINK_OPEN_SUCCESS = 28;
    public static final int EVENT_OPEN_DETAIL = 29;
    public static final int EVENT_APP_INSTALL_NORMAL = 30;
    public static final int EVENT_APP_DEEPLINK_OPEN_FAILED = 31;
    public static final int EVENT_WEBVIEW_DOWNLOAD = 32;
    public static final int EVENT_START_NEW_PAGE = 33;
    public static final int EVENT_WEBVIEW_STAY_ENOUGH = 34;
    public static final int EVENT_APP_INSTALL_2 = 35;
    public static final int EVENT_LAUNCH_MINIPROGRAM = 36;
    public static final int EVENT_START_NEW_PAGE_DEEPLINK = 37;
    public static final int EVENT_ON_PAGE_STARTED = 38;
    public static final int EVENT_ON_PAGE_FINISHED = 39;
    public static final int EVENT_START_NEW_PAGE_SUCCESS = 40;
    public static final int EVENT_REQUEST_FEED_FLOW = 50;
    /**
     * Maps each code to its constant name as text, and a SparseArray keeps the int keys unboxed.
     * It starts empty and is filled by getAdEventDesc, so reading it directly before that call
     * finds nothing.
     */
    public static final SparseArray<String> adEventMap = new SparseArray<>();

    /**
     * Returns the constant name for eventType. For example, 1 gives EVENT_CLICK, -1 gives
     * EVENT_VIEW_FAIL and 99 gives unknown_event.
     */
    public static final String getAdEventDesc(int eventType) {
        // Fills the table only while it is empty, so the puts run once and later calls only look
        // up. Not every constant is put here: EVENT_SHOWEND_CLOSED (5), EVENT_APP_INSTALL_NORMAL
        // (30), EVENT_APP_DEEPLINK_OPEN_FAILED (31), EVENT_APP_INSTALL_2 (35),
        // EVENT_LAUNCH_MINIPROGRAM (36), EVENT_ON_PAGE_STARTED (38) and EVENT_ON_PAGE_FINISHED
        // (39) all resolve to unknown_event.
        if (adEventMap.size() == 0) {
            adEventMap.put(EVENT_VIEW_FAIL, "EVENT_VIEW_FAIL");
            adEventMap.put(EVENT_VIEW_SUCCESS, "EVENT_VIEW_SUCCESS");
            adEventMap.put(EVENT_CLICK, "EVENT_CLICK");
            adEventMap.put(EVENT_CLOSE, "EVENT_CLOSE");
            adEventMap.put(EVENT_REQUEST_AD_SUCCESS, "EVENT_REQUEST_AD_SUCCESS");
            adEventMap.put(EVENT_REQUEST_AD_FAIL, "EVENT_REQUEST_AD_FAIL");
            adEventMap.put(EVENT_APP_START_DOWNLOAD, "EVENT_APP_START_DOWNLOAD");
            adEventMap.put(EVENT_APP_DOWNLOAD_PROGRESS, "EVENT_APP_DOWNLOAD_PROGRESS");
            adEventMap.put(EVENT_APP_DOWNLOAD_COMPLETE, "EVENT_APP_DOWNLOAD_COMPLETE");
            adEventMap.put(EVENT_APP_DOWNLOAD_FAILED, "EVENT_APP_DOWNLOAD_FAILED");
            adEventMap.put(EVENT_APP_DOWNLOAD_CANCELED, "EVENT_APP_DOWNLOAD_CANCELED");
            adEventMap.put(EVENT_APP_START_INSTALL, "EVENT_APP_START_INSTALL");
            adEventMap.put(EVENT_APP_INSTALL, "EVENT_APP_INSTALL");
            adEventMap.put(EVENT_APP_INSTALL_FAILED, "EVENT_APP_INSTALL_FAILED");
            adEventMap.put(EVENT_APP_ACTIVE, "EVENT_APP_ACTIVE");
            adEventMap.put(EVENT_APP_OPEN, "EVENT_APP_OPEN");
            adEventMap.put(EVENT_VIDEO_CARD_CLICK, "EVENT_VIDEO_CARD_CLICK");
            adEventMap.put(EVENT_VIDEO_START_PLAY, "EVENT_VIDEO_START_PLAY");
            adEventMap.put(EVENT_VIDEO_PAUSE, "EVENT_VIDEO_PAUSE");
            adEventMap.put(EVENT_VIDEO_CONTINUE, "EVENT_VIDEO_CONTINUE");
            adEventMap.put(EVENT_VIDEO_PLAY_MID_POINT, "EVENT_VIDEO_PLAY_MID_POINT");
            adEventMap.put(EVENT_VIDEO_PLAY_COMPLETE, "EVENT_VIDEO_PLAY_COMPLETE");
            adEventMap.put(EVENT_VIDEO_FULLSCREEN, "EVENT_VIDEO_FULLSCREEN");
            adEventMap.put(EVENT_VIDEO_EXIT, "EVENT_VIDEO_EXIT");
            adEventMap.put(EVENT_APP_DEEPLINK_OPEN_SUCCESS, "EVENT_APP_DEEPLINK_OPEN_SUCCESS");
            adEventMap.put(EVENT_OPEN_DETAIL, "EVENT_OPEN_DETAIL");
            adEventMap.put(EVENT_WEBVIEW_DOWNLOAD, "EVENT_WEBVIEW_DOWNLOAD");
            adEventMap.put(EVENT_START_NEW_PAGE, "EVENT_START_NEW_PAGE");
            adEventMap.put(EVENT_START_NEW_PAGE_SUCCESS, "EVENT_START_NEW_PAGE_SUCCESS");
            adEventMap.put(EVENT_WEBVIEW_STAY_ENOUGH, "EVENT_WEBVIEW_STAY_ENOUGH");
            adEventMap.put(EVENT_START_NEW_PAGE_DEEPLINK, "EVENT_START_NEW_PAGE_DEEPLINK");
            adEventMap.put(EVENT_REQUEST_FEED_FLOW, "EVENT_REQUEST_FEED_FLOW");
        }

        // SparseArray.get returns null for a key that was never put, and the empty check below
        // turns that into the fallback.
        String eventDesc = adEventMap.get(eventType);
        // TextUtils.isEmpty is true for both null and an empty string, so either case falls
        // through to unknown_event.
        if (!TextUtils.isEmpty(eventDesc)) {
            return eventDesc;
        }
        return "unknown_event";
    }
}
