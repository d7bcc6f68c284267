package com.lanvenor.feed.common.utils;

import android.content.Context;

/**
 * The tracker's report switch, kept in the "lanvenor_settings" preferences (on unless set off).
 */
public class Settings {

    public static final String PREFS = "lanvenor_settings";
    public static final String KEY_CAN_REPORT = "can_report";

    public static boolean getCanReport(Context context) {
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_CAN_REPORT, true);
    }
}
