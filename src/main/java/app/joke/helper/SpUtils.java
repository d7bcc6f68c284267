/*
 * Static wrappers around one private SharedPreferences file named joke_sp, each call reaching the
 * file through the application context. Every write opens an editor, applies a single change and
 * returns without waiting for disk.
 */
package app.joke.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    public static final String SP_FILE_NAME = "joke_sp";
    public static final String KEY_REQUEST_PAGE_INDEX = "sp_key_joke_request_page_index";

    /**
     * Uses the application context so callers can pass an activity without the preferences holding
     * on to it.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Getters return defValue when the key is absent. A key stored with a different type throws
     * ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Reports presence only, which tells a stored value that equals a default apart from a missing
     * key.
     */
    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        editor.apply();
    }

}
