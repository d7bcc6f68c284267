package app.device2;

import browser.settings.BrowserSettings;

/**
 * 搜索引擎: the engine chosen in settings (BrowserSettings.getSearchEngineType) and its search url.
 * Type 0 (the default) is Baidu, 1 Google, 2 Sogou, in the order of SearchEngineKeys; an unknown
 * type is treated as the default. The url templates come from PreferenceUtil, which lets a stored
 * template replace the built-in one.
 */
public class DataSizeFormatter {

    private static final int ENGINE_GOOGLE = 1;
    private static final int ENGINE_SOGOU = 2;

    /**
     * Display names, indexed by engine type.
     */
    private static final String[] ENGINE_NAMES = {"百度", "谷歌", "搜狗"};

    /**
     * The search url of engine type for a query that the caller has already URL-encoded.
     */
    public static String buildSearchUrl(int type, String encodedQuery) {
        PreferenceUtil prefs = PreferenceUtil.getInstance();
        String template;
        switch (type) {
            case ENGINE_GOOGLE:
                template = prefs.getGoogleSearchUrl();
                break;
            case ENGINE_SOGOU:
                template = prefs.getSogouSearchUrl();
                break;
            default:
                template = prefs.getBaiduSearchUrl();
                break;
        }
        return String.format(template, encodedQuery);
    }

    /**
     * The name of the engine currently chosen in settings.
     */
    public static String getSearchEngineName() {
        int type = BrowserSettings.getInstance().getSearchEngineType();
        return ENGINE_NAMES[type >= 0 && type < ENGINE_NAMES.length ? type : 0];
    }
}
