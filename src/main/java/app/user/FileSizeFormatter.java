/*
 * Formats byte counts as short strings in binary units, truncating decimals instead of rounding,
 * and also wraps the platform Formatter.
 */
package app.user;

import android.text.format.Formatter;

import app.browser.core.SingletonHolder;

/**
 * @Description: 格式化文件大小，对{@link Formatter#formatFileSize(Context, long)}的增强。
 */

public class FileSizeFormatter {

    public static String formatSize(long size) {
        String suffix;

        if (size <= 0) {
            return "0B";
        }

        // Any size from 1 to 1023 bytes shows as "1K". Below 1 MiB the count is whole KiB,
        // truncated, so 1536 shows "1K".
        if (size < 1024) {
            return "1K";
        } else if (size < (1 << 20)) {
            return (size >> 10) + "K";
        } else if (size < (1 << 30)) {
            // Float.toString gives "1.5" for 1572864, which is cut to one decimal as "1.5M";
            // 1048576 gives "1.0M".
            suffix = size / (float) (1 << 20) + "";
            if (suffix.contains(".")) {
                suffix = suffix.substring(0, suffix.indexOf(".") + 2) + "M";
            }

            return suffix;
        } else {
            suffix = size / (float) (1 << 30) + "";
            if (suffix.contains(".")) {
                // Keeps up to two decimals, so 1610612736 gives "1.5G"; Math.min keeps the cut
                // inside a string with only one decimal.
                suffix = suffix.substring(0, Math.min(suffix.indexOf(".") + 3, suffix.length())) + "G";
            }

            return suffix;
        }
    }

    public static String formatFileSize(long size) {
        // Negative sizes give an empty string; the app-wide context supplies the locale-dependent
        // units.
        return size >= 0 ? Formatter.formatFileSize(SingletonHolder.appContext, size) : "";
    }
}
