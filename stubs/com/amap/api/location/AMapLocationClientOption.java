package com.amap.api.location;

/**
 * Stand-in for the outside AMap location SDK (not served by the registry), written from the app's
 * calls: the options of a location request. The stand-in client has no real provider, so it only
 * keeps them.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    public enum GeoLanguage {
        ZH
    }

    private AMapLocationMode locationMode;
    private GeoLanguage geoLanguage;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setGeoLanguage(GeoLanguage language) {
        this.geoLanguage = language;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }
}
