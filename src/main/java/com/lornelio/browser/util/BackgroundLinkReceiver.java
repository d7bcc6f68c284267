/*
 * Broadcast receiver tied to one browser activity that opens the intent's "url" extra in a new
 * foreground tab, a new background tab or in place, chosen by its "open_type" extra.
 */
package com.lornelio.browser.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelio.browser.BCBrowserActivity;

import app.browser.core.SingletonHolder;

public class BackgroundLinkReceiver extends BroadcastReceiver {

    public static final String BROADCAST_PERSON_CENTER_DATA_CLICK = "broadcast_person_cneter_data_click";
    public static final int OPEN_TYPE_FOREGROUND = 101;
    public static final int OPEN_TYPE_BACKGROUND = 102;
    public static final int OPEN_TYPE_DEFAULT = 103;
    public static final int OPEN_TYPE_ALT = 104;


    public BCBrowserActivity browserActivity;


    public BackgroundLinkReceiver(BCBrowserActivity browserActivity){
        this.browserActivity=browserActivity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to OPEN_TYPE_DEFAULT, and OPEN_TYPE_ALT or any other value
        // also reaches the default branch and loads in place.
        switch (intent.getIntExtra("open_type", OPEN_TYPE_DEFAULT)) {
            case OPEN_TYPE_FOREGROUND:
                // The new tab copies the incognito flag of SingletonHolder.currentActivity's
                // current tab, or is not incognito without one; the background case differs only
                // in passing false as the second argument.
                browserActivity.openUrlInNewTab(intent.getStringExtra("url"), true, true, 0, SingletonHolder.currentActivity.getCurrentTab() == null?
                        false : SingletonHolder.currentActivity.getCurrentTab().incognito);
                break;
            case OPEN_TYPE_BACKGROUND:
                browserActivity.openUrlInNewTab(intent.getStringExtra("url"), false, true, 0, SingletonHolder.currentActivity.getCurrentTab() == null?
                        false : SingletonHolder.currentActivity.getCurrentTab().incognito);
                break;
            default:
                browserActivity.loadUrl(intent.getStringExtra("url"), 0);
        }
    }
}
