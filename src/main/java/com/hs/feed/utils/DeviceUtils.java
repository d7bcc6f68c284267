/*
 * Gathers device, SIM, network, memory and screen facts for the Android app through static helpers
 * that read Build fields, system Resources, TelephonyManager, hidden system properties and files
 * under /proc and /sys. Several identifiers are cached in public static fields after the first
 * successful read (android id, device id, eMMC id, MAC address, installation id, M2), so later
 * calls return the stored value without asking the system again. Composite identifiers are built
 * on the simpler getters: getM2 hashes device id, android id and serial; getImei falls back
 * through two SIM slots, the android id and M1Util; getBid hashes values from Device plus the
 * current nanosecond time. RAM_SIZE is filled once from /proc/meminfo when the class loads, and
 * many readers swallow exceptions and return an empty string, null or 0 instead of throwing.
 */
package com.hs.feed.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import android.support.annotation.Nullable;

import com.zalnenor.common.Device;
import com.zalnenor.encrypt.EncryptUtil;
import com.zalnenor.utils.MD5Utils;
import com.github.library.KLog;
import com.hs.feed.annotation.ProguardKeep;
import com.hs.feed.lib.R;
import com.hs.feed.tracelib.M1Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

@ProguardKeep
public class DeviceUtils {

    /**
     * Name of the file, inside the app's files directory, that holds the per-install UUID read by
     * getInstallationId.
     */
    public static final String INSTALLATION = "INSTALLATION";
    public static final String PROC_MEMINFO = "/proc/meminfo";

    /**
     * Lazily filled caches: a non-null value here short-circuits the matching getter, and nothing
     * in this class clears them.
     */
    public static String sAndroidId = null;
    public static String sDeviceId = null;
    public static String sID = null;
    public static String uniqueUUID = null;

    public static final long RAM_SIZE;

    static {
        // Runs once at class load, before any other static method of this class, so RAM_SIZE is 0
        // for the whole process if the first read fails.
        RAM_SIZE = getTotalMemory();
    }

    /**
     * These codes are plain mutable statics, so getMobileType returns whatever values they hold at
     * call time.
     */
    public static int CHINA_MOBILE = 1;
    public static int CHINA_UNICOM = 3;
    public static int CHINA_TELECOM = 2;
    public static int CHINA_OTHER = 99;
    public static int CHINA_UNKNOWN = 0;

    //此方法需要注意如果用户关闭了api的调用权限 这时候bid为空·因为可能都为空·所以用纳秒来生成bid
    public static String getBid(Context context) {

        //执行算法
        StringBuilder stringBuilder = new StringBuilder();
        // Concatenates, in fixed order, whichever of android id, IMSI, MAC, the Device M1 value
        // and that value's lowercase MD5 and SHA-1 are non-empty; absent ones are skipped, so a
        // device with none of them contributes an empty string.
        String empty = "";

        //获取android_id
        String androidId = getAndroidID(context);
        if (!TextUtils.isEmpty(androidId)) {
            stringBuilder.append(androidId);
        }

        //获取国际移动用户识别码IMSI
        String imsi = Device.getIMSI(context);
        if (!TextUtils.isEmpty(imsi)) {
            stringBuilder.append(imsi);
        }

        String macAddress = Device.getMac(context);
        if (!TextUtils.isEmpty(macAddress)) {
            stringBuilder.append(macAddress);
        }

        String m1 = Device.getM1(context);
        if (!TextUtils.isEmpty(m1)) {
            stringBuilder.append(m1);
            String md5Str = MD5Utils.str(m1);
            if (null != md5Str) {
                stringBuilder.append(md5Str.toLowerCase());
            }
        }
        if (!TextUtils.isEmpty(m1)) {
            String sha1Str = EncryptUtil.getInstance().encryptSHA1ToString(m1);
            if (null != sha1Str) {
                stringBuilder.append(sha1Str.toLowerCase());
            }
        }

        empty = stringBuilder.toString();

        // Appending System.nanoTime() before hashing makes the result differ between calls even
        // with identical device values, and nothing is cached, so callers must store it
        // themselves; if MD5Utils.str returns null, null is returned.
        empty = MD5Utils.str(empty + System.nanoTime());
        if (null != empty)
            empty = empty.toLowerCase();

        return empty;
    }


