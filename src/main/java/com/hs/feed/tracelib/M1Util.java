/*
 * Derives a device identifier by hashing, with MD5, the first non-empty value among IMEI,
 * telephony device ID, Android ID and a random UUID. It keeps the result as the string
 * "priority/md5" in three places: the static M1 field, the private TraceLib preferences, and a
 * file read and written through FileUtil. getM1 checks memory first, then the file, then
 * preferences, and calls updateM1 to compute a fresh value when needed. The preference and file
 * entries are replaced only when the new priority number is strictly smaller, so a stronger source
 * (1, IMEI) displaces a weaker one (4, UUID) but never the reverse. M1 is shared static state, and
 * only getM1 takes the class lock around it.
 */
package com.hs.feed.tracelib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import device.m1.FileUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * M1 存储格式: 优先级/md5, 优先级值越小越高
 */
public class M1Util {

    public static String TAG = "M1Util";
    public static String PREFERENCE_NAME = "TraceLib";
    /**
     * Preference key under which the "priority/md5" string is stored.
     */
    public static String PREFERENCE_M1 = "preference_m1";
    public static String PREFERENCE_LAST_UPDATE_TIME = "preference_last_update_time";

    /**
     * convertStr and getPriority split on this separator, so changing it makes values that are
     * already stored unreadable.
     */
    public static String CHAR_SEPARATE = "/";
    /**
     * In-memory cache in "priority/md5" form, for example "1/" followed by 32 hex characters; null
     * or empty means getM1 still has to resolve it.
     */
    public static String M1;

    /**
     * 测试时禁用,不使用android id
     */
    public static String TEST_ANDROID = "test_android";
    /**
     * 测试时禁用,不使用imei1|imei2
     */
    public static String TEST_IMEI = "test_imei";
    /**
     * 测试时禁用,不使用deviceId1|deviceId2|deviceId
     */
    public static String TEST_DEVICEID = "test_deviceid";

    /**
     * 更新到sp
     *
     * @param md5  md5
     * @param flag 优先级
     */
    public static void updateSP(Context context, String md5, int flag) {
        Log.d(TAG, "updateSP: m1 = " + md5 + " priority = " + flag);
        // An empty stored value is always replaced; otherwise the new entry wins only with a
        // strictly smaller flag, for example stored "3/abc" is replaced by flag 1 but kept for
        // flag 3 or 4.
        String sharedM1 = getString(context, PREFERENCE_M1, "");
        if (empty(sharedM1)) {
            putString(context, PREFERENCE_M1, flag + CHAR_SEPARATE + md5);
        } else if (flag < getPriority(sharedM1)) {
            putString(context, PREFERENCE_M1, flag + CHAR_SEPARATE + md5);
        }
    }

    /**
     * Delegates to checkWriteSd, which applies the same smaller-number-wins rule to the file;
     * without WRITE_EXTERNAL_STORAGE granted, nothing is written and no error is reported.
     */
    public static void updateSD(Context context, String md5, int flag) {
        Log.d(TAG, "updateSD: m1 = " + md5 + " priority = " + flag);
        if (hasSDWritePermission(context)) {
            checkWriteSd(md5, flag);
        }
    }

    /**
     * Only swaps M1 when it already holds a value and the new flag is strictly smaller; when M1 is
     * empty this does nothing, so updateM1 assigns M1 directly when isSync is false.
     */
    public static void updateCurrentM1(Context context, String md5, int flag) {
        Log.d(TAG, "updateCurrentM1: m1 = " + md5 + " priority = " + flag);
        if (!empty(M1)) {
            if (flag < getPriority(M1)) {
                M1 = flag + CHAR_SEPARATE + md5;
            }
        }
    }

