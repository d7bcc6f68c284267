package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the outside AMap location SDK (not served by the registry), written from the app's
 * calls. It has no location provider: startLocation reports the position given by the system
 * properties stub.location.lat and stub.location.lng (decimal degrees), with the address parts
 * from stub.location.province, stub.location.city, stub.location.district and stub.location.adcode. Without them, or when one
 * is not a number, it reports a failed result (error code 12, no position). Like the SDK, it answers
 * later on the main thread, never inside startLocation, and once per startLocation.
 */
public class AMapLocationClient {

    public static final String PROP_LAT = "stub.location.lat";
    public static final String PROP_LNG = "stub.location.lng";

    private static final int ERROR_NO_POSITION = 12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean destroyed;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unregisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation location = readLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (!destroyed && l != null) {
                    l.onLocationChanged(location);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static AMapLocation readLocation() {
        String lat = System.getProperty(PROP_LAT);
        String lng = System.getProperty(PROP_LNG);
        if (lat != null && lng != null) {
            try {
                AMapLocation location = new AMapLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()), 0f, 0);
                location.setProvince(System.getProperty("stub.location.province"));
                location.setCity(System.getProperty("stub.location.city"));
                location.setDistrict(System.getProperty("stub.location.district"));
                location.setAdCode(System.getProperty("stub.location.adcode"));
                return location;
            } catch (NumberFormatException ignored) {
            }
        }
        return new AMapLocation(0, 0, 0f, ERROR_NO_POSITION);
    }
}
