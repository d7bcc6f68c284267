package com.lornelio.browser;

import android.support.v4.app.FragmentActivity;

/**
 * The main browser screen. A FragmentActivity, since the views it hosts ask for its fragment manager.
 */
public class BCBrowserActivity extends FragmentActivity {

    /**
     * The screen's command method: other parts send it an event id and its arguments (for example
     * 65994755 and 65994756 when fast page is turned on and off). No event is handled yet.
     */
    public void sendEvent(int event, Object[] args) {
    }
}
