/*
 * Builds and caches a per-device identifier stored as "priority/hash", where the hash is the MD5
 * of the first usable source among IMEI, device ID, Android ID and a random UUID. getM1 looks in
 * memory, then the mone.txt file (with read-storage permission), then SharedPreferences, and calls
 * updateM1 when a value must be derived or may be improved. updateM1 writes the result to both
 * stores, each keeping its saved value unless the new priority is strictly smaller. getPriority
 * and extractValue split stored strings on the separator, and the source readers swallow
 * exceptions and fall back to empty strings.
 */
package app.telemetry;

import app.common.log.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.device.PermissionUtil;
import app.device.PrefsUtil;
import app.http.Constants;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * <p>生成m1的规则：</p>
 * 获取序列号优先级: IMEI(1) > DeviceId(2) > AndroidId(3) > uuid(4)。<br/>
 * 保存格式为 "优先级/MD5(序列号)"，优先级数值越小越优先。
 */
public class  DeviceIdUtil {
    public static String logTag = "M1Util";
    public static String prefKey = "preference_m1";

    /**
     * Holds the full "priority/hash" string; getM1 fills it under the DeviceIdUtil class lock and
     * it stays empty until first loaded.
     */
    public static String cachedM1;// 内存中的M1缓存

    /**
     * Passed to String.split by getPriority and extractValue, where "/" matches literally.
     */
    public static String separator = "/";

