/*
 * Each setter here does one of three things: it passes the value straight to the wrapped
 * WebSettings, turns a browser value into a WebSettings constant, or only stores it in a public
 * field for callers to read back. The holder is built once per view, and it has to be built before
 * BrowserSettings first sets a user agent, because the constructor records whatever agent the view
 * has at that moment. Setting the user agent and flagging it as changed are separate calls, and
 * callers make both.
 */
package app.webview;

import android.webkit.WebSettings;

import java.util.Map;

/**
 * The settings of one browser web view, as BrowserSettings applies them: a wrapper around the
 * view's android.webkit.WebSettings. The default user agent is the one the view had when it was
 * wrapped, before BrowserSettings changed it. The setters whose names WebSettings lacks map to
 * its nearest setting; database cache size and version, the managed values, load-page, loading
 * and the user-agent-changed flag have no WebSettings counterpart and are only kept here.
 */
public class SettingsHolder {
    public final WebSettings settings;
    /**
     * Read once in the constructor; later setUserAgentString calls do not update it, so it stays
     * available for restoring the original agent.
     */
    public final String defaultUserAgent;

    public int databaseCacheSize;
    public int databaseVersion;
    /**
     * Kept as the map passed in, with no copy made.
     */
    public Map<String, String> managedValues;
    public boolean loadPage;
    public boolean loadingEnabled;
    public boolean userAgentChanged;

    public SettingsHolder(WebSettings settings) {
        this.settings = settings;
        // If the agent was already changed before wrapping, the changed agent becomes the default.
        this.defaultUserAgent = settings.getUserAgentString();
    }

    public String getDefaultUserAgent() {
        return defaultUserAgent;
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        // Does not set userAgentChanged; callers call setUserAgentChanged themselves.
        settings.setUserAgentString(userAgent);
    }

    public void setUserAgentChanged(boolean changed) {
        this.userAgentChanged = changed;
    }

    public void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAppCacheEnabled(boolean enabled) {
        settings.setAppCacheEnabled(enabled);
    }

    public void setAppCacheMaxSize(long size) {
        settings.setAppCacheMaxSize(size);
    }

    public void setAppCachePath(String path) {
        settings.setAppCachePath(path);
    }

    /**
     * 1 lets the page be laid out to the screen width (text autosizing), 0 keeps the normal layout.
     */
    public void setAutoFitPages(int autoFit) {
        // Only exactly 1 selects autosizing; any other value, such as 0, 2 or -1, gives NORMAL.
        settings.setLayoutAlgorithm(autoFit == 1
                ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
    }

    public void setCacheMode(int mode) {
        // Passed through unchecked, so mode must be a WebSettings LOAD_ constant, for example
        // LOAD_DEFAULT (-1) or LOAD_NO_CACHE (2).
        settings.setCacheMode(mode);
    }

    public void setDatabaseCacheSize(int size) {
        // Only stored; the web view never sees this value.
        this.databaseCacheSize = size;
    }

    public void setDatabaseVersion(int version) {
        this.databaseVersion = version;
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    public void setDefaultTextEncodingName(String encoding) {
        settings.setDefaultTextEncodingName(encoding);
    }

    public void setDefaultZoom(WebSettings.ZoomDensity zoom) {
        settings.setDefaultZoom(zoom);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindows(boolean allow) {
        // The name is shorter than the WebSettings method it drives,
        // setJavaScriptCanOpenWindowsAutomatically.
        settings.setJavaScriptCanOpenWindowsAutomatically(allow);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setLoadPage(boolean loadPage) {
        this.loadPage = loadPage;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setLoadingEnabled(boolean enabled) {
        this.loadingEnabled = enabled;
    }

    public void setLoadsImagesAutomatically(boolean load) {
        settings.setLoadsImagesAutomatically(load);
    }

    public void setManagedValues(Map<String, String> values) {
        this.managedValues = values;
    }

    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    /**
     * false never loads http content into an https page.
     */
    public void setMixedContentAllowed(boolean allowed) {
        // Only the two extremes can be reached; MIXED_CONTENT_COMPATIBILITY_MODE cannot be
        // selected through this setter.
        settings.setMixedContentMode(allowed
                ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setPluginState(WebSettings.PluginState state) {
        settings.setPluginState(state);
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    public void setSaveFormDataEnabled(boolean save) {
        // Maps to setSaveFormData, which controls whether form input is remembered.
        settings.setSaveFormData(save);
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    public void setTextZoom(int percent) {
        // Percent of normal text size: 100 leaves text unchanged, 150 makes it half again as
        // large.
        settings.setTextZoom(percent);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }
}
