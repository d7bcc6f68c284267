/*
 * Passes weather results to the overlay. A loaded result is shown with mode 0 and an update with
 * mode 1, and a null bean is ignored. When the weather comes back empty, a blank WeatherBean is
 * shown with mode 1, but only if no locally stored weather can be loaded. If stored weather
 * exists, the current display is left unchanged.
 */
package app.browser.ui;

import app.weather2.WeatherManager2;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.model.weather.WeatherBean;

public class WeatherCallback implements BCBrowserActivity.WeatherCallback {
    public final WeatherOverlay overlay;

    public WeatherCallback(WeatherOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onWeatherLoaded(WeatherBean bean) {
        if (bean != null) {
            overlay.showWeather(bean, 0);
        }
    }

    @Override
    public void onWeatherUpdated(WeatherBean bean) {
        if (bean != null) {
            overlay.showWeather(bean, 1);
        }
    }

    @Override
    public void onWeatherEmpty() {
        if (WeatherManager2.loadLocalWeather(WeatherOverlay.getHostContext(overlay)) == null) {
            overlay.showWeather(new WeatherBean(), 1);
        }
    }
}
