/*
 * Location listener that getLocationInfo creates and getLocation registers for periodic updates;
 * it keeps a final reference to the collector it was built for.
 */
package app.telemetry;

import app.common.log.Logger;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import app.http.Constants;

/**
 * Each callback only logs, and only when Constants.debugEnabled is set. No location or provider state is
 * kept.
 */
public class LocationCallback implements LocationListener {
    
    public final CellInfoCollector collector;
    
    public LocationCallback(CellInfoCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Also gets direct calls from notifyLocation when this listener is passed in; a null
        // location is logged as "null".
        if (Constants.debugEnabled) {
            Logger.info(CellInfoCollector.getTag(), "onLocationChanged location = " + location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (Constants.debugEnabled) {
            Logger.info(CellInfoCollector.getTag(),"onProviderDisabled  provider = " + provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (Constants.debugEnabled) {
            Logger.info(CellInfoCollector.getTag(), "onProviderEnabled  provider = " + provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only the status code is logged; provider and extras are ignored.
        if (Constants.debugEnabled) {
            Logger.info(CellInfoCollector.getTag(), "onStatusChanged status = " + status);
        }
    }
}
