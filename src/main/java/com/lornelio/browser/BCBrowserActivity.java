package com.lornelio.browser;

import android.support.v7.app.AppCompatActivity;

/**
 * The main browser screen. An AppCompatActivity, since JokeView casts its host to one for the fragment manager.
 */
public class BCBrowserActivity extends AppCompatActivity {

    /**
     * The screen's command method: other parts send it an event id and its arguments (for example
     * 65994755 and 65994756 when fast page is turned on and off). No event is handled yet.
     */
    public void sendEvent(int event, Object[] args) {
    }
}
