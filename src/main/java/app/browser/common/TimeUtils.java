package app.browser.common;

import java.util.Calendar;

/**
 * Date helper for the history list. daysBetween counts calendar days (local time) from the day of
 * 'then' to the day of 'now': 0 for the same day, 1 for the day before, negative for a later day.
 */
public class TimeUtils {

    public static long daysBetween(long now, long then) {
        return toLocalMillis(now) / 86400000L - toLocalMillis(then) / 86400000L;
    }

    private static long toLocalMillis(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Local offset added back so that the division by a day's length splits at local midnight.
        return time + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }
}
