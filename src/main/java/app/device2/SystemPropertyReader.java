package app.device2;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * 系统属性: reads android.os.SystemProperties (hidden from the SDK) by reflection.
 */
public class SystemPropertyReader {

    /**
     * The value of the system property key, or def when it is unset or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
