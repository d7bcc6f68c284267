/*
 * Reads and writes an IBinder in a Bundle, calling getBinder/putBinder on API 18 (JELLY_BEAN_MR2)
 * and later, and otherwise invoking the getIBinder/putIBinder methods by reflection through
 * ReflectionUtils.
 */
package com.zalnenor.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.bc.common.util.ReflectionUtils;

public class BundleUtils {

    /**
     * A null bundle yields null on either branch.
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        if (bundle != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return bundle.getBinder(key);
            } else {
                return (IBinder) ReflectionUtils.invokeMethod(bundle, Bundle.class, "getIBinder", new Class[]{String.class}, new Object[]{key});
            }
        }
        return null;
    }

    public static void putBinder(Bundle bundle, String key, IBinder iBinder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, iBinder);
        } else {
            ReflectionUtils.invokeMethod(bundle, Bundle.class, "putIBinder", new Class[]{String.class, IBinder.class}, new Object[]{key, iBinder});
        }
    }
}
