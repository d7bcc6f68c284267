package app.telemetry;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * Device and app facts for the data layer and the ad mediation: the device id (Urls' Sogou URL),
 * the app's version name (Tracker2) and a one-line description for the init log (BcInitializer).
 * The callers give getDeviceId no context and no hint which id they mean; it is the Android id,
 * read through blankj's DeviceUtils (a guess).
 */
public class DeviceInfo2 {

    public static String getDeviceId() {
        return DeviceUtils.getAndroidID();
    }

    /**
     * The app's versionName; "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String describe() {
        return "device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + ", device id " + getDeviceId();
    }
}
