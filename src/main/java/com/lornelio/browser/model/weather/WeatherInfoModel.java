package com.lornelio.browser.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * One city of the weather server's city search (a JSON list, read with Gson by CityInfoObserver).
 * Guess: the callers give no field names, so these follow the weather API's location shape used
 * elsewhere in the app (Key, LocalizedName, GeoPosition) plus the province (AdministrativeArea).
 */
public class WeatherInfoModel {
    @SerializedName("Key")
    public String key;
    @SerializedName("LocalizedName")
    public String localizedName;
    @SerializedName("AdministrativeArea")
    public Area administrativeArea;
    @SerializedName("GeoPosition")
    public GeoPosition geoPosition;

    public static class Area {
        @SerializedName("LocalizedName")
        public String localizedName;
    }

    public static class GeoPosition {
        @SerializedName("Latitude")
        public double latitude;
        @SerializedName("Longitude")
        public double longitude;
    }

    /** The row text of the city list: city, then province when known. */
    @Override
    public String toString() {
        if (administrativeArea == null || administrativeArea.localizedName == null) {
            return localizedName;
        }
        return localizedName + ", " + administrativeArea.localizedName;
    }
}
