/*
 * Handles weather through one shared instance. requestWeather queues a location update on the
 * connection's work thread. getWeather reads the current result from the weather service.
 * refreshWeather asks the service to fetch again, on the calling thread.
 */
package app.service.task;

import android.os.RemoteException;

import app.notification.WeatherProvider;
import app.service.CoreServiceManager;
import com.lornelio.browser.model.weather.WeatherBean;

public class WeatherManager extends ServiceCallerBase {

    public static final String TAG = "WeatherManager";
    
    public static WeatherManager getInstance() {
        return WeatherManagerHolder.getInstance();
    }

    private WeatherManager() {}

    private static class WeatherManagerHolder {
        private static WeatherManager instance = new WeatherManager();

        public static WeatherManager getInstance() {
            return instance;
        }
    }

    public void requestWeather(String province, String city, String district,String address,
                               double latitude, double longitude) {
        CoreServiceManager.getInstance().getConnection().getWorkHandler().post(
                new WeatherUpdateTask(this, province, city, district,address, latitude, longitude));
    }

    public WeatherBean getWeather() {
        try {
            // The catch covers a failed cast as well as a null service, and returns null for
            // either.
            return ((WeatherProvider)getFourthService()).getWeather();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public void refreshWeather() {
        try {
            // Runs on the caller's thread, unlike requestWeather; only RemoteException is caught
            // here.
            getFourthService().requestWeather();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
}
