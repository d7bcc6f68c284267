/*
 * Pairs an int method code, meant to be one of the METHOD_START_ constants, with an Intent.
 * setMethod does not check the code, so any int is accepted.
 */
package com.hs.feed.model.event;

import android.content.Intent;

public class FeedListEvent {

    public int method;
    public Intent intent;

    /**
     * The codes run from 0 to 7 with no gaps; an event whose method is never set keeps the default
     * 0, the same value as METHOD_START_NEWS_LIST.
     */
    public static final int METHOD_START_NEWS_LIST = 0;
    public static final int METHOD_START_NEWS_AC = 1;
    public static final int METHOD_START_AD_AC = 2;
    public static final int METHOD_START_CHANNEL_AC = 3;
    public static final int METHOD_START_DISLIKE = 4;
    public static final int METHOD_START_DISLIKE_MORE = 5;
    public static final int METHOD_START_AD_APP_AC = 6;
    public static final int METHOD_START_AD_WEB_APP_AC = 7;

    public FeedListEvent() {
    }

    public Intent getIntent() {
        return intent;
    }

    public int getMethod() {
        return method;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
