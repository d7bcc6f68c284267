/*
 * Gathers a device's position signals into one JSONObject: the serving cell tower, nearby Wi-Fi
 * access points, the connected access point and the last known location. getLocationInfo is the
 * entry point. It checks runtime permission, then calls getLocation, which also registers a
 * LocationChangeListener for updates, followed by getTowerInfo, getWifiScanInfo and
 * getConnectedWifiInfo. getTowerInfo falls back to getCellInfo, which combines getNetworkOperator,
 * getLac, getCellId and the signalStrength field. One shared instance comes from getInstance, and
 * its lazily cached wifiManager serves both Wi-Fi methods.
 */
package app.device;

import app.common.log.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import app.http.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocationInfoCollector {
    public static final String TAG = "o";

    public static String getTag() {
        return TAG;
    }

    /**
     * Fifth field of the getCellInfo string; when null or empty, "0" is written in its place.
     */
    public String signalStrength;
    public long lastUpdateTime = 0;
    /**
     * Fetched on first use by either Wi-Fi method, then reused by both.
     */
    public WifiManager wifiManager;

    private LocationInfoCollector() {

    }

    /**
     * True when either the network or the GPS provider is enabled; a null manager gives false.
     */
    private boolean isLocationAvailable(LocationManager lm) {
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The holder class is loaded, and INSTANCE built, only on the first getInstance call. The
     * JVM's class initialization makes that creation happen once.
     */
    static class SingletonHolder {
        public static LocationInfoCollector INSTANCE = new LocationInfoCollector();
    }

    public static LocationInfoCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Passed to getBestProvider only when the network provider is unusable. It asks for coarse
     * accuracy at low power with no cost, speed, bearing or altitude, so the choice leans toward
     * low-power providers.
     */
    private Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Builds "mcc,mnc,lac,cellId,signalStrength" from the operator and the current cell location.
     */
    private String getCellInfo(Context context) {
        String value = "";

        try {
            String mcc = "";
            String mnc = "";
            String operator = getNetworkOperator(context);
            // Splits the operator code after three digits: "31026" gives mcc "310" and mnc "26". A
            // code of three characters or fewer leaves both empty.
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }
            // Each call re-queries the cell location, so lac and cellid come from two separate
            // reads; either is -1 when unavailable.
            int lac = getLac(context);
            int cellid = getCellId(context);
            // signalstrength
            value = mcc + "," + mnc + "," + lac + "," + cellid + "," + ((TextUtils
                    .isEmpty(signalStrength) ? "0" : signalStrength));
        } catch (Throwable e) {
            // On any failure the result stays "", so getTowerInfo receives an empty string.
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getCellInfo" + e.getMessage());
            }
        }
        return value;
    }
    /**
     * 格式化wifi信息
     */
    private String getWifiScanInfo(Context context) {
        String mWifiInfoStr = "";
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            List<ScanResult> mWifiList = wifiManager.getScanResults();
            if (mWifiList != null && mWifiList.size() > 0) {
                int i = 1;
                for (ScanResult scanResult : mWifiList) {
                    String bssid = scanResult.BSSID;
                    if (TextUtils.isEmpty(bssid)) {
                        // Missing or malformed BSSIDs become twelve zeros, so every entry keeps a
                        // fixed 14-character width.
                        bssid = "000000000000";
                    }
                    bssid = bssid.replace(":", "");
                    if (bssid.length() != 12) {
                        bssid = "000000000000";
                    }
                    int level = Math.abs(scanResult.level);
                    String ssLevel = "00";
                    // Only magnitudes from 10 to 99 fit two digits; a level of -5 or -102 becomes
                    // "00".
                    if (level >= 10 && level <= 99) {
                        ssLevel = "" + level;
                    }
                    // The "+" is omitted after the last entry, which the counter i detects by
                    // matching the list size.
                    mWifiInfoStr += i == mWifiList.size() ? bssid + ssLevel : bssid + ssLevel + "+";
                    ++i;
                }
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "[getWf][Exception]" + e);
            }
        }
        return mWifiInfoStr;
    }

    /**
     * 格式化当前已连接的wifi ap信息
     */
    private String getConnectedWifiInfo(Context context) {
        String result = "";
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wif = wifiManager.getConnectionInfo();
            if (wif != null) {
                String bssid = wif.getBSSID();
                if (TextUtils.isEmpty(bssid)) {
                    bssid = "000000000000";
                }
                bssid = bssid.replace(":", "");
                if (bssid.length() != 12) {
                    bssid = "000000000000";
                }
                int signalLevel = Math.abs(wif.getRssi());
                if (signalLevel >= 10 && signalLevel <= 99) {
                    result = bssid + signalLevel;
                }
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "[getWm][Exception]" + e);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getCellId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        try {
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.debug(TAG, "getCellId but no location permission");
                return -1;
            }
            CellLocation loc = tm.getCellLocation();
            if (loc instanceof GsmCellLocation) {
                return ((GsmCellLocation) loc).getCid();
            } else if (loc instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) loc).getBaseStationId();
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getCellId" + e.getMessage());
            }
        }
        return -1;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation(Context context, LocationListener listener) {
        if (context == null) {
            Logger.logError(TAG, "getLocationInfo params error");
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Logger.logError(TAG, "getLocationInfo location manager is null");
            return null;
        }
        if (!isLocationAvailable(locationManager)) {
            Logger.logError(TAG, " location manager is not available");
            return null;
        }
        String provider;
        List<String> allProviders = locationManager.getAllProviders();
        // The network provider wins whenever it is listed and enabled; otherwise getBestProvider
        // picks among enabled providers only, and may return null.
        if (allProviders != null && allProviders.contains(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            provider = locationManager.getBestProvider(createCriteria(), true);
        }
        int hasCoraser = context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(),
                Process.myUid());
        if (hasCoraser != PackageManager.PERMISSION_GRANTED) {
            Logger.logError(TAG, "Device has no ACCESS_COARSE_LOCATION");
            return null;
        }
        Location location = null;
        if (!TextUtils.isEmpty(provider)) {
            try {
                if (listener != null) {
                    // Requests updates at least 600000 ms (10 minutes) apart and only after 1000
                    // metres of movement.
                    locationManager.requestLocationUpdates(provider, 10 * 60 * 1000, 1000, listener);
                }
                location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    Logger.logError(TAG, " location last know location is null");
                    return null;
                }
            } catch (Exception e) {
                if (Constants.debugEnabled) {
                    Logger.logError(TAG, "getLocation" + e.getMessage());
                }
                return null;
            }
        } else {
            Logger.logError(TAG, " location get provider is null");
            return null;
        }
        return location;
    }

    /**
     * Mirrors getCellId but returns the GSM location area code or the CDMA network id. It catches
     * Exception rather than Throwable, so errors propagate.
     */
    public int getLac(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        try {
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.debug(TAG, "getLac but no location permission");
                return -1;
            }
            CellLocation loc = tm.getCellLocation();
            if (loc instanceof GsmCellLocation) {
                return ((GsmCellLocation) loc).getLac();
            } else if (loc instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) loc).getNetworkId();
            }
        } catch (Exception e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getLac Exception" + e.getMessage());
            }
        }
        return -1;
    }

    /**
     * Above API 22 this returns an empty object unless fine or coarse location is granted. Every
     * value is stored as a string, and the _t keys hold the current time in milliseconds. With no
     * location, gps_s, gps_r, lat and lon are "0" and gps_t is the current time. A failure
     * part-way returns the keys already put.
     */
    public JSONObject getLocationInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED) {
                    Logger.logError(TAG, "getLocationInfo permission deny");
                    return jsonObject;
                }
            }
            // Each call passes a new LocationChangeListener to getLocation, which registers it for
            // updates.
            Location location = getLocation(context, new LocationChangeListener(this));

            jsonObject.put("bt", getTowerInfo(context));
            jsonObject.put("bt_t", String.valueOf(System.currentTimeMillis()));

            jsonObject.put("wf", getWifiScanInfo(context));
            jsonObject.put("wf_t", String.valueOf(System.currentTimeMillis()));

            jsonObject.put("wm", getConnectedWifiInfo(context));
            jsonObject.put("gps_s", String.valueOf(location == null ? "0" : location.getSpeed()));
            jsonObject.put("gps_r", String.valueOf(location == null ? "0" : location.getAccuracy()));
            jsonObject.put("lat", String.valueOf(location == null ? "0" : location.getLatitude()));
            jsonObject.put("lon", String.valueOf(location == null ? "0" : location.getLongitude()));
            jsonObject.put("gps_t", String.valueOf(location == null ? System.currentTimeMillis() : location.getTime()));
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getLocationInfo error" + e.getMessage());
            }
        }
        return jsonObject;
    }

    /**
     * Falls back to the SIM operator when the network operator is empty. The result is "" when
     * there is no telephony manager and may otherwise be empty; callers test it with
     * TextUtils.isEmpty.
     */
    public String getNetworkOperator(Context context) {
        String operator = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            operator = tm.getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                operator = tm.getSimOperator();
            }
        }
        return operator;
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public String getTowerInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String value = "";
        try {
            String operator = getNetworkOperator(context);
            int mcc = -1;
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                // mcc stays -1 when the operator is three characters or fewer. No cell then passes
                // the mcc ≥ 0 test, so the first listed cell is used.
                mcc = Integer.parseInt(operator.substring(0, 3));
            }
            int mnc, lac, cid, ss;
            mnc = lac = cid = ss = -1;
            List<String> cellInfos = new ArrayList<>();
            List<CellInfo> allCellInfo = tm.getAllCellInfo();
            if (allCellInfo != null && allCellInfo.size() > 0) {
                for (CellInfo cInfo : allCellInfo) {
                    if (cInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cInfo;
                        CellIdentityCdma identityCdma = cellInfoCdma.getCellIdentity();
                        // Gsm&Cdma LAC => MNC
                        mnc = identityCdma.getSystemId();
                        // For CDMA, the network id fills the lac slot and the base station id the
                        // cid slot; for LTE, the tracking area code and cell identity fill them.
                        lac = identityCdma.getNetworkId();
                        cid = identityCdma.getBasestationId();
                        ss = cellInfoCdma.getCellSignalStrength().getCdmaDbm();
                    } else if (cInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cInfo;
                        CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        mnc = cellIdentityGsm.getMnc();
                        lac = cellIdentityGsm.getLac();
                        cid = cellIdentityGsm.getCid();
                        ss = cellInfoGsm.getCellSignalStrength().getDbm();
                    } else if (cInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cInfo;
                        CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                        mnc = cellIdentityLte.getMnc();
                        lac = cellIdentityLte.getTac();
                        cid = cellIdentityLte.getCi();
                        ss = cellInfoLte.getCellSignalStrength().getDbm();
                    } else if (cInfo instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cInfo;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                            mnc = cellIdentityWcdma.getMnc();
                            lac = cellIdentityWcdma.getLac();
                            cid = cellIdentityWcdma.getCid();
                            ss = cellInfoWcdma.getCellSignalStrength().getDbm();
                        }
                    } else {
                        Logger.debug(TAG, "get CellInfo error");
                        // Cells of an unrecognised type are skipped and added to neither the list
                        // nor the choice.
                        continue;
                    }
                    String info = mcc + "," + mnc + "," + lac + "," + cid + "," + ss;
                    cellInfos.add(info);
                    boolean isConnected = cInfo.isRegistered();
                    if (mcc >= 0 && lac >= 0 && lac <= 65535 && cid >= 1 && isConnected == true) {
                        // Only the first qualifying cell is kept; later matches do not replace it.
                        if (TextUtils.isEmpty(value)) {
                            value = info;
                        }
                    }
                }
                if (TextUtils.isEmpty(value)) {
                    if (cellInfos.size() > 0) {
                        value = cellInfos.get(0);
                    }
                }
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "get tower info error:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(value)) {
            // Reached when no cells were reported, none could be formatted or an exception
            // occurred. The fallback format puts mcc and mnc as strings and the signalStrength
            // field last.
            value = getCellInfo(context);
        }
        if (Constants.debugEnabled) {
            Logger.debug(TAG, "get tower info:" + value);
        }
        return value;
    }

}
