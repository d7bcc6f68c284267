package app.weather2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.device2.LocationHelper;

/**
 * Message 0 comes after a location answer (result, failure or timeout): it takes WeatherManager2's
 * location listener off LocationHelper, so the next request adds a fresh one. Runs on the main
 * thread, since the manager may be built on a worker thread.
 */
class LocationTimeoutHandler extends Handler {
    private final WeatherManager2 manager;

    LocationTimeoutHandler(WeatherManager2 manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && manager.locationListener != null) {
            LocationHelper locationHelper = LocationHelper.getInstance();
            if (locationHelper != null) {
                locationHelper.removeCallback(manager.locationListener);
            }
            manager.locationListener = null;
        }
    }
}
