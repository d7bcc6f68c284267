/*
 * Produces a device identifier that stays the same across calls. refreshDeviceId takes the first
 * usable source in this order: IMEI (priority 1), slot device ID (2), Android ID (3), then a
 * random UUID (4). It MD5-hashes that value and stores it as "priority/hash". Copies are kept in
 * the static m1Cache, in a SharedPreferences entry and in m1.txt on external storage through
 * FileUtil; the last two replace a value only for a strictly smaller priority number. getM1 is the
 * entry point: under a class lock it fills m1Cache from the file, then from preferences, then from
 * a fresh lookup, and returns only the hash part.
 */
package device.m1;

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

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * 用于获取M1设备标识
 *
 * 按 IMEI -> DeviceId -> AndroidId -> UUID 的优先级获取标识，MD5 后以 "优先级/m1" 的形式
 * 缓存在内存、SharedPreferences 与 SD 卡文件中，优先级数值越小越优先。
 */

public class DeviceIdUtil {

    /**
     * 测试开关：为true时不获取对应的标识
     */
    public static String imeiKey = "test_imei";
    /**
     * Like imeiKey, deviceIdKey and androidIdKey are boolean preference keys. getDeviceId and
     * getAndroidId return "" when the stored flag is true, which pushes refreshDeviceId on to the
     * next source.
     */
    public static String deviceIdKey = "test_deviceid";
    public static String androidIdKey = "test_android";

    /**
     * Name of the single private SharedPreferences file used by every pref helper below, covering
     * both the test switches and the stored m1.
     */
    public static String prefsName = "TraceLib";

    /**
     * 内存中m1值
     */
    public static String m1Cache;

    /**
     * 首选项存储值
     */
    public static String m1PrefKey = "preference_m1";
    /**
     * 存储最后更新时间key
     */
    public static String lastUpdateTimeKey = "preference_last_update_time";

    /**
     * 日志统一标签
     */
    public static String logTag = "M1Util";

    /**
     * 分隔符
     */
    public static String separator = "/";

    /**
     * 刷新当前最高优先级m1
     * @param context mContext
     */
    public static void refreshDeviceId(Context context, boolean isNeedUpdateCurrent) {
        // Sources are tried in order, and priority records which one answered. The UUID step
        // always yields a value, so the chain never ends empty. Example: with no IMEI and no
        // device ID but an Android ID present, priority is 3.
        String m1 = getImei(context);
        int priority;
        if (isEmpty(m1)) {
            //为空
            Log.d(logTag, "step4: imei为空, 优先获取deviceId");
            m1 = getDeviceId(context);
            priority = 2;
            if (isEmpty(m1)) {
                Log.d(logTag, "step5: deviceId为空, 优先获取AndroidId");
                m1 = getAndroidId(context);
                priority = 3;
                if (isEmpty(m1)) {
                    Log.d(logTag, "step6: AndroidId为空, 获取UUID");
                    m1 = generateUuid();
                    priority = 4;
                }
            }
        } else {
            priority = 1;
        }
        // Every source, the random UUID included, becomes a 32-character lowercase hex MD5, so the
        // part after the separator never contains "/".
        m1 = md5(m1);

        // Both stores keep an existing entry unless this priority is strictly better. So a later
        // refresh that falls back to a UUID does not displace a stored IMEI hash.
        saveToPrefs(context, m1, priority);
        saveToSdCard(context, m1, priority);

        // With false, m1Cache is overwritten whatever it held; getM1 passes false only after the
        // file and preferences gave nothing. With true, updateCurrentM1 replaces it only for a
        // strictly smaller priority number.
        if(!isNeedUpdateCurrent){
            m1Cache = priority + separator + m1;
        } else {
            //优先级更高时才更新内存中的m1
            updateCurrentM1(context, m1, priority);
        }

    }

    /**
     * 存储到sd卡
     * @param context mContext
     * @param m1 m1
     * @param priority 优先级
     */
    public static void saveToSdCard(Context context, String m1, int priority) {
        Log.d(logTag, "updateSD: m1 = " + m1 + " priority = " + priority);
        // Without WRITE_EXTERNAL_STORAGE the file is left untouched and nothing is reported to the
        // caller.
        if (hasSdWritePermission(context)) {
            //更新sd卡m1
            //读取m1.txt文件
            writeSd(m1, priority);
        }
    }

