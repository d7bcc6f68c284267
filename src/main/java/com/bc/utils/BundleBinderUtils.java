/*
 * Reads and writes IBinder values in a Bundle. On API 18 and above it calls the public
 * getBinder/putBinder; below that it invokes the getIBinder/putIBinder methods by reflection
 * through ReflectionUtils.
 */
package com.bc.utils;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.bc.common.util.ReflectionUtils;

public class BundleBinderUtils {
    /**
     * Returns null for a null bundle. Otherwise it returns the binder stored under key, or
     * whatever the reflective call yields on older releases.
     */
    public static IBinder getBinder(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        IBinder binder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            binder = bundle.getBinder(key);
        } else {
            // older releases reach the binder accessors through reflection
            binder = (IBinder) ReflectionUtils.invokeMethod(bundle, Bundle.class, "getIBinder",
                    new Class[]{String.class}, new Object[]{key});
        }
        return binder;
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        } else {
            ReflectionUtils.invokeMethod(bundle, Bundle.class, "putIBinder",
                    new Class[]{String.class, IBinder.class}, new Object[]{key, binder});
        }
    }
}
