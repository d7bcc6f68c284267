package com.lornelio.browser.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornelio.browser.activity.PersonalCenterActivity;

/**
 * Opens the personal center on the broadcast that AccountSession.openPersonalCenter sends once the
 * user is signed in. The main screen registers it while it lives (guess: nothing else in the code
 * receives that broadcast, and the main screen is the one the bottom menu returns to).
 */
public class PersonalCenterReceiver extends BroadcastReceiver {

    public static final String ACTION_PERSONAL_CENTER = "com.lornelio.browser.personal.center";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent open = new Intent(context, PersonalCenterActivity.class);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
