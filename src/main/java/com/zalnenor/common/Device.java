/*
 * Reads facts about the device for ad requests: display metrics, model and target SDK, several
 * ids, the Wi-Fi MAC, the first IPv4 address, the WebView user agent, and network-location
 * updates. Every method is static and can be called on its own. The only state kept between calls
 * is the cached user agent and the stored MAC value in the clover_device preferences. Methods that
 * read a system service catch exceptions and answer with a fallback value instead of throwing.
 */
package com.zalnenor.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import app.common.log.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Facts about the device that the feed's ad back end sends with requests and fills into monitor
 * URLs (MacroReplaceUtils): screen, ids, MAC, IP, user agent, and the GPS listener AdCacheManager
 * registers. Every getter answers "" (or 0) when the fact can't be read (no permission, no
 * network). Guess: getMacStable keeps the first MAC read (or a random id when none can be read)
 * in preferences, so it stays the same across runs.
 */
public class Device {
    public static final String TAG = "Device";
    private static final String SP_NAME = "clover_device";
    private static final String KEY_MAC_STABLE = "mac_stable";
    /**
     * Filled by the first getUserAgent call and reused by every later call in the process.
     */
    private static String sUserAgent;

    public static int getScreenWidth(Context context) {
        // In pixels for the context's current configuration, so width and height swap when the
        // display rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getBuildModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getTargetSdkVersion(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Falls back to the device's own SDK level when the context has no ApplicationInfo.
        return info == null ? Build.VERSION.SDK_INT : info.targetSdkVersion;
    }

    /**
     * The device's M1 id, as app.device.M1Identifier keeps it.
     */
    public static String getM1(Context context) {
        return app.device.M1Identifier.getM1(context);
    }

    public static String getAndroidID(Context context) {
        try {
            // Null when the setting is absent; mapped to "".
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId needs phone-state permission and throws SecurityException for
            // ordinary apps on recent platforms; the catch turns that into "".
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // Uses the application context for WIFI_SERVICE so the WifiManager is not tied to an
            // Activity.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * On the first call, or whenever the stored value is empty, it reads the MAC; when that is
     * also empty it falls back to a random UUID string. The result is stored and returned on every
     * later call until the app's data is cleared. For example, a first call with no Wi-Fi info
     * stores a UUID, and later calls return that same UUID even after Wi-Fi comes up.
     */
    public static String getMacStable(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String mac = sp.getString(KEY_MAC_STABLE, null);
        if (TextUtils.isEmpty(mac)) {
            mac = getMac(context);
            if (TextUtils.isEmpty(mac)) {
                mac = UUID.randomUUID().toString();
            }
            // apply writes to disk asynchronously, but the in-memory preferences hold the value at
            // once, so an immediate second call already sees it.
            sp.edit().putString(KEY_MAC_STABLE, mac).apply();
        }
        return mac;
    }

    /**
     * The first non-loopback IPv4 address of the device's interfaces.
     */
    public static String getNetIp(Context context) {
        try {
            // getNetworkInterfaces may return null; Collections.list then throws, and the catch
            // returns "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Skips loopback and IPv6 addresses and returns the first match in the
                    // system's interface order. With several networks up, which address comes back
                    // depends on that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "getNetIp " + e);
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        if (sUserAgent == null) {
            try {
                // Catches Throwable because loading WebView can fail with an Error, not only an
                // exception; the fallback is the http.agent system property.
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                sUserAgent = System.getProperty("http.agent", "");
            }
        }
        return sUserAgent == null ? "" : sUserAgent;
    }

    /**
     * Asks for network location updates (at most every 10 minutes); false without the permission
     * or a provider.
     */
    @SuppressLint("MissingPermission")
    public static boolean registerLocListener(Context context, LocationListener listener) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is used; when it is disabled, no request is made and the
            // method returns false.
            if (lm == null || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return false;
            }
            // minTime is 10 × 60 × 1000 = 600000 ms and minDistance is 0 m, so only time limits
            // updates. Callbacks run on the calling thread's Looper, and a call from a thread
            // without one throws, which is caught and reported as false.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 60 * 1000L, 0, listener);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "registerLocListener " + e);
            return false;
        }
    }

    /**
     * Needs the same listener instance passed to registerLocListener, because updates are removed
     * per listener.
     */
    public static void unregisterLocListener(Context context, LocationListener listener) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(listener);
            }
        } catch (Exception e) {
            Logger.e(TAG, "unregisterLocListener " + e);
        }
    }
}
