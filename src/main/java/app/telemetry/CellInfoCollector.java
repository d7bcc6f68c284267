/*
 * Gathers a snapshot of the device's radio surroundings: the serving or nearby cell tower, Wi-Fi
 * scan results, the connected access point and the last known location. It packs them into comma-
 * or plus-joined strings and a JSON object. The single shared instance caches a WifiManager
 * between calls and holds extraInfo, a signal value written from outside through setExtraInfo and
 * read only when the tower string is built from the legacy CellLocation path. getLocationInfo is
 * the main entry: it checks location permission, then calls getLocation, getCellTowerInfo and the
 * two Wi-Fi formatters in turn. startScanning only requests work; the RSSI task and the Wi-Fi scan
 * report back later through extraInfo and the system scan list.
 */
package app.telemetry;

import app.common.log.Logger;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.SystemClock;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.device.PermissionUtil;
import app.http.Constants;

public class CellInfoCollector {

    /**
     * Log tag for this class; LocationCallback and SignalStrengthListener reach it through getTag.
     */
    public static final String TAG = "q";

    /**
     * SystemClock.elapsedRealtime value, in milliseconds, recorded when startScan was last
     * requested; zero until the first request.
     */
    public long lastScanTime = 0L;

    /**
     * Written and read only through reset and the static accessors; the lookup methods fetch their
     * own TelephonyManager from the Context instead.
     */
    public TelephonyManager telephonyManager;
    /**
     * Fifth field of the fallback tower string. SignalStrengthListener fills it with the GSM
     * signal strength, and getCellInfoString writes "0" while it is null or empty.
     */
    public String extraInfo;
    /**
     * Fetched lazily from the Context by the Wi-Fi methods and then reused; reset clears it so the
     * next call looks it up again.
     */
    public WifiManager wifiManager;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization guarantees that happens once, even across threads.
     */
    static class InstanceHolder {
        public static CellInfoCollector INSTANCE = new CellInfoCollector();
    }

    /**
     * clear cached system services
     */
    public void reset(Context context) {
        // Only the cached service references are dropped; extraInfo and lastScanTime keep their
        // values, and the context argument is not read.
        this.telephonyManager = null;
        this.wifiManager = null;
    }

    /**
     * get Instance
     *
     * @return CellInfoCollector
     */
    public static CellInfoCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private, so other classes obtain the collector through getInstance.
     */
    private CellInfoCollector() {
    }


