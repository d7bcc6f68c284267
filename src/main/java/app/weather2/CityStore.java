package app.weather2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.lornelio.browser.cityselect.CityItem;

/**
 * Keeps the weather city the user chose in the city picker (shared preferences "weather_city"),
 * and names a located place for the picker.
 */
public class CityStore {
    private static final String PREFS = "weather_city";

    /** The chosen city, or null when none was saved. */
    public static CityItem loadCachedCity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("province")) {
            return null;
        }
        CityItem city = new CityItem();
        city.setCode(prefs.getString("code", null));
        city.setName(prefs.getString("name", null));
        city.setProvince(prefs.getString("province", null));
        city.setDistrict(prefs.getString("district", null));
        city.setLat(Double.longBitsToDouble(prefs.getLong("lat", 0)));
        city.setLon(Double.longBitsToDouble(prefs.getLong("lon", 0)));
        return city;
    }

    public static void saveCity(Context context, CityItem city) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("code", city.getCode())
                .putString("name", city.getName())
                .putString("province", city.getProvince())
                .putString("district", city.getDistrict())
                .putLong("lat", Double.doubleToLongBits(city.getLat()))
                .putLong("lon", Double.doubleToLongBits(city.getLon()))
                .apply();
    }

    /** The most precise name of the place: district, else city, else province. */
    public static String getLocationCityName(AMapLocation location) {
        if (!TextUtils.isEmpty(location.getDistrict())) {
            return location.getDistrict();
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            return location.getCity();
        }
        return location.getProvince();
    }
}
