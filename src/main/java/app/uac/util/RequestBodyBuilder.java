package app.uac.util;

import android.content.Context;
import android.os.Build;

import device.m1.DeviceIdUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the JSON body of a passport request: the base params with the request's own params laid
 * over them. Which base params there are is a guess (the callers name none): the device id for
 * every request, and for a login also the device name and system, which the online-devices list
 * shows.
 */
public class RequestBodyBuilder {

    public static JSONObject build(JSONObject base, JSONObject params) {
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                base.put(key, params.get(key));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return base;
    }

    public static JSONObject baseParams(Context context) {
        JSONObject base = new JSONObject();
        try {
            base.put("m1", DeviceIdUtil.getDeviceId(context));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return base;
    }

    public static JSONObject loginBaseParams(Context context) {
        JSONObject base = baseParams(context);
        try {
            base.put("dev_name", Build.MODEL);
            base.put("dev_os", "Android " + Build.VERSION.RELEASE);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return base;
    }
}
