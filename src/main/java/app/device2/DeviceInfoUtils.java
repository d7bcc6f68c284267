/*
 * Gathers device, SIM, network, display and app-version facts, keeping many of them in static
 * fields after the first successful read. The identity values build on each other. getImei tries
 * telephony methods per SIM slot through reflection, getImeiMd5 hashes a valid IMEI, and
 * getUniqueId falls back from that hash to a random UUID. getSecondaryDeviceId hashes IMEI plus
 * Android ID plus serial number. The serial number can arrive late, because getSerialNumber
 * requests the phone permission when it is missing and PhonePermissionCallback stores the value
 * once granted. Methods that take no Context use appContext.
 */
package app.device2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bc.datalayer.DataLayerEnv;
import com.blankj.utilcode.util.PermissionUtils;

import com.zalnenor.utils.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.UUID;

public class DeviceInfoUtils {

    /**
     * Placeholder text that both MAC lookups return when they find nothing. getMacAddress compares
     * against it to decide whether to try the next source.
     */
    public static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    public DeviceInfoUtils() {
    }

    /**
     * Read once when the class initialises, so DataLayerEnv must already hold the application
     * before any member of this class is first used.
     */
    public static Context appContext = DataLayerEnv.getApplication();

    /**
     * -1 means not yet read; a failed package lookup leaves it at -1 so getVersionCode retries.
     */
    public static int versionCode = -1;

    public static String versionName = "";

    /**
     * -1 means not yet read by getSdkVersion.
     */
    public static int sdkVersion = -1;

    public static String model = "";

    public static String imei = "";

    public static String secondaryDeviceId = "";

    public static String imsi = "";

    /**
     * Null until getSerialNumber reads it with the permission held, or until setSerialNumber is
     * called.
     */
    public static String serialNumber;

    public static String encodedSerial = "";

    public static String macAddress = "";

    public static String cachedSimOperator = "";

    public static String cachedNetworkType = "";

    public static String cachedCarrierName = "";

    public static String brand = "";

    public static String cachedProductName = "";

    public static String cachedHardwareName = "";

    public static String cachedBoardName = "";

    /**
     * Null until getUniqueId fills it, then kept for the life of the process.
     */
    public static String cachedUniqueId;

    public static String cachedBuildId = "";

    public static String cachedFingerprint = "";

    /**
     * 0 means the display has not been measured yet.
     */
    public static float screenDensity = 0;

    /**
     * 获取电量百分比
     *
     * @return
     */
    public static int getBatteryPercent() {
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percent, e.g. 57 for 57%.
        BatteryManager batteryManager = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        // 当前电量
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * 获取设备ID（TelephonyManager.getDeviceId）.
     *
     * @param ctx
     *            应用程序上下文
     * @param phoneInfo
     *            电话信息
     * @return IMEI信息
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context ctx, TelephonyManager phoneInfo) {
        // Returns "" unless the permission is held and the manager yields an ID. A null manager is
        // looked up from ctx, and any Throwable, such as a SecurityException, is logged and yields
        // "".
        String szImei = "";
        try {
            if (phoneInfo == null) {
                phoneInfo = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                if (phoneInfo != null) {
                    szImei = phoneInfo.getDeviceId();
                }
            } else {
                Log.w(ContentValues.TAG, "phone perm not granted ...");
            }
        } catch (Throwable e) {
            Log.w(ContentValues.TAG, "get device ID failed: " + e);
        }
        return szImei;
    }

