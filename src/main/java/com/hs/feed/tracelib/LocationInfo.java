/*
 * Gathers a snapshot of where the device is and returns it as a JSONObject of strings through
 * getLocationInfo, combining cell tower data, nearby Wi-Fi scan results, the connected access
 * point and the last known fix from LocationManager. Callers reach the single instance through
 * get(). init starts a background thread that records one GSM signal value into the shared rssi
 * field and requests a Wi-Fi scan, so later reads of rssi and of the scan results can pick those
 * up. getTowerInfo prefers a registered cell from getAllCellInfo and falls back to the older
 * CellLocation values through getCellInfo. registerLocListener and unregisterLocListener add and
 * remove location updates, and unint drops the cached managers.
 */
package com.hs.feed.tracelib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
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
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.github.library.KLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class LocationInfo {

    public static final String TAG = "LocationInfo";
    public TelephonyManager mTelephonyManager;
    /**
     * Written only by the listener thread started in scanRssi and read by getCellInfo; it stays
     * null until the first signal callback, so readers must treat empty as unknown.
     */
    public String rssi;
    /**
     * Fetched lazily by getWf, getWm and scanWifi whenever it is null; unint resets it so the next
     * use fetches it again.
     */
    public WifiManager wifiManager;
    private LocationInfo() {
    }

    /**
     * Returns the instance built when LocationInfoInner is first loaded, so every caller shares
     * rssi, the cached managers and lastScanTime.
     */
    public static LocationInfo get() {
        return LocationInfoInner.mInner;
    }

    /**
     * Holds SystemClock.elapsedRealtime() in milliseconds at the last startScan; starting from 0
     * means the first scanWifi scans unless under 30 s have passed since boot.
     */
    public long lastScanTime = 0;

    /**
     * 基站信息 mcc,mnc,lac,cid,rssi
     */

    private String getCellInfo(Context context) {
        // Builds "mcc,mnc,lac,cid,rssi" from the legacy cell location; for operator "46000" mcc is
        // "460" and mnc is "00". Any throw leaves the result as "".
        String s = "";
        try {
            String mcc = "";
            String mnc = "";

            String networkOperator = getSimOperator(context);
            // An operator of 3 characters or fewer leaves mcc and mnc empty, giving a string that
            // starts with ",,".
            if (!TextUtils.isEmpty(networkOperator) &&
                    networkOperator.length() > 3) {
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3);
            }

             // getLac and getCellId contribute -1 when no GSM or CDMA location is available, and
             // rssi becomes "0" until scanRssi has seen a callback.
             s = mcc + "," +
                    mnc + "," +
                    getLac(context) + "," +
                    getCellId(context) + "," +
                    (TextUtils.isEmpty(rssi) ? "0" : rssi);
        } catch (Throwable e) {
            KLog.d(TAG, "getCellInfo", e);
        }
        return s;
    }


    /**
     * 获取最优的定位方式
     */
    private Criteria getCriteria() {
        // Used only by getLocation when the network provider is absent or disabled, to choose an
        // enabled coarse, low-power, free provider.
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        c.setSpeedRequired(false);//不要求速度
        c.setCostAllowed(false);// 不允许有花费
        c.setBearingRequired(false);//不要求方位信息
        c.setAltitudeRequired(false);//不要求海拔信息
        c.setPowerRequirement(Criteria.POWER_LOW);// 低功耗
        return c;
    }

    /**
     * 获取周围wifi信息
     */
    private String getWf(Context context) {
        // Joins every scan result as a 12-character BSSID without colons plus a two-digit absolute
        // level, separated by "+"; "aa:bb:cc:dd:ee:ff" at -67 dBm becomes "aabbccddeeff67". It
        // returns "" when there are no results or on any throw.
        String wf = "";
        try {
            if(wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                int count = 1;
                for (ScanResult e : scanResults) {
                    String bssid = e.BSSID;
                    if (TextUtils.isEmpty(bssid)) {
                        bssid = "000000000000";
                    }
                    bssid = bssid.replace(":", "");
                    // Any BSSID that is not 12 characters once colons are removed is replaced by
                    // twelve zeros, so every entry keeps a fixed width of 14 characters.
                    if (bssid.length() != 12) {
                        bssid = "000000000000";
                    }

                    int level = Math.abs(e.level);
                    String sl = "00";
                    // Levels such as -5 or -100 fall outside 10 to 99 and are written as "00" to
                    // keep the two-digit width.
                    if (level >= 10 && level <= 99) {
                        sl = level + "";
                    }

                    // count is the 1-based position, so only the final entry is written without a
                    // trailing "+".
                    if (count == scanResults.size()) {
                        wf = wf +
                                bssid +
                                sl;
                    } else {
                        wf = wf +
                                bssid +
                                sl + "+";
                    }
                    count++;
                }
            }
        } catch (Throwable e) {
            KLog.d(TAG, "[getWf][Exception]" + e);
        }
        return wf;
    }

    /**
     * 获取当前连接的wifi信息
     */
    private String getWm(Context context) {
        // Uses the same BSSID-plus-level format as getWf for the connected access point, but
        // yields "" instead of "00" when the absolute RSSI is outside 10 to 99.
        String wm = "";
        try {
            if(wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBSSID();
                if (TextUtils.isEmpty(bssid)) {
                    bssid = "000000000000";
                }
                bssid = bssid.replace(":", "");
                if (bssid.length() != 12) {
                    bssid = "000000000000";
                }

                int level = Math.abs(wifiInfo.getRssi());
                if (level >= 10 && level <= 99) {
                    wm = bssid + level;
                }
            }
        } catch (Throwable e) {
            KLog.d("LBS", "[getWm][Exception]" + e);
        }
        return wm;
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    private boolean isLocationEnabled(LocationManager locationManager) {
        // Counts location as on when either the network or the GPS provider is enabled; other
        // providers are not checked.
        if (locationManager == null)
            return false;

        boolean networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (networkProvider || gpsProvider) return true;
        return false;
    }

    /**
     * Runs the listener on its own thread with a Looper because PhoneStateListener callbacks are
     * delivered through the Looper of the thread that creates it. The thread body does nothing
     * while mTelephonyManager is already set, so only the first init after construction or unint
     * registers a listener.
     */
    private void scanRssi(final Context context) {
        try {
            new Thread(new WorkRunnable() {
                @Override
                public void doWork() {
                    if (mTelephonyManager == null) {
                        // Must run before the listener is constructed so it binds to this thread's
                        // Looper instead of failing for lack of one.
                        Looper.prepare();
                        mTelephonyManager = (TelephonyManager) context.getSystemService
                                (Context.TELEPHONY_SERVICE);
                        // 获取信号强度
                        mTelephonyManager.listen(new PhoneStateListener() {
                            // 监听信号强度
                            @Override
                            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                                super.onSignalStrengthsChanged(signalStrength);
                                try {

                                    // getGsmSignalStrength returns 99 when the value is unknown,
                                    // and then rssi keeps its previous value; the listener
                                    // unregisters and quits after this first callback whatever the
                                    // value was.
                                    if (signalStrength.getGsmSignalStrength() != 99) {
                                        rssi = String.valueOf(signalStrength.getGsmSignalStrength());
                                    }
                                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                            .listen(this, PhoneStateListener.LISTEN_NONE);
                                    // Quitting makes Looper.loop() below return, which ends the
                                    // worker thread.
                                    Looper.myLooper().quit();


                                } catch (Throwable e) {
                                    KLog.d(TAG, "Throwable", e);
                                }
                            }
                        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                        // Blocks this thread, delivering signal callbacks, until the listener
                        // quits the Looper.
                        Looper.loop();
                    }
                }
            }).start();
        } catch (Throwable e) {
            KLog.d(TAG, "scanRssi Throwable", e);
        }
    }

    private void scanWifi(final Context context) {
        try {
            if(wifiManager == null) {
                wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
            // Requests a new scan only when more than 30 000 ms have passed since the last one;
            // getWf reads whatever results are available, which may come from an earlier scan.
            long now = SystemClock.elapsedRealtime();

            if(now - lastScanTime > 30 * 1000) {
                lastScanTime = SystemClock.elapsedRealtime();
                wifiManager.startScan();
            }
        } catch (Throwable e) {
            KLog.d(TAG, "scanWifi", e);
        }
    }

    /**
     * Returns the GSM cell ID or the CDMA base station ID, and -1 when telephony is missing, the
     * location is another type or null, or the call throws.
     */
    public int getCellId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }

        try {
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                return ((GsmCellLocation) cellLocation).getCid();
            } else if (cellLocation instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) cellLocation).getBaseStationId();
            }
        } catch (Throwable e) {
            KLog.d(TAG, "getCellId", e);
        }
        return -1;
    }

    /**
     * Reverse-geocodes the location and returns the locality of the first match, or "" when there
     * is no match or the lookup throws IOException; location must be non-null, and getLocality
     * itself can return null.
     */
    public String getCity(Context context, Location location) {
        Geocoder geoCoder = new Geocoder(context, Locale.getDefault());
        List<Address> p = null;
        try {
            p = geoCoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (p == null || p.size() == 0) {
            return "";
        } else {
            Address address = p.get(0);
            if (address == null) {
                return "";
            }
            return address.getLocality();
        }
    }

    /**
     * Mirrors getCellId: GSM location area code or CDMA network ID, and -1 in every other case.
     */
    public int getLac(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }

        try {
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation instanceof GsmCellLocation) {
                return ((GsmCellLocation) cellLocation).getLac();
            } else if (cellLocation instanceof CdmaCellLocation) {
                return ((CdmaCellLocation) cellLocation).getNetworkId();
            }
        } catch (Exception e) {
            KLog.d(TAG, "getLac Exception", e);
        }

        return -1;
    }

    /**
     * Returns the last known fix from one chosen provider, or null at the first failed check: no
     * context, no location service, both providers off, no coarse permission, no provider, or no
     * cached fix.
     */
    public Location getLocation(Context context, LocationListener listener) {
        if (context == null) {
            KLog.d(TAG, "getLocationInfo params error");

            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService
                (Context.LOCATION_SERVICE);
        if (locationManager == null) {
            KLog.d(TAG, "getLocationInfo location manager is null");
            return null;
        }


        if (!isLocationEnabled(locationManager)) {
            KLog.d(TAG, " location manager is not available");
            return null;
        }

        List<String> providers = locationManager.getAllProviders();
        String provider = null;
        // The network provider is preferred whenever it exists and is enabled; otherwise
        // getBestProvider picks among enabled providers that fit getCriteria, and may return null.
        if (providers != null && providers.contains(LocationManager.NETWORK_PROVIDER) &&
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            provider = locationManager.getBestProvider(getCriteria(), true);
        }


        // The permission check follows provider selection but comes before any request to
        // LocationManager that needs it.
        if(context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED){
            KLog.d(TAG, "Device has no ACCESS_COARSE_LOCATION");
            return null;
        }

        if(TextUtils.isEmpty(provider)) {
            KLog.d(TAG, " location get provider is null");
            return null;
        }

        if (listener != null) {
            // Registers for updates at most every 600 000 ms (10 minutes) and after 1000 m of
            // movement; this happens before the last known fix is read, so the listener stays
            // registered even when null is returned.
            locationManager.requestLocationUpdates(provider, 10 * 1000 * 60, 1000, listener);
        }

        Location loc = locationManager.getLastKnownLocation(provider);
        if (loc == null) {
            KLog.d(TAG, " location last know location is null");
            return null;
        }

        return loc;
    }

    /**
     * Returns an empty object when permission is denied and a partly filled one if a put throws
     * part way. Without a fix, speed, accuracy, latitude and longitude are "0" and gps_t is the
     * current time.
     */
    public JSONObject getLocationInfo(Context context) {
        JSONObject locationInfo = new JSONObject();

        try {
            // checkSelfPermission exists only from API 23, so older devices skip the check and
            // rely on install-time permissions.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        KLog.d(TAG, "getLocationInfo permission deny");
                        return locationInfo;
                    }
                }
            }

            // Passing null means no updates are registered; only the cached last known fix is
            // read.
            Location loc = getLocation(context,null);
            locationInfo.put("bt", getTowerInfo(context));
            // bt_t and wf_t are the collection time in epoch milliseconds, not the age of the cell
            // or scan data.
            locationInfo.put("bt_t", String.valueOf((System.currentTimeMillis())));
            locationInfo.put("wf", getWf(context));
            locationInfo.put("wf_t", String.valueOf((System.currentTimeMillis())));
            locationInfo.put("wm", getWm(context));
            locationInfo.put("gps_s", String.valueOf(loc == null ? "0" : loc.getSpeed()));
            locationInfo.put("gps_r", String.valueOf(loc == null ? "0" : loc.getAccuracy()));
            locationInfo.put("lat", String.valueOf(loc == null ? "0" : loc.getLatitude()));
            locationInfo.put("lon", String.valueOf(loc == null ? "0" : loc.getLongitude()));
            locationInfo.put("gps_t", String.valueOf(loc == null ? System.currentTimeMillis() : loc.getTime()));
        } catch (Throwable e) {
            KLog.d(TAG, "getLocationInfo error", e);
        }

        return locationInfo;
    }


    /**
     * Returns the MCC+MNC numeric string of the registered network, falling back to the SIM
     * operator when that is empty, and "" when telephony is unavailable.
     */
    public String getSimOperator(Context context) {
        String simOperator = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (tm != null) {
            simOperator = tm.getNetworkOperator();
            if (TextUtils.isEmpty(simOperator)) {
                simOperator = tm.getSimOperator();
            }
        }
        return simOperator;
    }

    /**
     * Formats each recognised cell from getAllCellInfo as "mcc,mnc,lac,cid,signal", with mcc taken
     * once from the operator string for every cell. It returns the first registered cell that
     * passes the range checks, otherwise the first cell listed, otherwise the legacy result from
     * getCellInfo.
     */
    public String getTowerInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }

        String towerInfo = "";
        try {
            int mcc = -1;
            int mnc = -1;
            int lac = -1;
            int cid = -1;
            int signal = -1;

            String networkOperator = getSimOperator(context);
            if (!TextUtils.isEmpty(networkOperator) &&
                    networkOperator.length() > 3) {
                // A non-numeric operator makes parseInt throw; the catch below then leaves
                // towerInfo empty and the legacy fallback is used.
                mcc = Integer.parseInt(networkOperator.substring(0, 3));
            }

            List<String> listStr = new ArrayList<String>();
            List<CellInfo> list = tm.getAllCellInfo();
            if (list != null && list.size() > 0) {
                Iterator<CellInfo> iterator = list.iterator();
                while (iterator.hasNext()) {
                    CellInfo cell = iterator.next();
                    if (cell instanceof CellInfoCdma) {
                        CellInfoCdma cellInfo = (CellInfoCdma) cell;
                        CellIdentityCdma identityCdma = cellInfo.getCellIdentity();
                        mnc = identityCdma.getSystemId();
                        lac = identityCdma.getNetworkId();
                        cid = identityCdma.getBasestationId();
                        CellSignalStrengthCdma strengthCdma = cellInfo.getCellSignalStrength();
                        signal = strengthCdma.getCdmaDbm();
                    } else if (cell instanceof CellInfoGsm) {
                        CellInfoGsm cellInfo = (CellInfoGsm) cell;
                        CellIdentityGsm identityGsm = cellInfo.getCellIdentity();
                        mnc = identityGsm.getMnc();
                        lac = identityGsm.getLac();
                        cid = identityGsm.getCid();
                        CellSignalStrengthGsm strengthGsm = cellInfo.getCellSignalStrength();
                        signal = strengthGsm.getDbm();
                    } else if (cell instanceof CellInfoLte) {
                        CellInfoLte cellInfo = (CellInfoLte) cell;
                        CellIdentityLte identityLte = cellInfo.getCellIdentity();
                        mnc = identityLte.getMnc();
                        lac = identityLte.getTac();
                        cid = identityLte.getCi();
                        CellSignalStrengthLte strengthLte = cellInfo.getCellSignalStrength();
                        signal = strengthLte.getDbm();
                    } else if (cell instanceof CellInfoWcdma) {
                        CellInfoWcdma cellInfo = (CellInfoWcdma) cell;
                        // Below API 18 this branch assigns nothing, so the item built below
                        // carries values set by an earlier cell in the loop, or -1 for the first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            CellIdentityWcdma identityWcdma = cellInfo.getCellIdentity();
                            mnc = identityWcdma.getMnc();
                            lac = identityWcdma.getLac();
                            cid = identityWcdma.getCid();
                            CellSignalStrengthWcdma strengthWcdma = cellInfo
                                    .getCellSignalStrength();
                            signal = strengthWcdma.getDbm();
                        }
                    } else {
                        KLog.d(TAG, "get CellInfo error");
                        // Unrecognised cell types are skipped and never reach listStr.
                        continue;
                    }

                    String item = mcc + "," +
                            mnc + "," +
                            lac + "," +
                            cid + "," +
                            signal;

                    listStr.add(item);

                    boolean isConnected = cell.isRegistered();
                    // A registered LTE cell with mcc 460, TAC 4660 and CI 123456 passes; the
                    // isEmpty test keeps the first passing cell, so later matches never replace
                    // it.
                    if (mcc >= 0 &&
                            (lac >= 0 && lac <= 65535)
                            && cid >= 1 && isConnected
                            && TextUtils.isEmpty(towerInfo)) {
                        towerInfo = item;
                    }
                }

                // When no registered cell passes the checks, the first recognised cell is used
                // anyway, even if it is not registered or has -1 fields.
                if (TextUtils.isEmpty(towerInfo) && listStr.size() > 0) {
                    towerInfo = listStr.get(0);
                }
            }
        } catch (Throwable e) {
            KLog.d(TAG, "get tower info error:", e);
        }

        // Also covers a null or empty cell list and any throw inside the loop.
        if (TextUtils.isEmpty(towerInfo)) {
            towerInfo = getCellInfo(context);
        }

        KLog.d(TAG, "get tower info:" + towerInfo);
        return towerInfo;
    }

    /**
     * Both calls return at once; rssi is set later on the listener thread, so a getLocationInfo
     * right after init may still report "0".
     */
    public void init(Context context) {
        scanRssi(context);
        scanWifi(context);
    }

    /**
     * Hands the listener the current last known location straight away, which can be null, and
     * always returns true; listener must be non-null or this call throws.
     */
    public boolean registerLocListener(Context context, LocationListener listener) {

        listener.onLocationChanged(getLocation(context,listener));

        return true;
    }

    /**
     * Clearing mTelephonyManager lets the next init start a new signal listener; rssi and
     * lastScanTime are kept, and no location listener is removed.
     */
    public void unint(Context context) {
        mTelephonyManager = null;
        wifiManager = null;
    }

    /**
     * 移除LocationListener
     *
     */
    public void unregisterLocListener(Context context, LocationListener listener) {
        if (context == null || listener == null)
            return;

        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // Removal is skipped only when there is no location service.
        if(locationManager == null) return;

        // Before API 23 there is no runtime check, so removal goes ahead directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                KLog.d(TAG, "Device has no ACCESS_COARSE_LOCATION");
                return;

            }
        }

        locationManager.removeUpdates(listener);
    }


    /**
     * Holder class for the singleton; mInner is created when this class is first used, which is
     * the first call to get().
     */
    static class LocationInfoInner {
        public static LocationInfo mInner = new LocationInfo();

        public LocationInfoInner() {
        }
    }
}
