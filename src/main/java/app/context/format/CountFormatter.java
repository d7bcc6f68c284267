package app.context.format;

import java.util.Locale;

/**
 * Short labels for like and comment counts on jokes.
 */
public class CountFormatter {

    private static final int TEN_THOUSAND = 10000;

    /**
     * Counts below 10000 are written in full, e.g. "9999". From 10000 on the count is shown in
     * units of ten thousand (wan, "w") with one decimal rounded down, and a trailing ".0" is
     * dropped: 12345 gives "1.2w", 30000 gives "3w".
     */
    public static String format(int count) {
        if (count < TEN_THOUSAND) {
            return String.valueOf(count);
        }
        int tenths = count / (TEN_THOUSAND / 10);
        if (tenths % 10 == 0) {
            return String.format(Locale.US, "%dw", tenths / 10);
        }
        return String.format(Locale.US, "%d.%dw", tenths / 10, tenths % 10);
    }
}
