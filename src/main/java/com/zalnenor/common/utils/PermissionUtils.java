/*
 * Answers whether the running app holds a permission or app-op, and returns false instead of
 * throwing when a lookup fails. checkSystemAlertPermission picks the route by API level. From
 * KitKat it asks AppOpsManager through checkOp with op code 24. Below KitKat it falls back to
 * checkPermission with the SYSTEM_ALERT_WINDOW permission string.
 */
package com.zalnenor.common.utils;

import app.common.log.Logger;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public class PermissionUtils {
    public static final String TAG = "PermissionUtils";

    @TargetApi(19)
    public static boolean checkOp(Context c, int sid) {
        boolean open=false;
        AppOpsManager manager = (AppOpsManager) c.getSystemService(c.APP_OPS_SERVICE);
        try {
            Class<?> clazz=manager.getClass();
            // The three-argument checkOp is found by reflection on the manager's runtime class; if
            // it is missing, or invoke throws, the catch leaves the result false.
            Method method=clazz.getDeclaredMethod("checkOp",int.class,int.class,String.class);
            int uid= Binder.getCallingUid();
            String packageName=c.getPackageName();
            int ivalue=(int)method.invoke(manager,sid,uid,packageName);
            // Only MODE_ALLOWED counts as granted; any other mode the op reports gives false.
            open=ivalue== AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            open=false;
            e.printStackTrace();
        }
        return open;
    }

    public static boolean checkPermission(Context context, String permission) {
        try {
            // From Marshmallow the Context check uses the Binder calling pid and uid; earlier
            // versions ask PackageManager about this package's name instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return context.checkPermission(permission,
                        Binder.getCallingPid(),
                        Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED;
            }


            return context.getPackageManager().
                    checkPermission(permission, context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;

        } catch (Exception e) {
            Logger.e(TAG, "checkPermission. exception: " + e);
        }

        return false;
    }

    public static boolean checkSystemAlertPermission(Context context) {

        boolean ret = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ret = checkOp(context, 24);
            } else {
                ret = checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
            }
        } catch (Exception e) {
            Logger.e(TAG, "checkSystemAlertPermission. exception: " + e.getMessage());
        }

        // Logged at error level whatever the outcome, including when an exception left ret false.
        Logger.e(TAG, "checkSystemAlertPermission. permissionGranted:" + ret);
        return ret;
    }

}
