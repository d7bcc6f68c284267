/*
 * Builds and caches a hashed device identifier kept as a priority-prefixed string such as
 * "1/<md5>", where a lower number marks a better source. getM1 fills the shared static cache from
 * a file on external storage, then from shared preferences, and otherwise derives a fresh value
 * through updateM1. updateM1 tries IMEI, then device id, then Android id, then a random UUID. Each
 * new value is MD5-hashed and written to preferences and to the file only when its priority beats
 * what is stored there. Callers receive only the part after the separator, and the lookup and
 * final parse run under the class lock.
 */
package app.device;

import app.common.log.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.http.Constants;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * m1获取规则：imei > imei2 > deviceId > deviceId2 > androidId > uuid
 */
public class M1Identifier {
    public static String tag = "M1Util";
    /**
     * Shared in-memory value in "priority/hash" form; null or empty means no lookup has produced
     * one yet. It is read and written by getM1, updateM1 and updateCachedM1.
     */
    public static String cachedM1 = null;
    public static String prefKey = "preference_m1";

    /**
     * Separates priority from hash in every stored string; parsing passes it to String.split,
     * which treats it as a regular expression.
     */
    public static String separator = "/";

    /**
     * @return true代表需更新
     */
    public static boolean shouldUpdate(Context context) {
        // Always true, so whenever a value is found in external storage getM1 still recomputes it,
        // and updateCachedM1 replaces it if the new source ranks higher.
        return true;
    }

    /**
     * Null or zero-length counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        if(s == null || s.length() <= 0){
            return true;
        }
        return false;
    }

    public static String getM1(Context context) {
        // Unlocked check: once a value is cached, later calls skip the lookup and only parse it.
        if (isEmpty(cachedM1)) {
            Logger.debug(tag, "step1: 内存中m1为空");
            synchronized (M1Identifier.class) {
                // Rechecked under the lock so a thread that waited here does not repeat a lookup
                // another thread just finished.
                if (TextUtils.isEmpty(cachedM1)) {
                    // The file is consulted only when read permission is held; otherwise the flow
                    // falls straight through to preferences.
                    if (PermissionUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                        cachedM1 = readFromSd();

                        if (Constants.debugEnabled) Logger.debug(tag, "step+: 检测有读写权限 M1 = " + cachedM1);
                    }

                    if (isEmpty(cachedM1)) {
                        Logger.debug(tag, "step3: 外部存储中m1为空");
                        // Preferences are the second source; the default "" keeps the empty check
                        // below valid when the key is absent.
                        cachedM1 = PrefsUtil.getString(context, prefKey, "");

                        if (isEmpty(cachedM1)) {
                            Logger.debug(tag, "step4: 缓存为空");
                            // Nothing is stored anywhere, so a value is computed and the cache is
                            // set unconditionally.
                            updateM1(context, false);
                        } else if (PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                                || PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")
                                || getPriority(cachedM1) > 1) {
                            // A stored value is refreshed when write or phone-state permission is
                            // now held, or when it came from a source below IMEI (priority above
                            // 1). The cache is replaced only if the new source ranks higher:
                            // stored "3/..." from Android id becomes "1/..." once IMEI is
                            // readable.
                            updateM1(context, true);
                        }
                    } else if (shouldUpdate(context)) {
                        Logger.debug(tag, "step3: 需要更新");
                        updateM1(context, true);
                    }
                }
            }
        }
        // Parsed under the lock so a reader does not see the cache while another thread is
        // rewriting it.
        synchronized (M1Identifier.class) { return parseM1Value(cachedM1); }
    }

    /**
     * Returns the text after the first separator, so "2/ab12" gives "ab12"; empty input or a
     * string without a separator gives "".
     */
    public static String parseM1Value(String cachedM1) {
        if (Constants.debugEnabled) Logger.debug(tag, "convertStr s = " + cachedM1);

        if (isEmpty(cachedM1)) {
            return "";
        }
        String[] m1s = cachedM1.split(separator);
        if (m1s.length > 1) {
            return m1s[1];
        }
        return "";
    }