    /**
     * 获取android id，不足16位时在前面补0.
     *
     * @param ctx
     *            应用程序上下文
     * @return android ID
     */
    public static String getPaddedAndroidId(Context ctx) {
        String androidID = Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Example: a 14-character ID gets two leading zeros to reach 16. IDs of 16 or more
        // characters, and null or empty ones, come back unchanged.
        if (!TextUtils.isEmpty(androidID) && androidID.length() < 16) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16 - androidID.length(); ++i) {
                sb.append("0");
            }
            sb.append(androidID);
            androidID = sb.toString();
        }
        return androidID;
    }

    /**
     * 获取品牌，结果经过UrlEncode
     *
     * @return brand string
     */
    public static String getBrand() {
        // urlEncode returns "" for an empty brand, which leaves the cache empty, so that case is
        // re-read on each call.
        if (TextUtils.isEmpty(brand)) {
            brand = urlEncode(Build.BRAND);
        }
        return brand;
    }

    public static boolean hasPermission(Context ctx, String perm) {
        // Before Android M, permissions are granted at install time, so no runtime check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取IMEI，依次尝试两个卡槽的 getImei 和 getDeviceId.
     *
     * @return IMEI
     */
    public static String getImei(Context ctx) {
        // Lookups run only while the cached imei is null or empty.
        if (isEmpty(imei)) {
            String s = null;
            try {
                TelephonyManager phoneInfo = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (phoneInfo != null) {
                    // Order: getImei slot 0, slot 1, then getDeviceId slot 0, slot 1, then the
                    // no-argument getDeviceId. The first value passing isValidId, which rejects
                    // empty and all-zero, wins.
                    s = getIdForSlot(ctx, phoneInfo, "getImei", 0);
                    if (isValidId(s)) {
                        return s;
                    }
                    s = getIdForSlot(ctx, phoneInfo, "getImei", 1);
                    if (isValidId(s)) {
                        return s;
                    }
                    s = getIdForSlot(ctx, phoneInfo, "getDeviceId", 0);
                    if (isValidId(s)) {
                        return s;
                    }
                    s = getIdForSlot(ctx, phoneInfo, "getDeviceId", 1);
                    if (isValidId(s)) {
                        return s;
                    }
                    // Last resort: the slot-less getDeviceId, which does its own permission check
                    // and returns "" on failure.
                    return getDeviceId(ctx, phoneInfo);
                }
            } catch (Throwable e) {
                Log.e(ContentValues.TAG, "get IMEI failed: " + e);
            }
            imei = s;
        }
        return imei;
    }


    /**
     * 得到用户的imsi
     *
     * <p>需要权限"android.permission.READ_PHONE_STATE"</p>
     *
     * @param context 接口环境
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        // Returns the cached IMSI when one is held. Otherwise it returns null when the permission
        // is missing, the manager is absent or getSubscriberId throws. A successful call stores
        // the result, but a null or empty subscriber ID is fetched again next time.
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                return imsi = telephonyManager.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取屏幕密度
     */
    public static float getScreenDensity() {
        // density is the scale relative to 160 dpi, e.g. 2.0 on a 320 dpi screen. It is measured
        // once and kept.
        if (screenDensity == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
            screenDensity = dm.density;
        }
        return screenDensity;
    }

    /**
     * UrlEncode，空串或编码失败时返回空串
     *
     * @return 编码后的字符串
     */
    public static String urlEncode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            // URLEncoder turns spaces into '+' and reserved characters into %XX escapes, e.g. "ab
            // cd" becomes "ab+cd".
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            str = "";
        }
        return str;
    }

    /**
     * 获取设备MAC地址.
     *
     * @param context
     *            应用程序上下文
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {
        // Tries the WifiManager address first, then the wlan0 interface, and caches the first
        // value that differs from DEFAULT_MAC_ADDRESS. If both return the placeholder, it returns
        // null and caches nothing, so later calls try again.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        String mac1 = getWifiMacAddress(context);
        if (!DEFAULT_MAC_ADDRESS.equals(mac1)) {
            macAddress = mac1;
            return mac1;
        }
        String mac2 = getWlan0MacAddress();
        if (!DEFAULT_MAC_ADDRESS.equals(mac2)) {
            macAddress = mac2;
            return mac2;
        }
        return null;
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getModel() {
        // Same caching as getBrand: the URL-encoded Build.MODEL is kept once it is non-empty.
        if (TextUtils.isEmpty(model)) {
            model = urlEncode(Build.MODEL);
        }
        return model;
    }

    public static String getWifiMacAddress(Context context) {
        try {
            // Looks the service up through the application context rather than the caller's
            // context.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the DEFAULT_MAC_ADDRESS text so getMacAddress can recognise "no address" by
        // equality.
        return DEFAULT_MAC_ADDRESS;
    }

    /**
     * 获取sdk版本信息
     *
     * @return
     */
    public static int getSdkVersion() {
        if (sdkVersion < 0) {
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    public static String getIdMatrix(Context ctx) {
        // Joins the parts by plain concatenation, so a null part appears as the text "null".
        // Example: IMEI "" plus Android ID "abc" plus a null serial gives "abcnull".
        return getImei(ctx) + getAndroidId(ctx) + getSerialNumber();
    }

    /**
     * 获取m1：IMEI 的 md5
     */
    public static String getImeiMd5(Context ctx) {
        // Hashes only an IMEI that passes isValidId. An invalid IMEI or any thrown error yields
        // "", which getUniqueId treats as missing.
        try {
            String deviceImei = getImei(ctx);
            if (isValidId(deviceImei)) {
                return MD5Utils.str(deviceImei);
            }
        } catch (Throwable e) {
            Log.e(ContentValues.TAG, "get real m1 failed: " + e);
        }
        return "";
    }

    /**
     * 获取系统版本号
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取android id，失败时返回空串
     */
    public static String getAndroidId(Context ctx) {
        try {
            // Unlike getPaddedAndroidId, the value is returned as is, without padding.
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(ContentValues.TAG, "get android ID failed: " + e);
            return "";
        }
    }

    /**
     * 获取唯一标识：优先使用m1，取不到时使用随机UUID
     */
    public static String getUniqueId(Context ctx) {
        // There are two checks in order. The first tries the IMEI hash, and the second sets a
        // random UUID only if that hash was empty. This method keeps the UUID only in the static
        // field, so each process without a valid IMEI gets a new one.
        if (isEmpty(cachedUniqueId)) {
            cachedUniqueId = getImeiMd5(ctx);
        }
        if (isEmpty(cachedUniqueId)) {
            cachedUniqueId = UUID.randomUUID().toString();
        }
        return cachedUniqueId;
    }

    /**
     * 获取屏幕高度
     *
     * @return screenHeight 屏幕高度
     */
    public static String getScreenHeight() {
        // Measured on each call rather than cached, and returned as decimal text, e.g. "2340".
        String screenHeight = "";
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenHeight = String.valueOf(dm.heightPixels);
        return screenHeight;
    }

    /** 获取m2 */
    public static String getSecondaryDeviceId(Context ctx) {
        try {
            // Computed once. It stays empty, and is retried, until getIdMatrix yields a non-empty
            // string.
            if (isEmpty(secondaryDeviceId)) {
                // Once the hash is stored it stays fixed, so a serial number that
                // PhonePermissionCallback delivers later does not change it.
                String s = getIdMatrix(ctx);
                if (!isEmpty(s)) {
                    secondaryDeviceId = MD5Utils.str(s);
                    Log.d(ContentValues.TAG, "get m2{matrix=" + s + ", m2=" + secondaryDeviceId + "} done");
                }
            }
        } catch (Throwable e) {
            Log.e(ContentValues.TAG, "get m2 failed: " + e);
        }
        return secondaryDeviceId;
    }

    /**
     * 获取手机序列号，未授权时先请求电话权限
     *
     * @return serial number
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        // Without READ_PHONE_STATE, each call starts a permission request and returns whatever
        // serialNumber already holds. That is null unless a value was stored earlier, and the real
        // value arrives later through PhonePermissionCallback.onGranted. With the permission held,
        // it uses Build.getSerial from Android P onward and Build.SERIAL before that.
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
            PermissionUtils.permission(Manifest.permission_group.PHONE)
                    .callback(new PhonePermissionCallback())
                    .request();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;
            }
        }
        return serialNumber;
    }

    public static String getEncodedSerial() {
        // A still-missing serial encodes to "", leaving encodedSerial empty, so the next call
        // tries again.
        if (TextUtils.isEmpty(encodedSerial)) {
            encodedSerial = urlEncode(getSerialNumber());
        }
        return encodedSerial;
    }

    public static String getManufacturer() {
        // Not cached; Build.MANUFACTURER is encoded on every call.
        return urlEncode(Build.MANUFACTURER);
    }

    public static int getVersionCode() {
        if (versionCode < 0) {
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        // Like getVersionCode: a failed lookup leaves versionName empty and is retried on the next
        // call.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                versionName = urlEncode(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionName;
    }

    public static boolean isMediatekPlatform() {
        String platform = SystemPropertyReader.get("ro.mediatek.platform", "");
        // Reads the property through SystemPropertyReader with "" as the default. The result is
        // true only for a value beginning with "MT" or "mt".
        return !TextUtils.isEmpty(platform) && (platform.startsWith("MT") || platform.startsWith("mt"));
    }

    public static String setSerialNumber(String  serial){
        // PhonePermissionCallback calls this to publish the serial read after the permission is
        // granted. It returns the value it stored.
        return serialNumber=serial;
    }

    /**
     * Calls the TelephonyManager method named methodName that takes one int, through reflection,
     * e.g. getImei with index 1 for the second SIM slot. It returns "" without the permission or
     * when phoneInfo is null. Any failure is swallowed, such as the method being absent on this
     * API level or a SecurityException. When the method returns null, null is passed back.
     */
    public static String getIdForSlot(Context ctx, TelephonyManager phoneInfo, String methodName, int index) {
        String szImei = "";
        try {
            if (hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                if (phoneInfo != null) {
                    Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                    @SuppressLint("BlockedPrivateApi") Method method = telephonyClass.getMethod(methodName, Integer.TYPE);
                    szImei = (String) method.invoke(phoneInfo, index);
                }
            } else {
                Log.w(ContentValues.TAG, "phone perm not granted ...");
            }
        } catch (Throwable e) {
            // ignore
        }
        return szImei;
    }

    public static String getGeminiSlotId(Context ctx, String dataId) {
        String slotId = "";
        // Yields dataId when the property reads "true", including when the property is unset
        // because "true" is the default. Otherwise it yields the literal text "null", not a null
        // reference.
        if ("true".equals(SystemPropertyReader.get("ro.mediatek.gemini_support", "true"))) {
            slotId = dataId;
        } else {
            slotId = "null";
        }
        return slotId;
    }

    public static String toHexString(byte[] input) {
        StringBuffer buff = new StringBuffer();
        if (input != null) {
            for (int i = 0; i < input.length; i++) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, e.g.
                // bytes 0x0A and 0xFF give "0aff". A null array gives "".
                buff.append(String.format("%02x", input[i] & 0xff));
            }
        }

        return buff.toString();
    }


    public static boolean isValidId(String s) {
        // Caller must pass non-null. isEmpty(s) short-circuits first, so null is rejected before matches
        // runs. "000000000000000" is rejected.
        return !isEmpty(s) && !s.matches("[0]+");
    }

    public static boolean isScreenOn() {
        return ((PowerManager)appContext.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() <= 0;
    }

    public static String getWlan0MacAddress() {
        try {
            // Searches the interfaces for one named wlan0 in any case and writes its hardware
            // address as hex pairs, each followed by a colon. The trailing colon is then deleted,
            // so six bytes give 17 characters. The placeholder comes back when no such interface
            // has an address or enumeration throws.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder stringBuilderWlan0 = new StringBuilder();
                        for (byte b : macBytes) {
                            stringBuilderWlan0.append(String.format("%02x:", b));
                        }
                        stringBuilderWlan0.deleteCharAt(stringBuilderWlan0.length() - 1);
                        return stringBuilderWlan0.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC_ADDRESS;
    }

    public static int getScreenWidth() {
        // Measured on each call, like getScreenHeight, but returned as an int.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
