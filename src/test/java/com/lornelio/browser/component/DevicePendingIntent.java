package com.lornelio.browser.component;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * PendingIntent as Android has it, for the tests (set in robolectric.properties). On a device,
 * FLAG_UPDATE_CURRENT replaces the extras of the PendingIntent already made with the new intent's;
 * Robolectric's shadow adds the new ones to the old, so an extra that the new intent leaves out
 * (the link of a hot word that has none) stays from an earlier one.
 */
@Implements(PendingIntent.class)
public class DevicePendingIntent extends ShadowPendingIntent {

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return replaceExtras(ShadowPendingIntent.getActivity(context, requestCode, intent, flags), intent, flags);
    }

    @Implementation
    protected static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags,
                                               Bundle options) {
        return replaceExtras(ShadowPendingIntent.getActivity(context, requestCode, intent, flags, options),
                intent, flags);
    }

    private static PendingIntent replaceExtras(PendingIntent pendingIntent, Intent intent, int flags) {
        if (pendingIntent != null && (flags & PendingIntent.FLAG_UPDATE_CURRENT) != 0) {
            ((ShadowPendingIntent) Shadow.extract(pendingIntent)).getSavedIntent().replaceExtras(intent);
        }
        return pendingIntent;
    }
}