    /**
     * 获取优先级最高的m1
     * 更新当前缓存中的m1
     */
    public static void updateM1(Context context, boolean onlyIfBetter) {
        Logger.debug(tag, "updateM1!!!");

        // Priority records the source: 1 IMEI, 2 device id, 3 Android id, 4 random UUID.
        int priority;
        String m1 = getImei(context);
        if (isEmpty(m1)) {
            Logger.debug(tag, "step4: imei为空, 优先获取deviceId");
            priority = 2;
            m1 = getDeviceIdentifier(context);
            if (Constants.debugEnabled) Logger.debug(tag, "(**getDEVICEID**) deviceId = " + m1);

            if (isEmpty(m1)) {
                Logger.debug(tag, "step5: deviceId为空, 优先获取AndroidId");
                m1 = getAndroidId(context);
                priority = 3;

                if (isEmpty(m1)) {
                    Logger.debug(tag, "step6: AndroidId为空, 获取UUID");
                    // A random UUID differs on every call, so this fallback stays stable across
                    // runs only because it is persisted below.
                    m1 = generateUuid();
                    priority = 4;
                }
            }
        } else {
            priority = 1;
        }

        // Only the 32-character lowercase hex MD5 is stored, never the raw identifier.
        m1 = md5(m1);
        // Each store keeps its own best value: preferences and the file are rewritten only when
        // this priority is strictly lower than theirs.
        updateSp(context, m1, priority);
        updateSd(context, m1, priority);

        if (!onlyIfBetter) {
            // Taken when the cache is empty, so the new value is stored as is.
            cachedM1 = priority + separator + m1;
        } else {
            updateCachedM1(context, m1, priority);
        }
    }

    /**
     * 更新优先级更高的m1到Sd卡中
     */
    public static void updateSd(Context context, String m1, int priority) {
        if (Constants.debugEnabled) Logger.debug(tag, "updateSD: m1 = " + m1 + " priority = " + priority);

        // Without write permission the file is left untouched and nothing is reported.
        if (PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            writeSd(m1, priority);
        }
    }

    /**
     * 更新优先级更高的m1到SP中
     */
    public static void updateSp(Context context, String m1, int priority) {
        if (Constants.debugEnabled) Logger.debug(tag, "updateSP: m1 = " + m1 + " priority = " + priority);

        String sp = PrefsUtil.getString(context, prefKey, "");
        // An empty preference or a strictly better priority wins. At equal priority the old hash
        // stays, so a UUID stored earlier is not replaced by a new UUID.
        if (isEmpty(sp) || priority < getPriority(sp)) {
            PrefsUtil.putString(context, prefKey, priority + separator + m1);
        }
    }

    /**
     * 更新内存中优先级更高的m1
     */
    public static void updateCachedM1(Context context, String m1, int priority) {
        if (Constants.debugEnabled) Logger.debug(tag, "updateCurrentM1: m1 = " + m1 + " priority = " + priority);

        // An empty cache is never filled here; updateM1 with onlyIfBetter false covers that case.
        if (!isEmpty(cachedM1)
                && priority < getPriority(cachedM1)) {
            // With cache "3/x" and new priority 1 the result is "1/<new hash>"; an equal or worse
            // priority leaves the cache unchanged.
            cachedM1 = priority + separator + m1;
        }
    }

    /**
     * 获取m1优先级
     */
    public static int getPriority(String m1) {
        if (Constants.debugEnabled) Logger.debug(tag, "getPriority s = " + m1);

        if (isEmpty(m1)) {
            // 9 ranks below every real source (1 to 4), so any computed value replaces an empty or
            // malformed one.
            return 9;
        }
        String[] m1s = m1.split(separator);
        if (m1s.length > 1) {
            // Integer.valueOf throws NumberFormatException when the text before the separator is
            // not a number.
            return Integer.valueOf(m1s[0]);
        }
        return 9;
    }