    /**
     * 存储到sp
     * @param context mContext
     * @param m1 m1
     * @param priority 优先级
     */
    public static void saveToPrefs(Context context, String m1, int priority) {
        Log.d(logTag, "updateSP: m1 = " + m1 + " priority = " + priority);
        /** ==================更新sp中m1======================*/
        String spM1KV = getStringPref(context, m1PrefKey, "");
        //先更sp中m1
        if(isEmpty(spM1KV)){
            //为空更新m1
            putStringPref(context, m1PrefKey, priority + separator + m1);
        } else {
            //不为空判定是否更新，本次优先级高于存储的，进行更新，
            int spM1Priority = getPriority(spM1KV);
            // getPriority gives 9 to a stored value without a separator, so such a value is always
            // replaced. Equal priorities keep the old entry: stored "3/abc" with a new priority 3
            // stays "3/abc".
            if(priority < spM1Priority){
                putStringPref(context, m1PrefKey, priority + separator + m1);
            }
        }
    }

    /**
     * 对外获取m1
     * @param context mContext
     * @return m1
     */
    public static String getM1(Context context) {
        /*1.是否读取**/
        if(isEmpty(m1Cache)){
            Log.d(logTag, "step1: 内存中m1为空");
            // The emptiness check is repeated inside the class lock. When two threads both see an
            // empty m1Cache, only the first runs the lookup and the second finds it already
            // filled.
            synchronized (DeviceIdUtil.class){
                if(isEmpty(m1Cache)){
                    if(hasSdReadPermission(context)){
                        // readM1FromSd returns "" when storage is not mounted and null when the
                        // file is missing; isEmpty treats both as no value.
                        m1Cache = readM1FromSd();
                        Log.d(logTag, "step+: 检测有读写权限 M1 = " + m1Cache);
                    }
                    if(isEmpty(m1Cache)){
                        Log.d(logTag, "step3: 外部存储中m1为空");
                        m1Cache = getStringPref(context, m1PrefKey, "");
                        if(isEmpty(m1Cache)){
                            //为空,更新所有，有最高优先级进入内存
                            Log.d(logTag, "step4: 缓存为空");
                            refreshDeviceId(context, false);
                        } else {
                            //不为空判定是否有权限，且优先级
                            boolean isReadPhoneState = hasReadPhoneStatePermission(context);
                            // A stored value with priority 2 to 4 is refreshed only when
                            // READ_PHONE_STATE is granted, giving IMEI or device ID a chance to
                            // upgrade it. Priority 1 is already the best.
                            if(isReadPhoneState){
                                int priority = getPriority(m1Cache);
                                if(priority > 1){
                                    refreshDeviceId(context, true);
                                }
                            }
                        }
                    } else {
                        //sd中读取不为空，判定刷新
                        boolean isNeedUpdate = shouldUpdate(context);
                        if(isNeedUpdate){
                            Log.d(logTag, "step3: 需要更新");
                            // m1Cache is already set here, so passing true replaces it only with a
                            // strictly better priority. The new value is still offered to
                            // preferences and the file under their own rules.
                            refreshDeviceId(context, true);
                        }
                    }
                }
            }
        }

        //去除优先级
        synchronized (DeviceIdUtil.class) { return extractId(m1Cache); }

    }

    /**
     * 是否需要更新，始终返回true
     */
    public static boolean shouldUpdate(Context context) {
        return true;
    }


    /**
     * 将读取中值的优先级最高更新到内存中
     * @param m1 需要判定的m1
     * @param priority 需要判定的优先级
     */
    public static void updateCurrentM1(Context context, String m1, int priority) {
        Log.d(logTag, "updateCurrentM1: m1 = " + m1 + " priority = " + priority);
        // When m1Cache is empty nothing happens. getM1 passes true only after m1Cache has been
        // filled.
        if (!isEmpty(m1Cache)) {
            //和内存中m1比较
            int lastPriority = getPriority(m1Cache);
            // Equal or worse priority keeps the current value. With cache "2/aaa", a new priority
            // of 2 or 3 returns here, while priority 1 replaces it.
            if (lastPriority <= priority) {
                return;
            } else {
                //获取新m1做存储
                m1Cache = priority + separator + m1;
            }
        }
    }