    /**
     * 获取M1值，md5内容,优先级：IMEI / deviceId / AndroidId / UUID
     */
    public static String getM1(Context context) {
        // Double-checked lookup: the unlocked test skips the lock once M1 is set, and the test
        // inside the lock keeps a second thread from resolving it again.
        if (empty(M1)) {
            Log.d(TAG, "step1: 内存中m1为空");
            synchronized (M1Util.class) {
                if (empty(M1)) {
                    if (empty(M1)) {
                        // Sources are tried in this order: the external file (only with
                        // READ_EXTERNAL_STORAGE), then preferences, then a fresh computation.
                        if (hasSDReadPermission(context)) {
                            M1 = readSd();
                            Log.d(TAG, "step+: 检测有读写权限 M1 = " + M1);
                        }
                        if (empty(M1)) {
                            Log.d(TAG, "step3: 外部存储中m1为空");
                            M1 = getString(context, PREFERENCE_M1, "");
                            if (empty(M1)) {
                                Log.d(TAG, "step4: 缓存为空");
                                // Nothing is cached anywhere, so compute with isSync false, which
                                // assigns M1 unconditionally.
                                updateM1(context, false);
                            } else {
                                // A cached value exists but may be weaker than what can be read
                                // now, so recompute when storage-write or phone-state permission
                                // is granted or the cached priority is above 1; updateCurrentM1
                                // then replaces M1 only if the new source ranks higher.
                                if (hasSDWritePermission(context) || hasReadPhoneStatePermission(context) || getPriority(M1) > 1) {
                                    updateM1(context, true);
                                }
                            }
                        } else {
                            // isNeedUpdateSDCard returns true unconditionally, so a value read
                            // from the file is always followed by a recompute that may upgrade the
                            // file, the preferences and M1.
                            if (isNeedUpdateSDCard(context)) {
                                Log.i(TAG, "step3: 需要更新");
                                updateM1(context, true);

                            }
                        }
                    }
                }
            }

        }
        // Returns only the hash part, so "2/abc" gives "abc" and an empty M1 gives "".
        synchronized (M1Util.class) { return convertStr(M1); }
    }

    public static boolean isNeedUpdateSDCard(Context context) {
        return true;
    }

    /**
     * Each fallback sets a larger flag before trying the next source, so the flag records which
     * source produced the result. The hash is pushed to preferences and the file before M1 is
     * touched. A UUID is new on every call, so a flag-4 result differs between runs unless a
     * stored value survives.
     */
    public static void updateM1(Context context, boolean isSync) {
        Log.i(TAG, "updateM1!!!");
        String md5;
        int flag;
        //获取IMEI号
        String result = getIMEI(context);
        if (empty(result)) {
            Log.d(TAG, "step4: imei为空, 优先获取deviceId");
            flag = 2;  //获取标识符优先级,值越小优先级越高
            //获取deviceId
            result = getDEVICEID(context);
            Log.i(TAG, "(**getDEVICEID**) deviceId = " + result);
            if (empty(result)) {
                Log.d(TAG, "step5: deviceId为空, 优先获取AndroidId");
                flag = 3;  //获取标识符优先级,值越小优先级越高
                //获取android id
                result = getAndroidId(context);
                if (empty(result)) {
                    Log.d(TAG, "step6: AndroidId为空, 获取UUID");
                    flag = 4;  //获取标识符优先级,值越小优先级越高
                    result = getUUID();
                }
            }
        } else {
            flag = 1;  //获取标识符优先级,值越小优先级越高
        }
        // result is non-empty here because getUUID never returns an empty string, so md5 yields 32
        // lowercase hex characters.
        md5 = md5(result);

        //更新缓存文件
        updateSP(context, md5, flag);
        //更新外部文件
        updateSD(context, md5, flag);
        if (!isSync) {
            M1 = flag + CHAR_SEPARATE + md5;
        } else {
            // With isSync true, an existing M1 is kept unless the new flag is strictly smaller.
            updateCurrentM1(context, md5, flag);
        }
    }