    /**
     * 系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static String getUserAgent() {
        // Returns null when the http.agent property is not set.
        return System.getProperty("http.agent");
    }

    @Nullable
    public static String getAndroidID(Context context) {
        if (sAndroidId != null) {
            return sAndroidId;
        }
        try {
            // Any Throwable leaves sAndroidId null, so a later call retries the lookup instead of
            // returning a cached failure.
            sAndroidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        Log.d("DeviceUtils", "getAndroidID =" + sAndroidId);
        return sAndroidId;
    }

    public static int dp2px(int dpValue) {
        // Uses the system display metrics rather than the caller's resources; the float result is
        // truncated, e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    public static float px2dp(float pxValue) {
        // Example: 300 px at density 3.0 gives 100.0 dp; no rounding is applied.
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float px2sp(float pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static int sp2px(float spValue) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 10 sp at scaledDensity 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (spValue * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 得到本机内存的大小
     *
     * @return 返回单位为kB
     */

    public static long getTotalMemory() {
        FileReader fileReader = null;
        try {
            // The first line of /proc/meminfo has the form "MemTotal:   3809876 kB"; splitting on
            // whitespace gives ["MemTotal:", "3809876", "kB"], so fields[1] is the total.
            fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String firstLine = bufferedReader.readLine();// meminfo的第1行
            String[] fields = firstLine.split("\\s+");//将第1行分解成字符串数组
            bufferedReader.close();
            return Long.valueOf(fields[1]);// meminfo总的内存大小
        } catch (Exception e) {
        }
        // Any failure (missing file, empty file giving a null line, non-numeric field) ends here
        // with 0.
        return 0;
    }


    public static boolean hasHardKeyNavigation() {
        // NAVIGATION_DPAD, TRACKBALL and WHEEL are all at or above this threshold, so any of them
        // counts; NONAV and UNDEFINED do not.
        return Resources.getSystem().getConfiguration().navigation >= Configuration.NAVIGATION_DPAD;
    }

    public static boolean hasTouchScreen(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean touchScreenFeatureExists = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        int touchScreen = Resources.getSystem().getConfiguration().touchscreen;
        // Both the package feature and the current configuration must agree; TOUCHSCREEN_NOTOUCH
        // and UNDEFINED give false.
        return touchScreenFeatureExists && touchScreen > Configuration.TOUCHSCREEN_NOTOUCH;
    }

    public static int getinitArticleHeight(Context context) {
        int initMinHeight;
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Height of the app's own title bar dimension, truncated to whole pixels.
        int ActionBarHeight = (int) context.getResources().getDimension(R.dimen.webview_title_height);

        int StateBarHeight;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimension plus the int cast truncates, while getStateBarHeight uses
            // getDimensionPixelSize, so the two can differ by a pixel for fractional sizes.
            StateBarHeight = (int) context.getResources().getDimension(resourceId);
        } else {
            StateBarHeight = 0;
        }

