package app.device2;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;

import app.weather2.WeatherManager2;
import browser.settings.BrowserSettings;

/**
 * Test helper: locate() puts the device in Beijing's Dongcheng district (the location stand-in's
 * stub.location settings) with the location permissions granted, no position or weather kept from
 * an earlier test and the located city's weather chosen; forget() drops them again.
 */
public final class LocatedDevice {

    private static final String[] PARTS = {"lat", "lng", "province", "city", "district"};
    private static final String[] VALUES = {"39.91", "116.40", "北京", "北京市", "东城区"};

    private LocatedDevice() {
    }

    public static void locate() {
        for (int i = 0; i < PARTS.length; i++) {
            System.setProperty("stub.location." + PARTS[i], VALUES[i]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        reset();
        BrowserSettings.getInstance().setWeatherUseLocalCity(false);
    }

    public static void forget() {
        reset();
        for (String part : PARTS) {
            System.clearProperty("stub.location." + part);
        }
    }

    private static void reset() {
        LocationHelper.instance = null;
        LocationHelper.lastLocation = null;
        WeatherManager2.getInstance().onDestroy();
    }
}
