package com.amap.api.location;

/**
 * Stand-in for the outside AMap location SDK (not served by the registry), written from the app's
 * calls: one location result. An error code of 0 means a position was found; any other code
 * means it was not, and then the position is 0. The address parts (province, city, district,
 * area code) are empty unless the client sets them.
 */
public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final int errorCode;
    private String province;
    private String city;
    private String district;
    private String adCode;

    public AMapLocation(double latitude, double longitude, float accuracy, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.errorCode = errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        return "AMapLocation{latitude=" + latitude + ", longitude=" + longitude
                + ", accuracy=" + accuracy + ", errorCode=" + errorCode
                + ", province=" + province + ", city=" + city + ", district=" + district + "}";
    }
}
