/*
 * Reports whether a package is installed by asking the package manager for its info; a lookup that
 * throws, as for an unknown name, counts as not installed.
 */
package app.device2;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息查询
 */
public class PackageUtils2 {

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if(packageInfo != null) installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

}