    /**
     * 获取优先级
     *
     * @param prefVal
     * @return
     */
    public static int getPriority(String prefVal) {
        Log.i(logTag, "getPriority s = " + prefVal);
        if (isEmpty(prefVal)) {
            return 9;
        }

        // Example: "2/abc" splits into ["2", "abc"] and yields 2. A value without "/" yields 9,
        // ranking below every real source. A first part that is not an integer makes
        // Integer.valueOf throw NumberFormatException.
        String[] ids = prefVal.split(separator);
        if (ids.length > 1) {
            return Integer.valueOf(ids[0]);
        } else {
            return 9;
        }
    }

    /**
     * 截取分隔符后面的id
     * @param s 带优先级的m1
     * @return id
     */
    public static String extractId(String s) {
        Log.i(logTag, "convertStr s = " + s);
        if (isEmpty(s)) {
            return "";
        }

        // Returns the second "/"-separated part: "4/abc" gives "abc", while "abc" gives "".
        String[] ids = s.split(separator);
        if (ids.length > 1) {
            return ids[1];
        } else {
            return "";
        }
    }

    /****************************是否有sd卡读写********************************/
    /**
     * 是否有sdcard读取权限
     * @param context mContext
     * @return result
     */
    public static boolean hasSdReadPermission(Context context) {
        boolean result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        Log.i(logTag, "hasSDReadPermission = " + result);
        return result;
    }

