package com.lornelio.browser;

import android.support.v7.app.AppCompatActivity;

import com.lornelio.browser.model.weather.WeatherBean;

/**
 * The main browser screen. An AppCompatActivity, since JokeView casts its host to one for the fragment manager.
 */
public class BCBrowserActivity extends AppCompatActivity {

    /**
     * The screen's command method: other parts send it an event id and its arguments (for example
     * 65994755 and 65994756 when fast page is turned on and off). No event is handled yet.
     */
    public void sendEvent(int event, Object[] args) {
    }

    /**
     * Receives weather for the home card, the notification and the overlay: onWeatherLoaded gets
     * the stored weather (after a failure or offline, may be null), onWeatherUpdated fresh weather
     * from the server, onWeatherEmpty when neither a location nor a chosen city is known.
     */
    public interface WeatherCallback {
        void onWeatherLoaded(WeatherBean weatherBean);

        void onWeatherUpdated(WeatherBean weatherBean);

        void onWeatherEmpty();
    }
}
