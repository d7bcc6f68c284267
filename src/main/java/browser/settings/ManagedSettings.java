package browser.settings;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings that the browser manages itself rather than the user: where the web cache keeps its
 * configuration and its stored data. The init runnable builds one with the app cache directory for
 * both, and BrowserSettings hands getValues() to every SettingsHolder. Guess: the callers show only
 * the two path arguments and getValues(), so the values are just those two paths.
 */
public class ManagedSettings {
    public final Context context;
    public final CacheConfig cacheConfig;
    public final CacheStore cacheStore;

    public ManagedSettings(Context context, CacheConfig cacheConfig, CacheStore cacheStore) {
        this.context = context;
        this.cacheConfig = cacheConfig;
        this.cacheStore = cacheStore;
    }

    public Map<String, String> getValues() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("cache_config_path", cacheConfig.path);
        values.put("cache_store_path", cacheStore.path);
        return values;
    }

    /** The directory that holds the cache's configuration. */
    public static class CacheConfig {
        public final String path;

        public CacheConfig(String path) {
            this.path = path;
        }
    }

    /** The directory that holds the cached data. */
    public static class CacheStore {
        public final String path;

        public CacheStore(String path) {
            this.path = path;
        }
    }
}
