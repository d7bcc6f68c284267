/*
 * Builds the one-line text on an app detail page that combines package size and download count.
 * The size text comes from SizeFormatter. The count is scaled by region and placed into one of
 * three string resources. A size-only string, or an empty one when there are no details, covers
 * the remaining cases.
 */
package com.bc.activities.details.format;

import android.content.Context;

import com.zalnenor.aidl.AppDetails;
import com.bc.loader.R;

import java.text.DecimalFormat;

public class AppDetailsFormatter {
    public static String buildDownloadSummary(Context context, AppDetails appDetail) {
        if (appDetail != null) {
            long pkgSize = appDetail.getPkgSize();
            DecimalFormat sizeFormat = new DecimalFormat("#.##");
            String pkgSizeText = SizeFormatter.formatSize(sizeFormat, pkgSize);
            long downloadTimes = appDetail.getDownloadTimes();
            if (downloadTimes > 0) {
                Context appContext = context;
                // Domestic counts below 10000 show as they are. Below 1e8 they are rounded in
                // units of ten thousand (123456 → 12). Larger counts are divided by 1e8 to two
                // decimals (250000000 → 2.5). Outside the domestic region the full count is
                // digit-grouped instead (1234567 → 1,234,567).
                return RegionUtils.isDomestic()
                        ? downloadTimes < 10000
                        ? String.format(appContext.getString(R.string.bcad_app_active), pkgSizeText, String.valueOf(downloadTimes))
                        : downloadTimes < 100000000
                        ? String.format(appContext.getString(R.string.bcad_app_active_million), pkgSizeText, String.valueOf(Math.round((double) downloadTimes / 10000.0D)))
                        : String.format(appContext.getString(R.string.bcad_app_active_billion), pkgSizeText, sizeFormat.format((double) downloadTimes / 1.0E8D))
                        : String.format(appContext.getString(R.string.bcad_app_active), pkgSizeText, (new DecimalFormat("#,###")).format(downloadTimes));
            }

            return !"0".equals(pkgSizeText) ? String.format(context.getString(R.string.bcad_app_active_pkg_size), pkgSizeText) : "";
        } else {
            return "";
        }
    }
}
