/*
 * Preference key names: three for stored search URL templates, read by PreferenceUtil, and one for
 * a weather update time.
 */
package app.device2;

/**
 * 搜索引擎
 */
public interface SearchEngineKeys {
    String SEARCH_ENGINE_BAIDU = "search_engine_baidu";
    String SEARCH_ENGINE_GOOGLE = "search_engine_google";
    String SEARCH_ENGINE_SOGOU = "search_engine_sogou";

    String WEATHER_UPDATE_TIME = "pref_weather_update_time";
}