    /*
     * Compute md5
     */
    public static String md5(final String uuid) {
        String md5String = "";
        if (TextUtils.isEmpty(uuid)) {
            // Empty or null input returns "" rather than a hash.
            return md5String;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset.
            byte[] bytes = digest.digest(uuid.getBytes());

            for (byte byteInner : bytes) {
                // Masking with 0xFF maps a negative byte into 0 to 255; a single digit such as "a"
                // is padded to "0a", so each of the 16 bytes yields two characters.
                String string = Integer.toHexString(byteInner & 0xFF);
                if (string.length() == 1) {
                    string = "0" + string;
                }
                md5String += string;
            }
            return md5String;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case the string is still "".
        return md5String;
    }

    /**
     * Generate uuid
     *
     * @return uuid
     */
    public static String generateUuid() {
        // Yields 32 uppercase hex characters because the hyphens are removed.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase(Locale.getDefault());
    }

    /**
     * Get IMEI major identity
     *
     * @return IMEI
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Slot 0 is tried before slot 1; the reflective helper returns "" when the method
                // is absent or fails.
                String imei = invokeTelephonyMethod(telephonyManager, "getImei", 0);

                if (isValidId(imei)) {
                    return imei;
                }

                imei = invokeTelephonyMethod(telephonyManager, "getImei", 1);

                if (isValidId(imei)) {
                    return imei;
                }
            }
        } catch (Throwable e) {
            // Any failure here, including a missing permission, yields "".
            if (Constants.debugEnabled) Logger.debug(tag, "getIMEI failed: " + e);
        }
        return "";
    }

    public static boolean isValidId(String id) {
        // Rejects empty values, all-zero strings such as "000000000000000", and the literal text
        // "null".
        return !isEmpty(id) && !id.matches("[0]+") && !id.equals("null");
    }

    /**
     * Get deviceId major identity
     *
     * @return Device id
     */
    public static String getDeviceIdentifier(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = invokeTelephonyMethod(telephonyManager, "getDeviceId", 0);

                if (isValidId(deviceId)) {
                    return deviceId;
                }

                deviceId = invokeTelephonyMethod(telephonyManager, "getDeviceId", 1);

                if (isValidId(deviceId)) {
                    return deviceId;
                }

                // The last attempt is the slot-less getDeviceId, called directly rather than by
                // reflection.
                deviceId = getDeviceIdFromManager(telephonyManager);
                return isValidId(deviceId) ? deviceId : "";
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) Logger.debug(tag, "getDEVICEID failed: " + e);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIdFromManager(TelephonyManager tm) {
        try {
            if (tm != null) {
                // May return null; the caller's isValidId check turns that into "".
                return tm.getDeviceId();
            } else {
                return "";
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) Logger.debug(tag, "getDeviceId failed: " + e);
        }
        return "";
    }

    /**
     * Get android id
     *
     * @return Android iD
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Returned without validation, so a null or empty value makes updateM1 fall back to a
            // UUID.
            return androidId;
        } catch (Throwable e) {
            if (Constants.debugEnabled) Logger.debug(tag, "getAndroidId failed: " + e);
        }
        return "";
    }

    /**
     * 通过反射调用TelephonyManager中带卡槽参数的方法
     *
     * @param telephonyManager TelephonyManager对象
     * @param name 方法名，如"getImei"、"getDeviceId"
     * @param slot 卡槽
     */
    public static String invokeTelephonyMethod(TelephonyManager telephonyManager, String name, int slot) {
        if (telephonyManager != null) {
            try {
                Class telephonyClass = Class.forName("android.telephony.TelephonyManager");
                // Looks up the overload that takes one int argument. A missing method, a denied
                // permission or a non-String result all land in the catch and give "".
                Method method = telephonyClass.getMethod(name, int.class);
                return (String) method.invoke(telephonyManager, slot);
            } catch (Throwable e) {
                if (Constants.debugEnabled) Logger.debug(tag, "invoke " + name + " failed(" + e.getClass().getSimpleName() + "): " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Read sd card
     *
     * @return content in sd card
     */
    public static String readFromSd() {
        Logger.debug(tag, "readSd");
        // Must match the file name in writeSdFile, or a stored value is never found again.
        String fileName = "mone.txt";
        return FileUtil.readStorageFile(fileName);
    }

    /**
     * Write sd card
     */
    public static void writeSd(String data, int priority) {
        if (Constants.debugEnabled) Logger.debug(tag, "writeSd  content = " + data + " priority = " + priority);

        // Read, compare, then write, so the file keeps only the best priority seen; an equal
        // priority does not overwrite it.
        String content = readFromSd();
        if (isEmpty(content) || priority < getPriority(content)) {
            writeSdFile(priority + separator + data);
        }
    }

    /**
     * Write file in external storage
     */
    public static void writeSdFile(String content) {
        if (Constants.debugEnabled) Logger.debug(tag, "writeSd content = " + content);
        String fileName = "mone.txt";
        FileUtil.writeStorageFile(fileName, content);
    }
}
