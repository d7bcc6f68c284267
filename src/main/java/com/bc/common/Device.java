/*
 * Reads device and connection facts from the platform: screen metrics, OS and build fields,
 * telephony and Wi-Fi identifiers, and the active network kind. Every method is static and stands
 * alone, with no state shared between calls. The IMSI and MAC lookups catch any exception and
 * return an empty string instead of failing. getNetworkType returns null when there is no
 * connected network.
 */
package com.bc.common;

import android.content.Context;

/**
 * Screen facts of the device, as the ad loader asks for them.
 */
public class Device {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Density is the px-per-dp scale: 3.0 means 1 dp is drawn as 3 px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    // Used by the app-details query and the try-play view (device facts of the request, the
    // player's device id).

    public static String getDeviceId(Context context) {
        return app.telemetry.DeviceIdUtil.getDeviceId(context);
    }

    /**
     * Lowercase hex MD5 of the value.
     */
    public static String hash(String value) {
        return app.telemetry.DeviceIdUtil.md5(value);
    }

    public static String getM1(Context context) {
        return app.device.M1Identifier.getM1(context);
    }

    /**
     * The id M1 is made from, unhashed (the device id).
     */
    public static String getM1Plaintext(Context context) {
        return getDeviceId(context);
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    @android.annotation.SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return android.os.Build.SERIAL;
    }

    /**
     * "widthxheight" of the screen in pixels.
     */
    public static String getResolution() {
        // Reads the system resources, so no context is needed. For example, a 1080 by 2340 screen
        // yields "1080x2340".
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    @android.annotation.SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        // The try turns a missing permission (a SecurityException) or any other failure into "".
        // Callers therefore never get null.
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @android.annotation.SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is fetched from the application context, as Android lint requires,
            // to avoid holding an activity. Any failure, as with the IMSI, yields "".
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each kind carries the lowercase name that getName reports.
     */
    public enum NetworkType {
        WIFI("wifi"), MOBILE("mobile"), OTHER("other");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The active connection's kind, null when there is none.
     */
    public static NetworkType getNetworkType(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none. So null means no usable
        // connection, not a failed lookup.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        // Any other connected type, such as Ethernet, falls into OTHER.
        return info.getType() == android.net.ConnectivityManager.TYPE_MOBILE ? NetworkType.MOBILE : NetworkType.OTHER;
    }
}
