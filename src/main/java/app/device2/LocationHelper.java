/*
 * Wraps one AMap location client set up for single, battery-saving fixes with Chinese address
 * text, and passes its results to registered LocationCallback objects. A caller registers with
 * addCallback and then calls requestUpdate. The SDK later calls onLocationChanged, which clears
 * the updating flag, keeps a successful fix in the static lastLocation and notifies a copy of the
 * callback set. Until that result arrives, the updating flag makes further requests return early.
 * release tears down the client and clears the singleton, so the next getInstance builds a new
 * helper, while lastLocation stays readable.
 */
package app.device2;

import android.content.pm.PackageManager;
import android.os.Process;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.AMapLocationClientOption;

import app.browser.core.SingletonHolder;
import app.common.log.Logger;

import java.util.HashSet;
import java.util.Locale;

/**
 * 地理位置查询
 */
public class LocationHelper implements AMapLocationListener {

    public final String tag;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption clientOption;
    public HashSet<LocationCallback> callbacks;
    /**
     * True from a started request until onLocationChanged runs; while it is true, requestUpdate
     * does nothing.
     */
    public boolean updating;
    public static LocationHelper instance;
    /**
     * Static, so the last good fix outlives release and is returned by getLastLocation on a newly
     * built helper.
     */
    public static AMapLocation lastLocation;

    public static final String secretKey = "YOUR_SECRET_KEY";
    public static final String secretIv  = "YOUR_SECRET_IV";

    public LocationHelper() {
        tag = LocationHelper.class.getSimpleName();
        locationClient = null;
        clientOption   = null;
        updating       = false;
        callbacks      = null;

        try {
            // The callback set is made before the client, so addCallback and removeCallback still
            // work if the client setup below throws.
            callbacks = new HashSet<LocationCallback>();
            locationClient = new AMapLocationClient(SingletonHolder.appContext);
            clientOption = new AMapLocationClientOption();
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // One location per startLocation call, so each requestUpdate leads to a single
            // onLocationChanged at most.
            clientOption.setOnceLocation(true);
            Locale.getDefault().getLanguage();
            clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
            locationClient.setLocationListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation under the class lock; after release clears instance, the next call
     * builds a fresh helper.
     */
    public static LocationHelper getInstance() {
        if(instance == null) {
            synchronized(LocationHelper.class) {
                if(instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    private boolean hasLocationPermission() {

        boolean hasPermission = false;
        try {
            // Both fine and coarse location must be granted; a missing context or any exception
            // from the check yields false.
            if (SingletonHolder.appContext != null && (SingletonHolder.appContext.checkPermission("android.permission.ACCESS_FINE_LOCATION",
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)&&(SingletonHolder.appContext.checkPermission("android.permission.ACCESS_COARSE_LOCATION",
                    Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)) {
                hasPermission = true;
            }
        } catch (Exception e) {
        }

        return hasPermission;
    }

    public void addCallback(LocationCallback callback) {
        // Synchronized on the set because onLocationChanged copies it under the same lock; adding
        // a callback that is already present changes nothing.
        synchronized(callbacks) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LocationCallback callback) {
        synchronized(callbacks) {
            callbacks.remove(callback);
        }
    }

    public void release() {
        // Empties the set but keeps it, so addCallback after release does not meet a null set.
        if(callbacks != null) callbacks.clear();

        if(locationClient != null) {
            locationClient.unregisterLocationListener(this);
            locationClient.onDestroy();
        }
        locationClient = null;
        clientOption   = null;
        instance       = null;
    }

    //location changed callback
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Cleared before the callbacks run, so a callback may call requestUpdate again from inside
        // onLocationReceived or onLocationFailed.
        updating = false;
        // Only a non-null location whose getErrorCode() is 0 is stored and delivered. Every other result
        // reaches onLocationFailed on all callbacks.
        HashSet<LocationCallback> snapshot;
        synchronized(callbacks) {
            // The callbacks run on this copy outside the lock, so one of them may add or remove
            // callbacks without disturbing the loop.
            snapshot = new HashSet<LocationCallback>(callbacks);
        }
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            lastLocation = amapLocation;
            Logger.debug(tag, "onLocationChanged_2 : " + amapLocation.getLatitude() + ", " + amapLocation.getLongitude() + ", " + amapLocation.getAccuracy());
            for(LocationCallback callback : snapshot) {
                callback.onLocationReceived(amapLocation);
            }
        } else {
            for(LocationCallback callback : snapshot) {
                callback.onLocationFailed();
            }
        }
    }

    public void requestUpdate() {
        if(updating) {
            Logger.debug(tag, "updating, return");
            return;
        }
        if(!hasLocationPermission()) {
            Logger.debug(tag, "no location permission, return");
            return;
        }
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
        Logger.debug(tag, "update location");
        // Set only after startLocation returns, and it stays true until onLocationChanged clears
        // it.
        updating = true;
    }

    public AMapLocation getLastLocation() {
        return lastLocation;
    }

}