    /**
     * 按 内存缓存 --- 外部存储（需要读权限） --- SharedPreferences 的优先顺序加载
     */
    public static String getM1(Context context) {
        // Fast path: once the cache holds anything, storage is not consulted again and only the
        // hash part is returned.
        if (isBlankStr(cachedM1)) {
            Logger.debug(logTag, "step1: 内存中m1为空");
            synchronized (DeviceIdUtil.class) {
                // Rechecked inside the lock so that only the first thread to enter loads or
                // derives the value.
                if (isBlankStr(cachedM1)) {
                    if (PermissionUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        cachedM1 = readSd();
                        if (Constants.debugEnabled) {
                            Logger.debug(logTag, "step+: 检测有读写权限 M1 = " + cachedM1);
                        }
                    }
                    if (isBlankStr(cachedM1)) {
                        Logger.debug(logTag, "step3: 外部存储中m1为空");
                        // Reached when the file was unreadable, absent or empty; preferences are
                        // the last stored source before a new value is derived.
                        cachedM1 = PrefsUtil.getString(context, prefKey, "");
                        if (isBlankStr(cachedM1)) {
                            Logger.debug(logTag, "step4: 缓存为空");
                            // Nothing stored anywhere, so updateM1 with false overwrites the cache
                            // unconditionally.
                            updateM1(context, false);
                        } else {
                            // A stored value is re-derived when a permission that may allow a
                            // better source or writing the file is granted, or when it came from
                            // Android ID or UUID (priority above 1); updateCurrentM1 then replaces
                            // it only on a strictly smaller priority.
                            if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                    PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ||
                                    getPriority(cachedM1) > 1) {
                                updateM1(context, true);
                            }
                        }
                    } else {
                        // shouldUpdate returns true unconditionally, so a value read from the file
                        // is always re-derived and possibly improved.
                        if(shouldUpdate(context)){
                            Logger.debug(logTag, "step3: 需要更新");
                            updateM1(context,true);
                        }
                    }
                }
            }
        }
        // Returns only the hash part, e.g. "2/ab12" gives "ab12"; a value without a separator
        // gives "".
        synchronized (DeviceIdUtil.class) { return extractValue(cachedM1); }
    }

    /**
     * whether the sdk should update the key.
     */
    public static boolean shouldUpdate(Context context) {
        return true;
    }

    /**
     * With onlyUpdateM1 false the cache is overwritten; with true the new value replaces it only
     * if its priority is strictly smaller.
     */
    public static void updateM1(Context context, boolean onlyUpdateM1) {
        Logger.debug(logTag,"updateM1!!!");
        // Records which source succeeded: 1 IMEI, 2 device ID, 3 Android ID, 4 UUID; a smaller
        // number wins in every comparison.
        int priority = 1;
        String deviceId = "";

        deviceId = getImei(context);
        if (isBlankStr(deviceId)) {
            Logger.debug(logTag, "step4: imei为空, 优先获取deviceId");
            deviceId = getDeviceId(context);
            if(Constants.debugEnabled) {
                Logger.debug(logTag, "(**getDEVICEID**) deviceId = " + deviceId);
            }
            priority = 2;

            if (isBlankStr(deviceId)) {
                Logger.debug(logTag, "step5: deviceId为空, 优先获取AndroidId");
                deviceId = getAndroidId(context);
                priority = 3;

                if (isBlankStr(deviceId)) {
                    Logger.debug(logTag, "step6: AndroidId为空, 获取UUID");
                    // Guarantees non-empty input to md5; each call reaching here makes a new UUID,
                    // but a saved priority-4 value is not replaced by another priority-4 one, so
                    // stored copies stay stable.
                    deviceId = generateUuid();
                    priority = 4;
                }
            }
        }

        // Only the digest is stored, never the raw identifier.
        deviceId = md5(deviceId);
        // Both stores apply the strictly-smaller rule independently, so they can differ, e.g.
        // preferences keep "1/…" while an empty file receives "3/…" from a later run that could
        // only read Android ID.
        updateSharedPrefs(context, deviceId, priority);
        updateSdCard(context, deviceId, priority);
        if (!onlyUpdateM1) {
            cachedM1 = priority + separator + deviceId;
        } else {
            updateCurrentM1(context, deviceId, priority);
        }
    }

    /**
     * Writes the m1 to external storage when the write permission is granted.
     */
    public static void updateSdCard(Context context, String deviceId, int priority) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "updateSD: m1 = " + deviceId + " priority = " + priority);
        }

        // Without write permission the file is left untouched while preferences still get the
        // value.
        if (PermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeSd(deviceId, priority);
        }
    }

    public static void updateSharedPrefs(Context context, String deviceId, int priority) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "updateSP: m1 = " + deviceId + " priority = " + priority);
        }

        String prefVal = PrefsUtil.getString(context, prefKey, "");
        if (isBlankStr(prefVal)) {
            PrefsUtil.putString(context, prefKey, priority + separator + deviceId);
        } else {
            // Example: saved "3/aa" with new priority 1 is overwritten, with new priority 3 or 4
            // it is kept; a saved value lacking a numeric prefix counts as 9 and is always
            // replaced.
            int savedPriority = getPriority(prefVal);
            if (priority < savedPriority) {
                PrefsUtil.putString(context, prefKey, priority + separator + deviceId);
            }
        }
    }

    public static void writeSd(String deviceId, int priority) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "writeSd  content = " + deviceId + " priority = " + priority);
        }

        // Reads the file back first so a better stored value is not overwritten, using the same
        // rule as updateSharedPrefs.
        String prefVal = readSd();
        if (isBlankStr(prefVal)) {
            writeSdFile(priority + separator + deviceId);
        } else {
            int savedPriority = getPriority(prefVal);
            if (priority < savedPriority) {
                writeSdFile(priority + separator + deviceId);
            }
        }
    }

    public static String readSd() {
        Logger.debug(logTag, "readSd");
        // A null or empty result is treated as absent by the callers through isBlankStr.
        return FileUtil.readFile("mone.txt");
    }

    public static void writeSdFile(String content) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "writeSd content = " + content);
        }
        FileUtil.writeFile("mone.txt", content);
    }

    public static boolean isValidId(String id) {
        // Rejects null or empty strings, strings made only of zeros such as "000000000000000", and
        // the literal text "null"; whitespace-only strings pass.
        return (!isBlankStr(id) && !id.matches("[0]+") && !id.equals("null"));
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The reflective getDeviceId(int) is tried for slot 0, then slot 1, then the
                // no-argument call; the first valid result wins.
                deviceId = invokeTelephonyMethod(tm, "getDeviceId", 0);
                if(isValidId(deviceId)){
                    return deviceId;
                }

                deviceId = invokeTelephonyMethod(tm, "getDeviceId", 1);
                if(isValidId(deviceId)){
                    return deviceId;
                }

                deviceId = getDeviceIdFromManager(tm);
                if(isValidId(deviceId)){
                    return deviceId;
                }
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {

                Logger.debug(logTag, "getDEVICEID failed: " + e);
            }
        }

        // Reached when no attempt gave a valid id or something threw.
        return "";
    }

    /**
     * Reads TelephonyManager#getDeviceId; returns an empty string if the call fails.
     *
     * <p>Requires Manifest.permission.READ_PHONE_STATE
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdFromManager(TelephonyManager tm) {
        String deviceId = "";

        if (tm != null) {
            try {
                // May yield null; callers check it with isValidId, which treats null as invalid.
                deviceId = tm.getDeviceId();
            } catch (Throwable e) {
                if (Constants.debugEnabled) {
                    Logger.debug(logTag, "getDeviceId failed: " + e);
                }
            }
        }

        return deviceId;
    }

    public static String invokeTelephonyMethod(TelephonyManager tm, String methodName, int slot) {
        String deviceId = "";
        if (tm != null) {
            try {
                Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Class[] parameter = new Class[1];
                parameter[0] = int.class;
                // Looks up a public method of that name taking one int; if it is absent, the
                // invocation throws (a SecurityException arrives wrapped by reflection) or the
                // cast fails, the empty default is returned.
                Method getSimID = telephonyClass.getMethod(methodName, parameter);
                Object[] obParameter = new Object[1];
                obParameter[0] = slot;
                deviceId = (String) getSimID.invoke(tm, obParameter);
            } catch (Throwable e) {
                if (Constants.debugEnabled) {
                    Logger.debug(logTag, "invoke " + methodName + " failed(" + e.getClass().getSimpleName() + "): " + e.getMessage());
                }
            }
        }
        return deviceId;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";

        try {
            // Reads through Settings.System with the ANDROID_ID key; a missing setting yields
            // null, which isBlankStr treats as empty.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(logTag, "getAndroidId failed: " + e);
            }
        }

        return androidId;
    }

    public static String getImei(Context context) {
        String imei = "";

        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Slot 0, then slot 1; unlike getDeviceId there is no no-argument fallback.
                imei = invokeTelephonyMethod(tm, "getImei", 0);
                if(isValidId(imei)){
                    return imei;
                }

                imei = invokeTelephonyMethod(tm, "getImei", 1);
                if(isValidId(imei)){
                    return imei;
                }
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(logTag, "getIMEI failed: " + e);
            }
        }

        return "";
    }

    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        // Removing the four dashes leaves 32 uppercase hex characters.
        return uuid.replaceAll("-", "").toUpperCase(Locale.getDefault());
    }

    public static boolean isBlankStr(String val) {
        // Only null and zero length count as blank, so " " is not blank.
        return (val == null || val.length() <= 0);
    }

    public static int getPriority(String prefVal) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "getPriority s = " + prefVal);
        }

        if (isBlankStr(prefVal)) {
            // 9 exceeds every real priority (1 to 4), so a missing or malformed value loses every
            // comparison.
            return 9;
        }

        String[] split = prefVal.split(separator);
        if (split.length > 1) {
            // The prefix before "/" is parsed as the priority. For example, "2/ab12…" gives 2, and
            // a non-numeric prefix gives 9.
            try {
                return Integer.valueOf(split[0]);
            } catch (NumberFormatException e) {
                return 9;
            }
        } else {
            return 9;
        }
    }

    public static String extractValue(String prefVal) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "convertStr s = " + prefVal);
        }

        if (isBlankStr(prefVal)) {
            return "";
        }

        String[] split = prefVal.split(separator);
        // For "2/" split drops the trailing empty piece, leaving length 1, so "" is returned.
        if (split.length > 1) {
            return split[1];
        } else {
            return "";
        }
    }

    public static void updateCurrentM1(Context context, String deviceId, int priority) {
        if (Constants.debugEnabled) {
            Logger.debug(logTag, "updateCurrentM1: m1 = " + deviceId + " priority = " + priority);
        }

        // A blank cache is left blank; getM1 passes true only when the cache already holds a
        // value.
        if (!isBlankStr(cachedM1)) {
            int currentPriority = getPriority(cachedM1);
            if (priority < currentPriority) {
                cachedM1 = priority + separator + deviceId;
            }
        }
    }

    /**
     * Returns the lowercase hex MD5 digest of the string, or "" for an empty input.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = messageDigest.digest(str.getBytes());
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte into 0 to 255, e.g. -1 gives "ff"; single
                // digits are padded, 10 gives "0a", for 32 characters in all.
                String s = Integer.toHexString(b & 0xff);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                sb.append(s);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return sb.toString();
    }
}
