/*
 * Builds a one-line summary of an app's package size and download count from AppDetails, filled
 * into localized string resources. The size is converted from bytes to megabytes and formatted
 * with up to two decimals. Under a Chinese locale, counts of 10000 or more are scaled down and
 * passed to separate templates; in other locales they are shown with thousands separators. An
 * empty string is returned for null details, or when there are no downloads and the size formats
 * as "0".
 */
package com.zalnenor.activities.details.utils;

import android.content.Context;

import com.zalnenor.aidl.AppDetails;
import com.hs.feed.lib.R;

import java.text.DecimalFormat;

public class AppActiveUtils {
    public static final String PKG_SIZE_ZERO = "0";
    public static final double INSTALL_NUM_MILLION = 10000.0;
    public static final double INSTALL_NUM_BILLION = 100000000.0;

    public static String getAppActive(Context context, AppDetails details) {
        if (details != null) {
            DecimalFormat df = new DecimalFormat("#.##");
            // For example, 5,242,880 bytes is 5.0 MB and formats as "5", while sizes below about 5
            // KB round to "0".
            String pkgSize = df.format(UnitUtils.unitByteToM(details.getPkgSize()));
            long downTimes = details.getDownloadTimes();
            if (downTimes > 0) {
                if (LanguageUtils.isLanguageZh()) {
                    if (downTimes < INSTALL_NUM_MILLION) {
                        return String.format(context.getString(R.string.bcad_app_active), pkgSize,
                                String.valueOf(downTimes));
                    } else if (downTimes < INSTALL_NUM_BILLION) {
                        // 例如: 7W, 23W, 123W
                        String unitDT = String.valueOf(Math.round(downTimes / INSTALL_NUM_MILLION));
                        // Counts from 10000 up to below 100000000 are rounded to whole units, so
                        // 230000 becomes "23".
                        return String.format(context.getString(R.string.bcad_app_active_million), pkgSize, unitDT);
                    } else {
                        // 例如: 8.9亿,13.67亿
                        String unitDT = df.format(downTimes / INSTALL_NUM_BILLION);
                        // Larger counts keep up to two decimals, so 1367000000 becomes "13.67".
                        return String.format(context.getString(R.string.bcad_app_active_billion), pkgSize, unitDT);
                    }
                } else {
                    DecimalFormat format = new DecimalFormat("#,###");
                    // For example, 1234567 is shown as "1,234,567".
                    return String.format(context.getString(R.string.bcad_app_active), pkgSize, format.format(downTimes));
                }
            } else if (!PKG_SIZE_ZERO.equals(pkgSize)) {
                // This is reached only when the count is zero or negative. A size that formats as
                // "0" skips it and falls through to the empty result.
                return String.format(context.getString(R.string.bcad_app_active_pkg_size), pkgSize);
            }
        }
        
        return "";
    }
}
