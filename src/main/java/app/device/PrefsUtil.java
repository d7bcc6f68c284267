/*
 * Reads and writes single long and string values in one private SharedPreferences file. Every call
 * reopens the file by name, and every write commits synchronously.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    /**
     * Changing this name makes every value stored under the old name unreachable.
     */
    public static String prefsName = "TraceLib";

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit blocks until the write finishes and returns false if it failed.
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        return prefs.getString(key, defaultValue);
    }
}
