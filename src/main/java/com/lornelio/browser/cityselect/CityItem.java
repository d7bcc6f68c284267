/*
 * Holds one city's code, name, province, district and coordinates, filled from an AMap location,
 * through the setters, or from a parcel, and written to a parcel in the same field order it is
 * read back.
 */
package com.lornelio.browser.cityselect;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import app.city.CityItemCreator;

/**
 * A city for the weather: code, name, province, district and position. Built from a location
 * result, from the city picker, or from a parcel.
 */
public class CityItem implements Parcelable {
    /**
     * The platform looks up a static field with this exact name to rebuild a CityItem from a
     * parcel.
     */
    public static final Parcelable.Creator<CityItem> CREATOR = new CityItemCreator();

    private String code;
    private String name;
    private String province;
    private String district;
    private double lat;
    private double lon;

    public CityItem() {
    }

    /**
     * Takes the location's ad code as code and its city as name; province, district and
     * coordinates are copied as they are.
     */
    public CityItem(AMapLocation location) {
        code = location.getAdCode();
        name = location.getCity();
        province = location.getProvince();
        district = location.getDistrict();
        lat = location.getLatitude();
        lon = location.getLongitude();
    }

    /**
     * Reads the four strings and then the two doubles in the order writeToParcel writes them;
     * changing one order without the other shifts every field.
     */
    public CityItem(Parcel in) {
        code = in.readString();
        name = in.readString();
        province = in.readString();
        district = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(province);
        dest.writeString(district);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /** True when no city name and no province is set. */
    public boolean isEmpty() {
        // Code and coordinates are ignored, so an item with only a code and a latitude of 39.9
        // still counts as empty.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(province);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
