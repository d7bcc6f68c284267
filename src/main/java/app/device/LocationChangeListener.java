/*
 * Receives LocationManager callbacks for a LocationInfoCollector and only logs each event, under
 * the collector's tag, when debug logging is enabled. No callback changes state or stores data.
 */
package app.device;

import app.common.log.Logger;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.http.Constants;

/**
 * 作用：位置监听器
 */
public class LocationChangeListener implements LocationListener {

    /**
     * Kept from construction; none of the callbacks read it.
     */
    public final LocationInfoCollector collector;

    public LocationChangeListener(LocationInfoCollector locationInfoCollector) {
        this.collector = locationInfoCollector;
    }

    /**
     * The delivered location is logged and dropped; LocationInfoCollector reads position through
     * getLastKnownLocation instead.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (Constants.debugEnabled) {
            Logger.info(LocationInfoCollector.getTag(), "onLocationChanged location = " + location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (Constants.debugEnabled) {
            Logger.info(LocationInfoCollector.getTag(), "onProviderDisabled  provider = " + provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (Constants.debugEnabled) {
            Logger.info(LocationInfoCollector.getTag(), "onProviderEnabled  provider = " + provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (Constants.debugEnabled) {
            Logger.info(LocationInfoCollector.getTag(), "onStatusChanged status = " + status);
        }
    }
}
