package app.browser.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lornelio.browser.model.weather.WeatherBean;

import app.weather2.WeatherManager2;

/**
 * The weather line over the home page: shows the weather it is given, asks WeatherManager2 for
 * fresh weather (the refresh buttons of CityClickListener) and hosts the city picker's start.
 * Guesses: loaded (mode 0) and updated (mode 1) weather are shown alike; a refresh tells the
 * user about its result (WeatherManager2's tip flag).
 */
public class WeatherOverlay {
    public final Context context;
    public final TextView weatherText;
    public WeatherBean weatherBean;

    public WeatherOverlay(Context context, TextView weatherText) {
        this.context = context;
        this.weatherText = weatherText;
    }

    public static Context getHostContext(WeatherOverlay overlay) {
        return overlay.context;
    }

    public static void refreshWeather(WeatherOverlay overlay) {
        WeatherManager2.getInstance().updateWeather(overlay.context, new WeatherCallback(overlay), true);
    }

    public void showWeather(WeatherBean bean, int mode) {
        this.weatherBean = bean;
        if (weatherText == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(bean.location)) {
            text.append(bean.location);
        }
        if (!TextUtils.isEmpty(bean.temp)) {
            text.append(text.length() > 0 ? "  " : "").append(bean.temp).append("°");
        }
        if (!TextUtils.isEmpty(bean.weatherDescription)) {
            text.append(text.length() > 0 ? "  " : "").append(bean.weatherDescription);
        }
        weatherText.setText(text);
    }
}
