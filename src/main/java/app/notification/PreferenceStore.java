/*
 * Exposes the private "notificationsetting" shared preferences through the preference service
 * interface. Each getter returns the stored value, or the given default when the key is missing.
 * Each setter writes one key through PreferenceUtil.commitEditor.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import app.device2.PreferenceUtil;
import app.ipc.IPreferenceService;

public class PreferenceStore extends IPreferenceService.Stub {
    private SharedPreferences prefs;

    /**
     * The preferences are opened once here and reused for every call.
     */
    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("notificationsetting", Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
        // A key stored with a different type makes SharedPreferences throw ClassCastException
        // instead of returning the default.
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) throws RemoteException {
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) throws RemoteException {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) throws RemoteException {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) throws RemoteException {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public void setBoolean(String key, boolean value) throws RemoteException {
        // Each setter opens its own editor, so writing several keys commits them one at a time,
        // not as a single batch.
        PreferenceUtil.commitEditor(prefs.edit().putBoolean(key, value));
    }

    @Override
    public void setFloat(String key, float value) throws RemoteException {
        PreferenceUtil.commitEditor(prefs.edit().putFloat(key, value));
    }

    @Override
    public void setInt(String key, int value) throws RemoteException {
        PreferenceUtil.commitEditor(prefs.edit().putInt(key, value));
    }

    @Override
    public void setLong(String key, long value) throws RemoteException {
        PreferenceUtil.commitEditor(prefs.edit().putLong(key, value));
    }

    @Override
    public void setString(String key, String value) throws RemoteException {
        PreferenceUtil.commitEditor(prefs.edit().putString(key, value));
    }
}