    /**
     * 取出M1中优先级控制符之后的md5
     * <p>
     * 为空或不包含优先级时返回空
     */
    public static String convertStr(String s) {
        Log.i(TAG, "convertStr s = " + s);
        // Splitting "2/abc" gives ["2", "abc"] and returns "abc"; a value without the separator
        // yields one element and returns "". Only index 1 is returned, so text after a second
        // separator is dropped.
        if (empty(s)) {
            return "";
        }
        String[] array = s.split(CHAR_SEPARATE);
        if (array.length > 1) {
            return array[1];
        }
        return "";
    }

    /**
     * 获取M1的优先级
     *
     * <p>
     * 为空或不包含优先级时返回9
     */
    public static int getPriority(String s) {
        Log.i(TAG, "getPriority s = " + s);
        if (empty(s)) {
            // 9 ranks below every flag updateM1 produces (1 to 4), so an empty or malformed stored
            // value is always replaced.
            return 9;
        }
        String[] array = s.split(CHAR_SEPARATE);
        if (array.length > 1) {
            // For "3/abc" this parses to 3; a non-numeric first part makes Integer.valueOf throw
            // NumberFormatException, which propagates to the caller.
            return Integer.valueOf(array[0]);
        } else {
            return 9;
        }
    }

    /**
     * 检查sd内容优先级, 更高时写入
     * 只写 如需读 调用readSd
     */
    public static void checkWriteSd(String md5, int flag) {
        Log.i(TAG, "writeSd  content = " + md5 + " priority = " + flag);
        // The same rule as updateSP, applied to the file: it is written when empty, or when the
        // new flag is strictly smaller than the flag stored there.
        String currentSD = readSd();
        if (empty(currentSD)) {
            writeSd(flag + CHAR_SEPARATE + md5);
        } else {
            if (flag < getPriority(currentSD)) {
                writeSd(flag + CHAR_SEPARATE + md5);
            }
        }
    }

    /**
     * 格式: 优先级/md5
     */
    public static void writeSd(String result) {
        Log.i(TAG, "writeSd content = " + result);
        // The file name is shared with readSd, and the whole file content is the single
        // "priority/md5" entry.
        FileUtil.writeFileByName("mone.txt", result);
    }

    /**
     * 格式: 优先级/md5
     */
    public static String readSd() {
        Log.i(TAG, "readSd");
        return FileUtil.readFileByName("mone.txt");
    }

    public static String getString(Context context, String key, String defaultValue) {
        // Every preference helper uses the same private TraceLib file, so the test flags and the
        // M1 entry live together.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);

    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The put helpers use commit(), which writes synchronously and returns whether the write
        // succeeded.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        return edit.commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, value);
        return edit.commit();
    }

    public static String md5(String s) {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on it.
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            String value = "";
            for (byte byte0 : md) {
                // Masking with 0xFF maps negative bytes to 0 to 255, and single-digit results get
                // a leading zero (10 gives "a", then "0a"), so the output is always 32 characters.
                String str = Integer.toHexString(byte0 & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                value += str;
            }
            return value;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean empty(String s) {
        return s == null || s.length() <= 0;
    }

    public static boolean valid(String s) {
        // Rejects null, empty, strings made only of zeros such as "000000000000000", and the
        // literal text "null".
        return !empty(s) && !s.matches("[0]+") && !s.equals("null");
    }

    public static String getUUID() {
        String s = UUID.randomUUID().toString();
        // Random 32-character uppercase hex string, new on every call.
        return s.replaceAll("-", "").toUpperCase(Locale.getDefault());
    }

    /**
     * 是否有写SD数据权限
     */
    public static boolean hasSDWritePermission(Context context) {
        // Only checks whether the permission is granted at this moment; it never requests it.
        boolean hasWriteExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "hasSDWritePermission = " + hasWriteExternalStorage);
        return hasWriteExternalStorage;
    }

    /**
     * 是否有读SD数据权限
     */
    public static boolean hasSDReadPermission(Context context) {
        boolean hasReadExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "hasSDReadPermission = " + hasReadExternalStorage);
        return hasReadExternalStorage;
    }