    /**
     * 是否有sd卡写权限
     * @param context mContext
     * @return result
     */
    public static boolean hasSdWritePermission(Context context) {
        boolean result = (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        Log.i(logTag, "hasSDWritePermission = " + result);
        return result;
    }

    /**
     * 是否存在readPhoneState权限
     * @param context mContext
     * @return true or false
     */
    public static boolean hasReadPhoneStatePermission(Context context) {
        boolean result = (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
        Log.i(logTag, "hasReadPhoneStatePermission = " + result);
        return result;
    }

    /*******
     * 不做校验，直接写入m1.txt
     *******/
    public static void writeM1ToSd(String content) {
        // Writes through FileUtil.writeFileByName, which replaces the whole file in the TraceLibM1
        // directory. Its boolean result is dropped, so a failed write goes unreported here.
        Log.i(logTag, "writeSd content = " + content);
        //写入m1.txt
        FileUtil.writeFileByName("m1.txt", content);
    }

    /*******
     * 获取DEVICEID，依次尝试卡槽0、卡槽1，最后直接读取
     * @param context mContext
     * @return
     *******/
    public static String getDeviceId(Context context) {
        // Slots 0 and 1 are tried by reflection, then the no-argument call. That last result is
        // also checked with isValidId, and "" is returned when none passes.
        if (DeviceIdUtil.getBooleanPref(context, deviceIdKey, false)) {
            // A true test switch returns before the telephony service is touched.
            return "";
        }

        try {
            String deviceId = null;
            TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

            if (mTelephonyMgr != null) {
                // Slot-indexed calls go through reflection, so a device without getDeviceId(int)
                // just yields "" here and the next attempt runs.
                deviceId = invokeTelephonyMethod(mTelephonyMgr, "getDeviceId", 0);
                if (isValidId(deviceId)) {
                    return deviceId;
                }

                deviceId = invokeTelephonyMethod(mTelephonyMgr, "getDeviceId", 1);
                if (isValidId(deviceId)) {
                    return deviceId;
                }

                deviceId = getDeviceIdFromManager(mTelephonyMgr);
                return isValidId(deviceId) ? deviceId : "";
            }

        } catch (Throwable t) {
            Log.e(logTag, "getDEVICEID failed: " + t);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIdFromManager(TelephonyManager mTelephonyMgr) {
        String deviceId = "";
        if (mTelephonyMgr != null) {
            try {
                // Without READ_PHONE_STATE this call can throw SecurityException, which is logged
                // and leaves "". A null result is passed on to isValidId.
                deviceId = mTelephonyMgr.getDeviceId();
            } catch (Throwable t) {
                Log.e(logTag, "getDeviceId failed: " + t);
            }
        }
        return deviceId;
    }

    /**
     * return imei value
     * @param context mContext
     * @return imei
     */
    public static String getImei(Context context) {
        if (DeviceIdUtil.getBooleanPref(context, imeiKey, false)) {
            return "";
        }
        try {
        String imei = null;
        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Unlike getDeviceId there is no no-argument fallback. Only slots 0 and 1 are tried, and
        // "" is returned when neither gives a valid value.
        if (mTelephonyMgr != null) {
            imei = invokeTelephonyMethod(mTelephonyMgr, "getImei", 0);
            if (isValidId(imei)) {
                return imei;
            }

            imei = invokeTelephonyMethod(mTelephonyMgr, "getImei", 1);
            if (isValidId(imei)) {
                return imei;
            }
        }
        } catch (Throwable t) {
            Log.e(logTag, "getIMEI failed: " + t);
        }
        return "";
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // The UUID's 36-character text minus four hyphens leaves 32 hex digits, which are then
        // uppercased. Each call makes a new value, so it only stays the same once stored.
        String strUUID = uuid.toString();
        strUUID = strUUID.replaceAll("-", "");
        strUUID = strUUID.toUpperCase(Locale.getDefault());
        return strUUID;
    }

    /*****
    * 计算MD5，返回小写十六进制字符串
    * *****/
    public static String md5(String string) {
        // Null or empty input returns "" without digesting anything.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            //强制转变成byte类，16个byte
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff maps the signed byte to 0..255 before hex conversion. Byte -1 gives
                // "ff"; byte 10 gives "a", padded to "0a". So 16 bytes always give 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0"+temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(Context context) {
        if (DeviceIdUtil.getBooleanPref(context, androidIdKey, false)) {
            return "";
        }
        try {
            // The lookup can return null, which refreshDeviceId's isEmpty check treats like "" and
            // moves on to the UUID.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            Log.e(logTag, "getAndroidId failed: " + t);
            return "";
        }
    }

    /**
     * Every put helper uses commit, which writes synchronously on the caller's thread and returns
     * whether the write succeeded.
     */
    public static boolean putStringPref(Context context, String key, String value) {
        //将指定key对应的value设置为指定值
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        return ed.commit();
    }

    public static boolean putLongPref(Context context, String key, long value) {
        //获取预存中的Preferences
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putLong(key, value);
        return ed.commit();
    }

    public static boolean putBooleanPref(Context context, String key, boolean value) {
        //获取预存中的Preferences
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        return ed.commit();
    }

    /**
     * The default applies only when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        //获取预存中的Preferences
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        //取出字符串,取不到就返回一个空字符串  键和默认值，
        return sp.getString(key, defaultValue);
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        //获取预存中的Preferences
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        //获取预存中的Preferences
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 获取设备序列号
     * @return 序列号
     */
    public static String getSerialId() {
        try {
            // The catch only logs; "" is returned if reading the field throws.
            return Build.SERIAL;
        } catch (Throwable e) {
            Log.e(logTag, "getSerialId failed: " + e);
        }
        return "";
    }

    //写入本地文件
    public static void writeSd(String content, int priority) {
        Log.i(logTag, "writeSd  content = " + content + " priority = " + priority);
        // Mirrors saveToPrefs against the file. A missing or empty file is written; otherwise only
        // a strictly smaller priority number overwrites it.
        String spM1KV = readM1FromSd();
        if(isEmpty(spM1KV)){
            //为空更新m1
            writeM1ToSd(priority + separator + content);
        } else {
            //不为空判定是否更新，本次优先级高于存储的，进行更新，
            int spM1Priority = getPriority(spM1KV);
            if(priority < spM1Priority){
                writeM1ToSd(priority + separator + content);
            }
        }
    }

    public static String readM1FromSd() {
        Log.i(logTag, "readSd");
        return FileUtil.readFileByName("m1.txt");
    }

    /**
     * Unlike FileUtil.isBlank, whitespace counts as content here: " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Rejects null, "", strings made only of zeros such as "000000000000000", and the literal text
     * "null". Such values fall through to the next source.
     */
    public static boolean isValidId(String id) {
        return !isEmpty(id) && !id.matches("[0]+") && !id.equals("null");
    }

    public static String invokeTelephonyMethod(TelephonyManager manager, String methodName, int slot) {
        String value = "";
        if (manager != null) {
            try {
                // Looks up a public method with one int parameter by name. A missing method, an
                // exception thrown inside the call, or a non-String result is caught and logged,
                // leaving "". A null return is passed back as null.
                Class<?> cls = Class.forName("android.telephony.TelephonyManager");
                Method method = cls.getMethod(methodName, int.class);
                value = (String)method.invoke(manager, slot);
            } catch (Throwable e) {
                Log.e(logTag, "invoke " + methodName + " failed(" + e.getClass().getSimpleName() + "): " + e.getMessage());
            }
        }

        return value;
    }
}
