/*
 * Serves weather through the weather service interface and keeps the last weather in memory.
 * requestWeather asks WeatherManager2 for fresh data with a WeatherListener, which stores the
 * result here and refreshes the notification. getWeather falls back to the locally saved weather
 * while nothing is cached.
 */
package app.notification;

import android.os.RemoteException;

import com.lornelio.browser.cityselect.CityItem;
import com.lornelio.browser.model.weather.WeatherBean;

import app.ipc.IWeatherService;
import app.context2.AppContext;
import app.weather2.WeatherManager2;

public class WeatherProvider extends IWeatherService.Stub {
    private WeatherBean cachedWeather;

    @Override
    public void requestWeather() throws RemoteException {
        WeatherManager2.getInstance().requestWeather(AppContext.getInstance().getContext(), new WeatherListener(this), false);
    }

    public WeatherBean getWeather() {
        if (cachedWeather == null) {
            // A null result is not cached, so the next call tries local storage again.
            cachedWeather = WeatherManager2.loadLocalWeather(AppContext.getInstance().getContext());
        }
        return cachedWeather;
    }

    @Override
    public void clear() throws RemoteException {

    }

    @Override
    public void updateCity(String code, String name, String province, String district, double lat, double lon) throws RemoteException {
        CityItem cityItem = new CityItem();
        cityItem.setCode(code);
        cityItem.setDistrict(district);
        cityItem.setLat(lat);
        cityItem.setProvince(province);
        cityItem.setName(name);
        cityItem.setLon(lon);
        // Stores the new city, then requests weather for it right away.
        WeatherManager2.getInstance().setCity(cityItem);
        requestWeather();
    }

    /**
     * Returns the value just stored, so a caller can chain on it.
     */
    WeatherBean setCachedWeather(WeatherBean weather) {
        return cachedWeather = weather;
    }
}