    /**
     * 是否有读取手机状态权限
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        boolean hasReadPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        Log.i(TAG, "hasReadPhoneStatePermission = " + hasReadPhoneState);
        return hasReadPhoneState;
    }

    /**
     * 依次尝试卡槽0和卡槽1的IMEI, 均无效时返回空
     */
    public static String getIMEI(Context context) {
        // When this test flag is set in preferences, the source is skipped, so updateM1 falls
        // through to the next one.
        if (getBoolean(context, TEST_IMEI, false)) {
            return "";
        }
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei(int) is looked up by reflection; when it is missing or fails, invoke
                // returns "", valid rejects it, and slot 1 and then "" follow.
                imei = invoke(tm, "getImei", 0);  //获取IMEI号
                if (valid(imei))
                    return imei;

                imei = invoke(tm, "getImei", 1);
                if (valid(imei))
                    return imei;

            }
        } catch (Throwable e) {
            Log.e(TAG, "getIMEI failed: " + e);
        }
        return "";
    }

    /**
     * 依次尝试卡槽0、卡槽1的deviceId, 最后使用默认deviceId
     */
    public static String getDEVICEID(Context context) {
        if (getBoolean(context, TEST_DEVICEID, false)) {
            return "";
        }
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Same slot-0 then slot-1 sequence as getIMEI, using getDeviceId(int) through
                // reflection.
                deviceId = invoke(tm, "getDeviceId", 0);
                if (valid(deviceId))
                    return deviceId;

                deviceId = invoke(tm, "getDeviceId", 1);
                if (valid(deviceId))
                    return deviceId;

                // The default getDeviceId() result is returned only when it passes valid(),
                // otherwise "" is returned. Callers test it with empty().
                deviceId = getDeviceId(tm);
                if (valid(deviceId))
                    return deviceId;
            }
        } catch (Throwable e) {
            Log.e(TAG, "getDEVICEID failed: " + e);
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        if (getBoolean(context, TEST_ANDROID, false)) {
            return "";
        }
        String id = "";
        try {
            // The result is not passed through valid, so updateM1 accepts any non-empty value
            // here, while null makes it fall through to the UUID.
            id = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            Log.e(TAG, "getAndroidId failed: " + e);
        }
        return id;
    }

    public static String getSerialId() {
        String value = "";
        try {
            // Returns Build.SERIAL, or "" if reading it throws.
            value = Build.SERIAL;
        } catch (Throwable e) {
            Log.e(TAG, "getSerialId failed: " + e);
        }
        return value;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(TelephonyManager tm) {
        String deviceId = "";
        try {
            if (tm != null) {
                // Any exception, such as a SecurityException without phone-state permission, is
                // logged and "" is returned.
                deviceId = tm.getDeviceId();
            }
        } catch (Throwable e) {
            Log.e(TAG, "getDeviceId failed: " + e);
        }
        return deviceId;
    }

    /**
     * 反射调用TelephonyManager中带卡槽参数的方法
     */
    public static String invoke(TelephonyManager tm, String m, int arg) {
        String value = "";
        try {
            if (tm != null) {
                // The method is resolved by name with a single int parameter. A missing method, a
                // permission error or a non-String result is logged and "" is returned, while a
                // null return value comes back as null.
                Class<TelephonyManager> tmi = (Class<TelephonyManager>)
                        Class.forName("android.telephony.TelephonyManager");
                Method method = tmi.getMethod(m, int.class);
                value = (String) method.invoke(tm, arg);
            }
        } catch (Throwable e) {
            Log.e(TAG, "invoke " + m + " failed(" +
                    e.getClass().getSimpleName() + "): " + e.getMessage());
        }
        return value;
    }

}