        KLog.d(displayMetrics.densityDpi);
        KLog.d(StateBarHeight);
        KLog.d(ActionBarHeight);
        // Example: a 2340 px tall screen with a 66 px status bar and a 132 px title bar gives
        // 2142; the screen height comes from system metrics, not the caller's window.
        initMinHeight = displayMetrics.heightPixels - StateBarHeight - ActionBarHeight;
        return initMinHeight;
    }


    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getDeviceWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }


    public static int getDeviceHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    public static boolean isTabletDevice(Context context) {
        // The mask keeps only the size bits of screenLayout, so SIZE_LARGE and SIZE_XLARGE count
        // as tablets and SMALL, NORMAL and UNDEFINED do not.
        final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    public static int getStateBarHeight(Context context) {
        int result;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelSize rounds to whole pixels; when the platform exposes no
            // status_bar_height dimen the identifier is 0 and the height falls back to 0.
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = 0;
        }
        return result;
    }

    public static String getDeviceIdOrAndroidId(Context context) {
        // An empty or null device id (missing permission, no telephony) falls back to the android
        // id, which may itself be null.
        String device_id = getDeviceID(context);

        if (TextUtils.isEmpty(device_id)) {
            return getAndroidID(context);
        } else {
            return device_id;
        }

    }

    public static String getOperatorName(Context context) {
        String operator_name = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // A null TelephonyManager throws inside the try and is swallowed, so the method
            // returns "" rather than failing.
            operator_name = telManager.getNetworkOperatorName();
        } catch (Exception e) {
        }
        return operator_name;
    }


    public static String getOperator(Context context) {
        String operator = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            operator = telManager.getSimOperator();// 获得运营商
        } catch (Exception e) {
        }

        return operator;
    }


    public static String getMnc(Context context) {
        String mnc = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            String operator = telManager.getNetworkOperator();
            CdmaCellLocation cdmaCellLocation;
            CellLocation cellLocation = telManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                // On GSM the network operator string is MCC followed by MNC, so skipping the first
                // three characters leaves the MNC, e.g. "31026" gives "26".
                mnc = operator.substring(3);// 获得移动网络编码
            } else if (cellLocation instanceof CdmaCellLocation) {
                cdmaCellLocation = (CdmaCellLocation) cellLocation;
                // On CDMA the system id is reported in place of an MNC; any other or null cell
                // location leaves mnc as "".
                int systemId = cdmaCellLocation.getSystemId();
                mnc = String.valueOf(systemId);
            }

        } catch (Exception e) {
        }
        return mnc;
    }


    public static String getMcc(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mcc = "";
        try {
            String operator = telManager.getNetworkOperator(); // 获得运营商
            // An empty operator or the literal "00000" is treated as no network and yields "";
            // otherwise the first three characters are the MCC, e.g. "31026" gives "310".
            if (!TextUtils.isEmpty(operator) && !operator.equals("00000")) {
                mcc = operator.substring(0, 3);// 获得移动国家码
            }

        } catch (Exception e) {
        }
        return mcc;
    }


    public static String getLac(Context context) {
        String lac = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            String operator = telManager.getNetworkOperator(); // 获得运营商
            GsmCellLocation celllocation = null;
            CdmaCellLocation cdmaCellLocation = null;
            CellLocation cellLocation = telManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                celllocation = (GsmCellLocation) cellLocation;
                // GSM gives the location area code; on CDMA the network id is used instead, and
                // other cell types leave "".
                lac = celllocation.getLac() + "";// 获得位置区码
            } else if (cellLocation instanceof CdmaCellLocation) {
                cdmaCellLocation = (CdmaCellLocation) cellLocation;
                int networkId = cdmaCellLocation.getNetworkId();
                lac = "" + networkId;
            }

        } catch (Exception e) {
        }
        return lac;
    }


    public static String getCellId(Context context) {
        String cellId = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            String operator = telManager.getNetworkOperator(); // 获得运营商
            GsmCellLocation celllocation = null;
            CdmaCellLocation cdmaCellLocation;
            CellLocation cellLocation = telManager.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                celllocation = (GsmCellLocation) cellLocation;
                // GSM gives the cell id; on CDMA the base station id takes its place.
                cellId = celllocation.getCid() + "";// 获得小区编号
            } else if (cellLocation instanceof CdmaCellLocation) {
                cdmaCellLocation = (CdmaCellLocation) cellLocation;
                int baseStationId = cdmaCellLocation
                        .getBaseStationId();
                cellId = "" + baseStationId;
            }

        } catch (Exception e) {
        }

        return cellId;
    }


    public static String getCountry(Context context) {
        TelephonyManager telManager;
        String country = "";
        // A null context or missing TelephonyManager skips the SIM lookup; an empty or null SIM
        // ISO falls back to the default locale's country.
        if (context != null && (telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) != null) {
            country = telManager.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cases because SIM ISO codes are typically lower case while locale countries are
        // upper case; a locale with no country returns "".
        return country.toUpperCase();
    }

    @SuppressLint("PrivateApi")
    public static String getCpuId() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; any
            // reflection failure leaves the result as "".
            serial = (String) get.invoke(c, "ro.hardware.cpuid");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serial;
    }


    public static String getEmmcId() {
        if (sEmmcId != null) {
            return sEmmcId;
        }
        // Set to "" before reading so that a missing or unreadable file is also cached and never
        // retried.
        sEmmcId = "";
        String path = "/sys/block/mmcblk0/device/cid";
        File file = new File(path);
        FileInputStream fis = null;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int pos = 0;
                int c = 0;
                // 最多读取1023个字节
                while ((c = fis.read()) != -1) {
                    buf[pos] = (byte) c;
                    pos++;
                    // Stops at 1023 bytes, so at least the last byte of the 1024-byte buffer stays
                    // zero.
                    if (pos >= 1023) {
                        break;
                    }
                }
                // The whole buffer is decoded, including unused zero bytes; trim() removes them
                // along with the trailing newline, since both are at or below the space character.
                sEmmcId = new String(buf, "utf-8").trim();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return sEmmcId;
    }

    public static String sEmmcId = null;


    public static String M2 = null;


    public static String getM2(Context context) {
        // Only a non-empty result is cached, so a failed attempt is retried on the next call.
        if (!TextUtils.isEmpty(M2)) {
            return M2;
        }
        try {
            String imei = getDeviceID(context);
            if (imei == null) {
                imei = "";
            }
            String androidId = getAndroidID(context);
            // String concatenation turns a null android id or serial into the text "null", so the
            // hash input is never null; the result is a 32-character lowercase hex MD5.
            String serial = getDeviceSerial();
            //拼接然后MD5小写
            M2 = md5(imei + androidId + serial);
            return M2;
        } catch (Exception ex) {
        }
        return "";
    }


    public static String md5(String data) {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            e.update(data.getBytes());
            byte[] digest = e.digest();
            StringBuilder sb = new StringBuilder(64);

            for (byte aDigest : digest) {
                // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 ("ff") and
                // 10 becomes "a", which the zero padding turns into "0a".
                int bt = aDigest & 255;
                if (bt < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(bt));
            }

            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }


    @SuppressLint({"PrivateApi", "HardwareIds"})
    public static String getDeviceSerial() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // Unlike getCpuId, a reflection failure returns null here rather than "".
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serial;
    }


    /**
     * Synchronized so that concurrent first calls cannot both create the file; on any I/O error
     * sID stays null and the next call tries again.
     */
    public static synchronized String getInstallationId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("DeviceUtils", "getInstallationId =" + sID);
        return sID;
    }


    public static boolean hasInstallationId(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        // Existence is checked before getInstallationId may create the file, so this returns false
        // on the first ever call for an install and true afterwards.
        boolean exists = installation.exists();
        // 无论是否已存在都会生成并读取id
        getInstallationId(context);
        return exists;
    }

    public static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file in one pass; the length cast to int assumes a small file, which
        // holds for the 36-character UUID written below.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // Writes a fresh random UUID, replacing any existing contents, in the default charset.
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    public static String getBuildSerial() {
        String serial = Build.SERIAL;
        Log.d("DeviceUtils", "getBuildSerial =" + serial);
        return serial;
    }


    @Nullable
    @SuppressLint("HardwareIds")
    public static String getDeviceID(Context context) {
        // Only a non-null id is cached; a null or failed read is retried on the next call.
        if (sDeviceId != null) {
            return sDeviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Log.d("DeviceUtils", "getDeviceID =");
            return null;
        }
        try {
            // Throws when the phone permission is missing; that exception is caught below and null
            // returned without caching.
            sDeviceId = tm.getDeviceId();
            Log.d("DeviceUtils", "getDeviceID =" + sDeviceId);
            return sDeviceId;
        } catch (Exception e) {
            Log.d("DeviceUtils", "getDeviceID = null");
            return null;
        }
    }

    @Nullable
    @SuppressLint("HardwareIds")
    public static String getImei(Context context, int index) {
        // Shares the sDeviceId cache with getDeviceID, so once either method stores a value it is
        // returned for every index.
        if (sDeviceId != null) {
            return sDeviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Log.d("DeviceUtils", "getDeviceID =");
            return null;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            // From API 26 the slot-specific getImei is used, index 0 or below meaning the default
            // slot; older releases call getDeviceId and ignore the index.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (index <= 0) {
                    sDeviceId = tm.getImei();
                } else {
                    sDeviceId = tm.getImei(index);
                }
                Log.d("DeviceUtils", "getDeviceID =" + sDeviceId);
                return sDeviceId;
            } else {
                sDeviceId = tm.getDeviceId();
                Log.d("DeviceUtils", "getDeviceID =" + sDeviceId);
                return sDeviceId;
            }
        } catch (Exception e) {
            Log.d("DeviceUtils", "getDeviceID = null");
            return null;
        }
    }

    public static String getImei(Context context) {
        String imei = getImei(context, 0);

        // Values shorter than three characters are treated as missing; because of the shared
        // cache, the slot 1 call returns the slot 0 value if one was already stored.
        if (TextUtils.isEmpty(imei) || imei.length() < 3) {
            imei = getImei(context, 1);
        }

        if (TextUtils.isEmpty(imei) || imei.length() < 3) {
            imei = getAndroidID(context);
        }


        if (TextUtils.isEmpty(imei) || imei.length() < 3) {
            // Final fallback through M1Util; whatever it returns is passed through unchanged.
            imei = getUniqueUUID(context);
        }

        return imei;
    }

    @Nullable
    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(Context context) {
        // Not cached, so each call queries TelephonyManager again; a missing permission is caught
        // and gives null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            Log.d("DeviceUtils", "getSimSerialNumber = null");
            return null;
        }
        try {
            String simSerialNumber = tm.getSimSerialNumber();
            Log.d("DeviceUtils", "getSimSerialNumber =" + simSerialNumber);
            return simSerialNumber;
        } catch (Exception e) {
            Log.d("DeviceUtils", "getSimSerialNumber = null");
            return null;
        }
    }

    public static String sMac = null;


    public static String getUniqueUUID(Context context) {
        return M1Util.getM1(context);
    }

    public static String getMacAddress() {
        if (sMac != null) {
            return sMac;
        }

        // Returned unchanged if no interface named wlan0 is found or enumeration fails.
        String macSerial = "00:00:00:00:00:00";
        String str = "";
        try {
            Enumeration<NetworkInterface> enumerable = NetworkInterface.getNetworkInterfaces();
            while (enumerable.hasMoreElements()) {
                NetworkInterface networkInterface = enumerable.nextElement();
                byte[] hardwareAddress = networkInterface.getHardwareAddress();

                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte aBit : hardwareAddress) {
                    // %02X prints a negative byte as its unsigned value, e.g. (byte) 0xAB prints
                    // "AB:", so each byte becomes two upper-case hex digits and a colon.
                    builder.append(String.format("%02X:", aBit));
                }

                if (builder.length() > 0) {
                    // Drops the trailing colon, giving the form "02:AB:CD:EF:01:23".
                    builder.deleteCharAt(builder.length() - 1);
                }
                str = builder.toString();
                // Every interface with a hardware address is formatted, but only the one named
                // wlan0 sets the result; the last matching one wins.
                if (networkInterface.getName().equals("wlan0")) {
                    macSerial = str;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // The result is cached even when it is the initial value, so later calls never rescan the
        // interfaces.
        sMac = macSerial;
        return sMac;
    }

    /**
     * 手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机制造商
     */
    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * 获得运营商类型
     */
    public static int getMobileType(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = iPhoneManager.getSimOperator();
        // An empty SIM operator (no SIM or not ready) gives CHINA_UNKNOWN.
        if (operator.length() > 0) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46004")) {
                return CHINA_MOBILE;
            } else if (operator.equals("46001") || operator.equals("46006")
                    || operator.equals("46009")) {
                return CHINA_UNICOM;
            } else if (operator.equals("46003") || operator.equals("46005")
                    || operator.equals("46011")) {
                return CHINA_TELECOM;
            }
            // Any non-empty operator code not listed above gives CHINA_OTHER.
            return CHINA_OTHER;
        }

        return CHINA_UNKNOWN;
    }
}
