package app.notification;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.model.weather.WeatherBean;

import app.service.task.PermanentNotificationManager;

public class WeatherListener implements BCBrowserActivity.WeatherCallback {
    private final WeatherProvider owner;

    public WeatherListener(WeatherProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onWeatherUpdated(WeatherBean weatherBean) {
        // The provider is updated first, then a notification update is requested.
        owner.setCachedWeather(weatherBean);
        PermanentNotificationManager.getInstance().updateNotification();
    }

    /**
     * A failure (which hands back the stored weather) and a missing city leave cache and
     * notification unchanged.
     */
    @Override
    public void onWeatherLoaded(WeatherBean weatherBean) {
    }

    @Override
    public void onWeatherEmpty() {
    }
}
