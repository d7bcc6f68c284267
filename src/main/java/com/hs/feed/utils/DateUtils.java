package com.hs.feed.utils;

import android.content.Context;

/**
 * Time texts of the feed's rows. Guess: the comment list's "short time" is the relative span
 * ("5 minutes ago"), as the news rows show it.
 */
public class DateUtils {

    public static String getShortTime(Context context, long timeMillis) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis, System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
