/*
 * Tells whether a permission is granted to the pid and uid that Binder reports for the current
 * call.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;

public class PermissionUtil {
    /**
     * 是否拥有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Outside an incoming binder call, Binder reports this process's own pid and uid, so the
        // check applies to the app itself.
        int ret = context.checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid());
        return ret == PackageManager.PERMISSION_GRANTED ? true : false;
    }
}
