package com.amap.api.location;

/**
 * Stand-in for the outside AMap location SDK (not served by the registry): a latitude/longitude
 * point, as app.geofence.GeoFenceManager takes fence centres and boundaries.
 */
public class DPoint {

    private double latitude;
    private double longitude;

    public DPoint() {
    }

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