    /**
     * Builds the fallback tower string "mcc,mnc,lac,cid,extra" from the operator code and the
     * legacy CellLocation lookups. For operator "46000" the split gives mcc "460" and mnc "00"; a
     * code of three characters or fewer leaves both empty. getLac and getCellId return -1 without
     * telephony or permission, so a bare result looks like ",,-1,-1,0". Any throwable yields "".
     */
    private String getCellInfoString(Context context) {
        String cellInfo = "";
        try {
            String operator = getOperator(context);
            String mcc = "";
            String mnc = "";
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                mcc = operator.substring(0, 3);
                mnc = operator.substring(3);
            }
            int lac = getLac(context);
            int cid = getCellId(context);
            cellInfo = mcc + "," + mnc + "," + lac
                    + "," + cid + "," + (TextUtils.isEmpty(this.extraInfo) ? "0" : this.extraInfo);
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getCellInfo" + e.getMessage());
            }
        }
        return cellInfo;
    }

    /**
     * get operator string
     */
    public String getOperator(Context context) {
        String operator = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The registered network's numeric code is preferred, and the SIM operator code is
            // used when the network reports none. The result is "" when the telephony service is
            // missing.
            operator = tm.getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                operator = tm.getSimOperator();
            }
        }
        return operator;
    }

    /**
     * get tower info
     */
    public String getCellTowerInfo(Context context) {
        // Formats every CDMA, GSM, LTE or WCDMA entry of getAllCellInfo as "mcc,mnc,lac,cid,dbm".
        // The result is the first registered entry with mcc of at least 0, lac in 0..65535 and cid
        // of at least 1. Failing that, it is the first formatted entry. If nothing was formatted
        // or the walk threw, the getCellInfoString result is used instead.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return "";
        String cellTowerInfo = "";
        try {
            // mcc comes from the operator string, not from the cell entries, so every formatted
            // entry carries the same value; it is -1 when the operator code is too short.
            int mcc = -1;
            String operator = getOperator(context);
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                mcc = Integer.parseInt(operator.substring(0, 3));
            }
            List<String> cellInfoList = new ArrayList<String>();
            // These are declared outside the loop and so carry over between entries; a WCDMA entry
            // on an API level below JELLY_BEAN_MR2 is formatted with the previous entry's values,
            // or with -1 if it comes first.
            int mnc = -1;
            int lac = -1;
            int cid = -1;
            int signalStrength = -1;
            List<CellInfo> nearbyCellList = tm.getAllCellInfo();
            if (nearbyCellList != null && nearbyCellList.size() > 0) {
                for (CellInfo info : nearbyCellList) {
                    if (info instanceof CellInfoCdma) {
                        CellInfoCdma cdma = (CellInfoCdma) info;
                        CellIdentityCdma identityCdma = cdma.getCellIdentity();
                        // For CDMA, the system id, network id and base station id fill the mnc,
                        // lac and cid slots.
                        mnc = identityCdma.getSystemId();
                        lac = identityCdma.getNetworkId();
                        cid = identityCdma.getBasestationId();
                        signalStrength = cdma.getCellSignalStrength().getCdmaDbm();
                    } else if (info instanceof CellInfoGsm) {
                        CellInfoGsm gsm = (CellInfoGsm) info;
                        CellIdentityGsm identityGsm = gsm.getCellIdentity();
                        mnc = identityGsm.getMnc();
                        lac = identityGsm.getLac();
                        cid = identityGsm.getCid();
                        signalStrength = gsm.getCellSignalStrength().getDbm();
                    } else if (info instanceof CellInfoLte) {
                        CellInfoLte lte = (CellInfoLte) info;
                        CellIdentityLte identityLte = lte.getCellIdentity();
                        mnc = identityLte.getMnc();
                        // LTE has no LAC; its tracking area code goes into the lac slot, and its
                        // cell identity into cid.
                        lac = identityLte.getTac();
                        cid = identityLte.getCi();
                        signalStrength = lte.getCellSignalStrength().getDbm();
                    } else if (info instanceof CellInfoWcdma) {
                        CellInfoWcdma wcdma = (CellInfoWcdma) info;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
                            mnc = identityWcdma.getMnc();
                            lac = identityWcdma.getLac();
                            cid = identityWcdma.getCid();
                            signalStrength = wcdma.getCellSignalStrength().getDbm();
                        }
                    } else {
                        // Unrecognised cell types are skipped, so they never enter the list.
                        Logger.debug(TAG, "get CellInfo error");
                        continue;
                    }

                    String cellInfo = mcc + "," + mnc + "," + lac
                            + "," + cid + "," + signalStrength;
                    cellInfoList.add(cellInfo);
                    boolean isRegisted = info.isRegistered();
                    // The isEmpty test keeps the first qualifying entry rather than the last.
                    // Example: a registered "460,0,4097,123456,-95" qualifies, while a registered
                    // entry with lac 70000, or any unregistered one, can be picked only by the
                    // first-entry fallback below.
                    if (mcc >= 0 && lac >= 0 && lac <= 65535 && cid >= 1 && isRegisted
                            && TextUtils.isEmpty(cellTowerInfo)) {
                        cellTowerInfo = cellInfo;
                    }
                }
                if (TextUtils.isEmpty(cellTowerInfo) && cellInfoList.size() > 0) {
                    cellTowerInfo = cellInfoList.get(0);
                }
            }
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG,
                        "get tower info error:" + ex.getMessage());
            }
        }
        // Reached when there were no nearby cells, none could be formatted, or the walk threw; the
        // legacy single-cell lookup then supplies the answer, which may itself be "".
        if (TextUtils.isEmpty(cellTowerInfo)) {
            cellTowerInfo = getCellInfoString(context);
        }
        if (Constants.debugEnabled) {
            Logger.debug(TAG, "get tower info:" + cellTowerInfo);
        }
        return cellTowerInfo;
    }

    /**
     * get wifi info
     */
    @SuppressLint("MissingPermission")
    private String getWifiScanString(Context context) {
        // Joins every scan result as a colon-free BSSID followed by a two-digit RSSI, separated by
        // "+". Example: aa:bb:cc:dd:ee:ff at -67 dBm becomes "aabbccddeeff67". Every entry is
        // fourteen characters, because bad BSSIDs become twelve zeros and RSSI outside 10..99
        // becomes "00". A throwable returns whatever was built before it.
        String wifiInfo = "";
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            List<ScanResult> wifiList = wifiManager.getScanResults();
            if (wifiList != null && wifiList.size() > 0) {
                // Counting from 1 lets the last entry, where size equals the list size, skip the
                // trailing "+".
                int size = 1;
                for (ScanResult scanResult : wifiList) {
                    String bssid = scanResult.BSSID;
                    if (TextUtils.isEmpty(bssid)) {
                        bssid = "000000000000";
                    }
                    bssid = bssid.replace(":", "");
                    if (bssid.length() != 12) {
                        bssid = "000000000000";
                    }
                    // The sign is dropped, so -67 and 67 both become 67.
                    int rssiInt = scanResult.level < 0 ? -scanResult.level : scanResult.level;
                    String rssi = "00";
                    if (rssiInt >= 10 && rssiInt <= 99) {
                        rssi = rssiInt + "";
                    }
                    if (size == wifiList.size()) {
                        wifiInfo += bssid + rssi;
                    } else {
                        wifiInfo += bssid + rssi + "+";
                    }
                    size++;
                }

            }
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "[getWf][Exception]" + ex);
            }
        }
        return wifiInfo;
    }

    /**
     * get linked wifi info
     */
    @SuppressLint("MissingPermission")
    private String getWifiConnectionString(Context context) {
        // Formats the connected access point as BSSID plus RSSI magnitude, with the same
        // twelve-zero substitution as the scan string. Unlike the scan string, an RSSI outside
        // 10..99 gives an empty result rather than "00".
        String wifiInfo = "";
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wifiConnection = wifiManager.getConnectionInfo();
            if (wifiConnection != null) {
                String bssid = wifiConnection.getBSSID();
                if (TextUtils.isEmpty(bssid)) {
                    bssid = "000000000000";
                }
                bssid = bssid.replace(":", "");
                if (bssid.length() != 12) {
                    bssid = "000000000000";
                }
                int rssiInt = wifiConnection.getRssi() < 0 ? -wifiConnection.getRssi() : wifiConnection.getRssi();
                if (rssiInt >= 10 && rssiInt <= 99) {
                    wifiInfo = bssid + rssiInt;
                }

            }
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "[getWm][Exception]" + ex);
            }
        }
        return wifiInfo;
    }

    /**
     * start a rssi scan operation
     *
     * @see SignalStrengthListener
     */
    private void startRssiScan(Context context) {
        // Returns at once: the task gets this collector and runs on a new thread.
        // SignalStrengthListener, which holds such a task, writes the GSM signal into that task's
        // collector. A failure to start the thread is only logged.
        try {
            new Thread(new RssiScanTask(this, context)).start();
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG,
                        "scanRssi Throwable" + ex.getMessage());
            }
        }
    }

    /**
     * Stores the request time in lastScanTime before calling startScan. Results are read later
     * through getScanResults in getWifiScanString, not here.
     */
    private void startWifiScan(Context context) {
        try {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            if (SystemClock.elapsedRealtime() - lastScanTime > 0L) {
                lastScanTime = SystemClock.elapsedRealtime();
                wifiManager.startScan();
            }
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG,
                        "scanWifi" + ex.getMessage());
            }
        }
    }

    /**
     * collect tower, wifi and location info
     */
    public JSONObject getLocationInfo(Context context) {
        // Keys: bt is the tower string, wf the scan list and wm the connected access point. bt_t
        // and wf_t are wall-clock milliseconds taken as each part is built. gps_s, gps_r, lat, lon
        // and gps_t hold the speed, accuracy, coordinates and fix time of the last known location.
        // Without a location the numeric fields become "0" and gps_t the current time. A throwable
        // leaves the keys written so far.
        JSONObject retObj = new JSONObject();
        try {
            // Above API 22, the result is an empty object unless fine or coarse location is
            // granted; 0 is PackageManager.PERMISSION_GRANTED.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                    && (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0 &&
                    context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0)) {
                Logger.logError(TAG, "getLocationInfo permission deny");
                return retObj;
            }
            // A new callback is created on each call, and getLocation registers it for periodic
            // updates before reading the last known fix.
            Location location = getLocation(context, new LocationCallback(this));
            retObj.put("bt", getCellTowerInfo(context));
            retObj.put("bt_t", String.valueOf(System.currentTimeMillis()));
            retObj.put("wf", getWifiScanString(context));
            retObj.put("wf_t", String.valueOf(System.currentTimeMillis()));
            retObj.put("wm", getWifiConnectionString(context));

            retObj.put("gps_s", String.valueOf(location == null ? "0" : location.getSpeed()));
            retObj.put("gps_r", String.valueOf(location == null ? "0" : location.getAccuracy()));
            retObj.put("lat", String.valueOf(location == null ? "0" : location.getLatitude()));
            retObj.put("lon", String.valueOf(location == null ? "0" : location.getLongitude()));
            retObj.put("gps_t", String.valueOf(location == null ? System.currentTimeMillis() : location.getTime()));
        } catch (Throwable ex) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getLocationInfo error" + ex.getMessage());
            }
        }
        return retObj;
    }

    /**
     * get the current location and pass it to the listener
     */
    public boolean notifyLocation(Context context, LocationListener listener) {
        // getLocation first registers this same listener for updates. The listener then gets the
        // cached fix synchronously, which is null when no provider or fix is available. The return
        // value is always true.
        Location location = getLocation(context, listener);
        listener.onLocationChanged(location);
        return true;
    }

    /**
     * Both scans are only requested here; their results appear later through extraInfo and the
     * Wi-Fi scan list.
     */
    public void startScanning(Context context) {
        startRssiScan(context);
        startWifiScan(context);
    }

    /**
     * Reads the serving cell's area code from the legacy CellLocation API: the LAC for GSM, or the
     * network id for CDMA. -1 means no telephony service, no coarse location permission, a null or
     * other CellLocation type, or an exception.
     */
    public int getLac(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return -1;
        int val = -1;
        try {
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.debug(TAG, "getLac but no location permission");
                return val;
            }
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation =
                        (GsmCellLocation) cellLocation;
                val = gsmCellLocation.getLac();
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                val = cdmaLocation.getNetworkId();
            }
        } catch (Exception e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getLac Exception" + e.getMessage());
            }
        }
        return val;
    }

    /**
     * Obtain current geographic information
     *
     * @param locationListener If locationListener != null, location updates are requested for it
     */
    public Location getLocation(Context context, LocationListener locationListener) {
        // validate params
        if (context == null) {
            Logger.logError(TAG, "getLocationInfo params error");
            return null;
        }
        // A null service or disabled location (checked next) gives null before any provider is
        // chosen.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            Logger.logError(TAG, "getLocationInfo location manager is null");
            return null;
        }
        // Either the network or the GPS provider must be enabled.
        if (!isLocationAvailable(locationManager)) {
            Logger.logError(TAG, " location manager is not available");
            return null;
        }

        // get current provider
        String locationProvider = null;
        // The network provider is used whenever it exists and is enabled. Otherwise
        // getBestProvider picks an enabled provider that meets the coarse, low-power, no-cost
        // criteria, and it may return null, which is caught below.
        List<String> providers = locationManager.getAllProviders();
        if (providers != null
                && providers.contains(LocationManager.NETWORK_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Criteria criteria = createCriteria();
            locationProvider = locationManager.getBestProvider(criteria, true);
        }

        // Without coarse location, requestLocationUpdates and getLastKnownLocation would throw
        // SecurityException, so null is returned first.
        if (context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process
                .myUid()) != PackageManager.PERMISSION_GRANTED) {
            Logger.logError(TAG, "Device has no ACCESS_COARSE_LOCATION");
            return null;
        }

        if (TextUtils.isEmpty(locationProvider)) {
            Logger.logError(TAG, " location get provider is null");
            return null;

        }
        Location bestLocation;
        try {
            // Updates are requested no more often than every 600000 ms (ten minutes) or 1000
            // metres of movement. The listener stays registered until removeLocationUpdates is
            // called with it.
            if (locationListener != null) {
                // register listener
                locationManager.requestLocationUpdates(locationProvider, 600000, 1000, locationListener);
            }

            // get location info
            bestLocation = locationManager.getLastKnownLocation(locationProvider);
            // The cached fix can be null or stale even after registering; a fresh fix reaches the
            // listener only later.
            if (bestLocation == null) {
                Logger.logError(TAG, " location last know location is null");
                return null;
            }
            return bestLocation;
        } catch (Exception e) {
            if (Constants.debugEnabled) {
                Logger.logError(TAG, "getLocation" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Unregisters a listener added by getLocation. Nothing happens when context or listener is
     * null, when neither network nor GPS is enabled, or on API 23 and up without coarse location.
     */
    public void removeLocationUpdates(Context context, LocationListener locationListener) {
        if (context == null || locationListener == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!isLocationAvailable(locationManager)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                Logger.debug(TAG, "Device has no ACCESS_COARSE_LOCATION");
                return;
            }
        }
        locationManager.removeUpdates(locationListener);
    }

    /**
     * True when network or GPS is enabled; other providers such as passive do not count.
     */
    private boolean isLocationAvailable(LocationManager locationManager) {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Used by getLocation only when the network provider is missing or disabled. It asks for
     * coarse accuracy and low power, with no cost and no speed, bearing or altitude.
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
     * Mirrors getLac: returns -1 without telephony or permission. For CDMA, the base station id
     * is returned.
     */
    public int getCellId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return -1;
        int val = -1;
        try {
            if (!PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.debug(TAG, "getCellId but no location permission");
                return val;
            }
            // Any CellLocation other than GSM or CDMA, including null, leaves -1. Unlike getLac,
            // this catch takes any Throwable, not only Exception.
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation =
                        (GsmCellLocation) cellLocation;
                val = gsmCellLocation.getCid();
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                val = cdmaLocation.getBaseStationId();
            }
        } catch (Throwable e) {
            if (Constants.debugEnabled) {
                Logger.debug(TAG, "getCellId" + e.getMessage());
            }
        }
        return val;
    }

    /**
     * Lets the listener classes log under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Called by SignalStrengthListener with the GSM signal strength; it returns the value it
     * stored.
     */
    public static String setExtraInfo(CellInfoCollector collector, String extraInfo) {
        collector.extraInfo = extraInfo;
        return extraInfo;
    }

    /**
     * Only writes the cached field; the lookup methods in this class never read it.
     */
    public static TelephonyManager setTelephonyManager(CellInfoCollector collector, TelephonyManager telephonyManager) {
        collector.telephonyManager = telephonyManager;
        return telephonyManager;
    }

    public static TelephonyManager getTelephonyManager(CellInfoCollector collector) {
        return collector.telephonyManager;
    }
}
