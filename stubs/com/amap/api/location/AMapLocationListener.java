package com.amap.api.location;

/**
 * Stand-in for the outside AMap location SDK (not served by the registry): receives the result
 * of AMapLocationClient.startLocation.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
