package com.zalnenor.common.utils;

import app.common.log.Logger;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

/**
 * Screen helpers for the ad SDK and the feed: dp to px, whether the lock screen shows, dropping the
 * lock screen after another app was opened, and the intent for the native app details page.
 * Guess: the callers do not name the details screen. FeedListActivity is the one screen here that
 * hosts AppDetailsFragment (FeedListEvent method 6), so the intent names it, by name
 * so that this helper does not depend on the feed screen compiling.
 */
public class DisplayUtils {
    public static final String TAG = "DisplayUtils";

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    /**
     * Needs android.permission.DISABLE_KEYGUARD; without it nothing happens and the failure is logged.
     */
    public static void unlockKeyguard(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km == null || !km.inKeyguardRestrictedInputMode()) {
            return;
        }
        try {
            km.newKeyguardLock(TAG).disableKeyguard();
        } catch (SecurityException e) {
            Logger.e(TAG, "unlockKeyguard error." + e.getMessage());
        }
    }

    public static Intent getAppDetailIntent(Context context) {
        return new Intent().setClassName(context, "com.hs.feed.ui.FeedListActivity");
    }
}
