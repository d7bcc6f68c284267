package app.notification;

import com.lornelio.browser.model.weather.WeatherBean;

import app.service.task.PermanentNotificationManager;
import app.browser.core.weather2.WeatherManager;

public class WeatherListener implements WeatherManager.WeatherCallback {
    private final WeatherProvider owner;

    public WeatherListener(WeatherProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onWeatherReceived(WeatherBean weatherBean) {
        // The provider is updated first, then a notification update is requested.
        owner.setCachedWeather(weatherBean);
        PermanentNotificationManager.getInstance().updateNotification();
    }

    /**
     * Failure and missing city leave cache and notification unchanged.
     */
    @Override
    public void onWeatherFailed() {
    }

    @Override
    public void onCityUnavailable() {
    }
}
