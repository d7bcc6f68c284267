/*
 * Keeps remote config as a key-to-CloudResponse map. init first restores the map saved as JSON in
 * preferences, then requests a fresh list whose observer replaces the map, saves it and marks it
 * loaded. Typed getters return the caller's default for absent keys and until either source has
 * filled the map. The singleton comes from a holder class, and the server reply is delivered on
 * the UI scheduler.
 */
package app.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.Injection;
import com.bc.datalayer.model.CloudResponse;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云控管理：缓存云端配置并持久化
 */

public class CloudManager {

    public static final String TAG = "CloudManager";

    public static final String SP_NAME    = "cloud_manager_sp_name";
    public static final String CONFIG_KEY = "cloud_manager_config";


    public static CloudManager getInstance() {
        return InstanceHolder.get();
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder first loads, on the first getInstance call.
         */
        public static CloudManager INSTANCE = new CloudManager();

        public static CloudManager get() {
            return INSTANCE;
        }
    }

    /**
     * Lets CloudResponseObserver reach the cache and save it.
     */
    public static HashMap getCache(CloudManager manager) {
        return manager.cache;
    }

    public static void persistCache(CloudManager manager) {
        manager.saveToPrefs();
    }

    /**
     * Set true by a non-empty prefs load or a server reply with entries; until then every getter
     * returns its default.
     */
    public boolean loaded = false;

    public HashMap<String, CloudResponse> cache = new HashMap<>();

    public CloudManager() {
    }

    public void init(Context context) {
        loadFromPrefs();
        fetchFromServer(context);
    }

    public int getInt(String key, int defaultValue) {
        if (!isLoaded()) {
            return defaultValue;
        }

        try {
            CloudResponse response = cache.get(key);
            if (response != null) {
                // A non-numeric or null value throws NumberFormatException and yields the default.
                return Integer.parseInt(response.value);
            } else {
                return defaultValue;
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "getInt: 云控配置不正确");
            return defaultValue;
        }
    }

    private boolean isLoaded() {
        return loaded;
    }

    private void fetchFromServer(Context context) {
        HashMap<String, String> params = new HashMap<>();
        try {
            String deviceId = getDeviceId(context);
            // deviceId is added before the package lookup, so it is still sent when that lookup
            // fails and the version fields are missing.
            params.put("deviceId", deviceId);

            PackageManager pm = context.getPackageManager();
            int flags = PackageManager.GET_CONFIGURATIONS;
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), flags);
            String versionCode = String.valueOf(info.versionCode);
            String versionName = info.versionName;

            params.put("versionCode", versionCode);
            params.put("versionName", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        com.bc.datalayer.Injection.providerDataManager()
                .getCloudList(params)
                .subscribeOn(com.bc.datalayer.Injection.provideSchedulerProvider().io())
                .observeOn(com.bc.datalayer.Injection.provideSchedulerProvider().ui())
                .subscribe(new CloudResponseObserver(this));
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        if (!isLoaded()) {
            return defaultValue;
        }

        try {
            CloudResponse response = cache.get(key);
            if (response != null) {
                // Only "1" is true; any other present value, including null, gives false rather
                // than the default.
                return "1".equals(response.value);
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Log.d(TAG, "getInt: 云控配置不正确");
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        if (!isLoaded()) {
            return defaultValue;
        }

        try {
            CloudResponse response = cache.get(key);
            if (response != null) {
                // May be null if the stored entry has no value.
                return response.value;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            Log.d(TAG, "getInt: 云控配置不正确");
            return defaultValue;
        }
    }


    public static String getDeviceId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any lookup failure gives an empty id.
            return "";
        }
    }

    @SuppressWarnings("all")
    private void loadFromPrefs() {
        String jsonStr = SPUtils.getInstance(SP_NAME).getString(CONFIG_KEY, "");
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }

        // The type reference keeps the generic type, so values come back as CloudResponse objects.
        Map<String, CloudResponse> map = JSON.parseObject(jsonStr, new CloudMapTypeReference(this));
        if (map != null && map.size() > 0) {
            // Merged into the cache; an empty map leaves loaded unchanged.
            cache.putAll(map);
            loaded = true;
        }
    }

    private void saveToPrefs() {
        // Writes the whole cache, replacing the previously saved copy.
        String jsonStr = JSON.toJSONString(cache);
        SPUtils.getInstance(SP_NAME).put(CONFIG_KEY, jsonStr);
    }

}
