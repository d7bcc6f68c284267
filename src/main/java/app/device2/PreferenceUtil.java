/*
 * Wraps the app's private SharedPreferences named by PREF_NAME behind one shared instance, with
 * typed getters that fall back to the given default and chainable putters. Every read and write
 * tolerates a missing context: prefs stays null, getters return defaults, and putters log and
 * skip. getInstance retries loading prefs on each call until the context is set. Writes go through
 * commitEditor. The class also reads search URL templates stored under the SearchEngineKeys names
 * and removes saved drag positions.
 */
package app.device2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.browser.core.SingletonHolder;
import app.common.log.Logger;

/**
 * 偏好设置存储
 */
public class PreferenceUtil implements SearchEngineKeys {

    /**
     * Evaluated at construction and null when SingletonHolder.appContext is not yet set;
     * getInstance fills it in later.
     */
    public SharedPreferences prefs = getPrefs(SingletonHolder.appContext);
    public static PreferenceUtil instance = null;
    public static String TAG = "PreferenceUtil";

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtil.class) {
                if (instance == null) {
                    instance = new PreferenceUtil();
                }
            }
        }
        // Runs on every call, so an instance built before the context existed picks up prefs once
        // it is available.
        if (instance.prefs == null) {
            instance.prefs = getPrefs(SingletonHolder.appContext);
        }

        return instance;
    }

    // 清除拖动位置的存储
    public void clearDragPositions(){
        // Each key is removed with its own editor and its own commitEditor call, so six separate
        // writes are made.
        removeKey("drag_pos_p_full_screen");
        removeKey("drag_pos_p_full_screen_stop_loading");
        removeKey("drag_pos_p_page_button");
        removeKey("drag_pos_l_full_screen");
        removeKey("drag_pos_l_full_screen_stop_loading");
        removeKey("drag_pos_l_page_button");
    }

    /**
     * False when prefs is missing; otherwise it returns the result of commitEditor.
     */
    private boolean removeKey(String key) {
        SharedPreferences.Editor e = edit();
        if (e == null) {
            return false;
        }
        return commitEditor(e.remove(key));
    }

    public String getBaiduSearchUrl() {
        // Returns the stored template, or this default when nothing is stored or prefs is missing;
        // %1$s is a java.util.Formatter positional slot.
        return getString(SEARCH_ENGINE_BAIDU, "http://baidu.com/s?wd=%1$s");
    }

    public String getGoogleSearchUrl() {
        return getString(SEARCH_ENGINE_GOOGLE, "http://google.com.hk/#newwindow=1&q=%1$s&safe=strict");
    }

    public String getSogouSearchUrl() {
        return getString(SEARCH_ENGINE_SOGOU, "https://wap.sogou.com/web/sl?keyword=%1$s&pid=YOUR_SOGOU_PID");
    }

    public long getLong(String key, long defValue) {
        return (prefs == null) ? defValue : prefs.getLong(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return (prefs == null) ? defValue : prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return (prefs == null) ? defValue : prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (prefs == null) ? defValue : prefs.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return (prefs == null) ? false : prefs.contains(key);
    }

    /**
     * Returns this even when nothing was written, so a chain of puts goes on after a missing prefs
     * with only the error log to show it.
     */
    public PreferenceUtil putLong(String key, long value) {
        SharedPreferences.Editor e = edit();
        if (e == null) {
            Logger.error(TAG, TAG + "--->putLong---->pref is null");
            return this;
        }
        e.putLong(key, value);
        commitEditor(e);
        return this;
    }

    public PreferenceUtil putInt(String key, int value) {
        SharedPreferences.Editor e = edit();
        if (e == null) {
            Logger.error(TAG, TAG + "--->putInt---->pref is null");
            return this;
        }
        e.putInt(key, value);
        commitEditor(e);
        return this;
    }

    public PreferenceUtil putString(String key, String value) {
        SharedPreferences.Editor e = edit();
        if (e == null) {
            Logger.error(TAG, TAG + "--->putString---->pref is null");
            return this;
        }
        e.putString(key, value);
        commitEditor(e);
        return this;
    }

    public PreferenceUtil putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = edit();
        if (e == null) {
            Logger.error(TAG, TAG + "--->putBoolean---->pref is null");
            return this;
        }
        e.putBoolean(key, value);
        commitEditor(e);
        return this;
    }

    public SharedPreferences.Editor edit() {
        // Gives a new editor on each call; its edits take effect only through commitEditor.
        return (prefs == null) ? null : prefs.edit();
    }

    public static boolean commitEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return false;
        }
        // From GINGERBREAD_MR1 on, apply updates memory at once and writes to disk in the
        // background, and true is returned without the disk result; older devices use the blocking
        // commit and return its outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editor.apply();
            Logger.debug("EditorCommit2Apply",
                    editor.toString() + ":apply on call ~");
            return true;
        }
        return editor.commit();
    }

    public static final String PREF_NAME = "cust_pref";
    public static final int PREF_MODE = 2;
}
