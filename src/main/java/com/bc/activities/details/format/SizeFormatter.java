/*
 * Turns a byte count into short text with up to two decimals: megabytes below 1 GiB (5242880 →
 * "5M") and gigabytes otherwise (1610612736 → "1.5G"). The result is empty unless the size is
 * positive, the format is non-null and the region is domestic.
 */
package com.bc.activities.details.format;

import java.text.DecimalFormat;

public class SizeFormatter {

    public static String formatSize(long size) {
        return formatSize(new DecimalFormat("#.##"), size);
    }

    public static String formatSize(DecimalFormat sizeFormat, long size) {
        if (size > 0 && sizeFormat != null && RegionUtils.isDomestic()) {
            return size < 1073741824L
                    ? sizeFormat.format((double) size / 1048576.0D) + "M"
                    : sizeFormat.format((double) size / 1.073741824E9D) + "G";
        } else {
            return "";
        }
    }
}
