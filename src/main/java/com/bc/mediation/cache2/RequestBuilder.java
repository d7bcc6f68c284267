package com.bc.mediation.cache2;

import android.content.Context;
import android.os.Build;

import app.telemetry.DeviceInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the mediation config request (ConfigLoader.encryptRequest): which app and device ask.
 * Guess: the caller gives the package and one more value, which ConfigLoader names lastInitialTime
 * but BcInitializer fills with the app channel; it is sent as "app_channel". The other fields are
 * the ones Tracker2 sends with its events, plus the device.
 */
public class RequestBuilder {

    public final JSONObject body = new JSONObject();

    public static RequestBuilder build(Context context, String packageName, String appChannel) {
        RequestBuilder builder = new RequestBuilder();
        try {
            builder.body.put("app_pkg", packageName);
            builder.body.put("app_channel", appChannel);
            builder.body.put("sdk_version", "1.2.0");
            builder.body.put("app_version", DeviceInfo2.getAppVersion(context));
            builder.body.put("device_id", DeviceInfo2.getDeviceId());
            builder.body.put("os_version", Build.VERSION.RELEASE);
            builder.body.put("model", Build.MODEL);
        } catch (JSONException e) {
            // put only throws for non-finite numbers; none are put here
        }
        return builder;
    }

    public String toJsonString() {
        return body.toString();
    }
}
