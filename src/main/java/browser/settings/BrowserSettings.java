/*
 * Exposes the app's default SharedPreferences as typed getters and setters, and pushes the
 * web-related values into every registered SettingsHolder. The constructor registers itself as a
 * preference listener and, unless sUnit is true, starts SettingsInitTask. That task runs
 * SettingsInitRunnable in the background to set pendingValue, build managedSettings and migrate
 * the text size, then sets the static initialized flag and wakes waiters. getPendingValue and
 * getManagedSettings block in waitForInit until that happens. registerSettings applies database
 * and web settings to a holder and keeps it in registeredSettings; any preference change, and
 * resetToDefaults, reapplies the web settings to every holder still listed.
 */
package browser.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.lornelio.browser.BCBrowserActivity;

import com.lornelio.browser.component.BrowserApplicationContext;
import app.browser.core.config.AppConfig;
import app.browser.util.CookieSyncHelper;
import base.browser.app.core.StoragePaths;
import app.browser.ui2.TabManager;
import base.browser.app.data.BookmarkManager;
import browser.store.SearchHistoryDao;
import com.lornelio.browser.util.NetStateUtil;
import app.device2.PreferenceUtil;
import app.browser.ui.BrowserTab;
import app.webview.SettingsHolder;
import app.common.log.Logger;
import base.stats.core.channel.ChannelUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * As the preference listener, this instance resyncs every registered holder whenever any key in
 * the default preferences file changes.
 */
public class BrowserSettings
    implements SharedPreferences.OnSharedPreferenceChangeListener, BrowserSettingsListener {
    /**
     * Written to image_quality by resetImageQuality.
     */
    public static final String NONE = "none";

    /**
     * Default for both enable_geolocation and enable_javascript when the key is absent.
     */
    public static final boolean DEFAULT_ENABLED = true;
    /**
     * These three equal literals used elsewhere: the step and offset in toTextZoomStep, and the
     * pendingValue that SettingsInitRunnable sets on larger heaps.
     */
    public static final int TEXT_ZOOM_STEP = 5;
    public static final int TEXT_ZOOM_OFFSET = 10;
    public static final int LARGE_MEMORY_LEVEL = 5;

    /**
     * Returned by getUserAgent whenever browser_ua holds anything other than "phone".
     */
    public static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.118 Safari/537.36";
    
    /**
     * Static, so it is shared by all instances; it is guarded by the BrowserSettings.class
     * monitor, which waitForInit waits on and SettingsInitRunnable notifies.
     */
    public static boolean initialized = false;
    
    /**
     * Starts true and is cleared by the first registerSettings or syncManagedSettings call;
     * nothing in this class sets it back to true.
     */
    public boolean pendingSync = true;
    /**
     * App cache size handed to each holder; it stays 1 unless SettingsInitRunnable raises it to 5,
     * and it is read only through getPendingValue, which waits for init.
     */
    public int pendingValue = 1;
    /**
     * Cached once from auto_fit_screen at construction and reset to true by resetToDefaults; later
     * preference changes do not refresh it.
     */
    public boolean autoFitScreen = true;
    /**
     * Filled lazily by resolveAppCachePath and reused afterwards.
     */
    public String appCachePath;
    /**
     * Holds the application context, not the caller's, so keeping it does not pin an activity.
     */
    public Context context;
    public SharedPreferences prefs;
    /**
     * Stays null when the constructor gets sUnit true, which turns registerSettings,
     * syncManagedSettings and removeSettings into no-ops; the list object doubles as the lock for
     * all three.
     */
    public LinkedList<SettingsHolder> registeredSettings;
    /**
     * Set through setWebViewProvider and read only by clearCaches.
     */
    public TabManager webViewProvider;
    /**
     * Null until SettingsInitRunnable assigns it, and stays null if building ManagedSettings
     * throws.
     */
    public ManagedSettings managedSettings;
    public Runnable initRunnable;
    
    public BrowserSettings(Context context, boolean sUnit) {
        // Created first so SettingsInitTask can fetch it through getInitRunnable when it runs.
        this.initRunnable = new SettingsInitRunnable(this);
        this.context = context.getApplicationContext();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.autoFitScreen = this.prefs.getBoolean("auto_fit_screen", true);
        // Registered before the init task starts, so the text_zoom commits made by
        // SettingsInitRunnable also reach onSharedPreferenceChanged.
        this.prefs.registerOnSharedPreferenceChangeListener(this);
        // With sUnit true, no list is created and no init task starts, so this instance never sets
        // initialized itself.
        if (!sUnit) {
            this.registeredSettings = new LinkedList<SettingsHolder>();
            new SettingsInitTask(this).execute(new Void[0]);
        }
    }
    
    /**
     * Called only from registerSettings, once per holder and before applyWebSettings;
     * syncManagedSettings never repeats it. Both getPendingValue and getManagedSettings wait for
     * init, so this can block the caller until the background task finishes.
     */
    private void applyDatabaseSettings(SettingsHolder holder) {
        holder.setDatabaseCacheSize(16);
        holder.setDatabaseVersion(13);
        holder.setAppCacheMaxSize(this.getPendingValue());
        holder.setDatabaseEnabled(true);
        holder.setAppCacheEnabled(false);
        // The cookie sync helper is touched only outside test builds.
        if(!AppConfig.isTestBuild()) {
            CookieSyncHelper.getCookieSyncManager();
        }
        
        holder.setDomStorageEnabled(true);
        holder.setDatabasePath(this.context.getApplicationContext().getDir("database", 0).getPath());
        holder.setJavaScriptCanOpenWindows(true);
        holder.setLoadWithOverviewMode(true);
        if(this.getManagedSettings() != null) {
            holder.setManagedValues(this.getManagedSettings().getValues());
        }
        
        holder.setAppCachePath(this.resolveAppCachePath());
        holder.setDatabasePath(this.context.getDir("databases", 0).getPath());
        holder.setGeolocationDatabasePath(this.context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        holder.setUseWideViewPort(false);
        holder.setMixedContentAllowed(false);
        
        // A failure while enabling JavaScript is printed and swallowed, so the cache mode below is
        // still applied.
        try {
            holder.setJavaScriptEnabled(isJavascriptEnabled());
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }        
        holder.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    

    /**
     * Reads every value fresh from preferences, so each call brings the holder up to date; it runs
     * for each holder on registration and again on every preference change.
     */
    private void applyWebSettings(SettingsHolder holder) {
        // 启用地址定位(GPS)
        holder.setGeolocationEnabled(isGeolocationEnabled());
        
        // Both flags come from methods that return false in this class, so content and file access
        // are turned off.
        holder.setAllowContentAccess(this.isDesktopMode());
        holder.setAllowFileAccess(this.isDesktopModeFlag());
        holder.setDefaultTextEncodingName("utf-8");
        holder.setDefaultZoom(this.getZoomDensity());
        holder.setMinimumFontSize(this.getMinFontSize());
        holder.setMinimumLogicalFontSize(this.getMinFontSize());
        // Plugin state is set only outside debug builds; getPluginState maps the stored boolean to
        // ON or OFF.
        if(!AppConfig.isDebugBuild()) {
            holder.setPluginState(this.getPluginState());
        }
        
        holder.setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.setAutoFitPages(this.getAutoFitFlag());
        // Multiple windows stay enabled unless block_popup_windows is true.
        holder.setSupportMultipleWindows(!isBlockPopups());
        holder.setLoadsImagesAutomatically(this.shouldLoadImages());
        holder.setLoadPage(this.isLoadPage());
        holder.setSavePassword(this.isRememberPasswords());
        holder.setSaveFormDataEnabled(this.isSaveFormData());
        holder.setLoadingEnabled(this.isLoadingEnabled());
        // Newer platforms take the percentage directly. Older ones fall back to three densities:
        // 80 maps to FAR, 120, 130 and 150 map to CLOSE, and every other value (100, 110, 140 …)
        // maps to MEDIUM, overriding the density set from default_zoom above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            holder.setTextZoom(this.getTextZoom());
        } else {
            switch (this.getTextZoom()) {
                case 80:
                    holder.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    break;
                case 120:
                case 130:
                case 150:
                    holder.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                    break;
                default:
                    holder.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            }
        }

        try {
            // The holder is marked as changed only when the chosen agent differs from the one it
            // currently reports; any exception is swallowed, leaving the agent as it was before
            // fixUserAgent runs.
            if (!this.getUserAgent(holder).equals(holder.getUserAgentString())) {
                holder.setUserAgentChanged(true);
            }
            holder.setUserAgentString(this.getUserAgent(holder));
        } catch (Exception ex) {
        }
        
        fixUserAgent(holder);
        
        Logger.info("lbs", holder.getUserAgentString());
    }

    /**
     * Blocks the caller on the class monitor until SettingsInitRunnable sets initialized and calls
     * notifyAll. The loop re-checks the flag after each wake-up, and interrupts are swallowed, so
     * the wait continues through them.
     */
    public static void waitForInit() {
        synchronized(BrowserSettings.class) {
            while(!BrowserSettings.initialized) {
                try {
                    BrowserSettings.class.wait();
                }
                catch(InterruptedException ex) {
                }
            }
        }
    }
    
    
    /**
     * On the first call it stores the path of the private "appcache" directory; later calls return
     * that stored string.
     */
    private String resolveAppCachePath() {
        if(this.appCachePath == null) {
            this.appCachePath = this.context.getDir("appcache", 0).getPath();
        }
        
        return this.appCachePath;
    }
    
    private void clearPendingSync() {
        this.pendingSync = false;
    }
    
    /**
     * These static accessors give SettingsInitRunnable and SettingsInitTask access to instance
     * state.
     */
    public static String getCachePath(BrowserSettings settings) {
        return settings.resolveAppCachePath();
    }

    /**
     * Returns the application-wide instance, which shouldLoadImages also consults; it is not
     * necessarily this object.
     */
    public static BrowserSettings getInstance() {
        return BrowserApplicationContext.getBrowserSettings();
    }

    public static SharedPreferences getPrefs(BrowserSettings settings) {
        return settings.prefs;
    }

    public static Runnable getInitRunnable(BrowserSettings settings) {
        return settings.initRunnable;
    }

    /**
     * Same key that isClearHistoryOnExit reads.
     */
    public void setClearHistoryOnExit(boolean value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("IsClearHistoryCheckedWhenExit", value);
        PreferenceUtil.commitEditor(editor);
    }

    public int getAutoFitFlag() {
        return this.isAutoFitPages() ? 1 : 0;
    }

    /**
     * Converts the stored integer through toTextZoom, so 0 gives 1, 1 gives 5 and 2 gives 6.
     */
    public int getMinFontSize() {
        int textFontSize = this.prefs.getInt("min_font_size", 0);
        return toTextZoom(textFontSize);
    }

    /**
     * Reads the text_size string. The named levels SMALLER, LARGER and LARGEST give 80, 130 and
     * 150, and numeric strings parse directly, so "110" gives 110. Anything else, including the
     * "NORMAL" default of getTextSizeSetting, fails to parse and gives 100. setTextZoom writes a
     * different key, text_zoom, which this method does not read.
     */
    public int getTextZoom() {
        String spZoom = this.prefs.getString("text_size", "100");
        if(TextUtils.equals(spZoom, "SMALLER")) {
            return 80;
        } else if(TextUtils.equals(spZoom, "LARGER")) {
            return 130;
        } else if (TextUtils.equals(spZoom, "LARGEST")) {
            return 150;
        } else {
            try {
                return Integer.valueOf(spZoom);
            } catch (Exception e) {
                return 100;
            }

        }
    }
    
    public boolean isNightMode() {
        boolean ifNight = this.prefs.getBoolean("night_mode", false);
        Logger.debug("debuggetNightMode","debuggetNightMode==="+ifNight);
        return ifNight;
    }
    
    public int getNightModeBrightness() {
        return this.prefs.getInt("night_mode_brightness_value", 50);
    }
    
    public boolean shouldShowNightModeTip() {
        return this.prefs.getBoolean("show_night_mode_change_tip",
                true);
    }

    public int getPendingValue() {
        BrowserSettings.waitForInit();
        return this.pendingValue;
    }

    public boolean isFastPage() {
        return this.prefs.getBoolean("fast_page", false);
    }

    /**
     * valueOf receives only "ON" or "OFF", both of which are PluginState constants.
     */
    public WebSettings.PluginState getPluginState() {
        return WebSettings.PluginState.valueOf(
                this.prefs.getBoolean("is_open_pluginsupport", false) ? "ON" : "OFF");
    }

    public SharedPreferences getPrefsAccessor() {
        return this.prefs;
    }

    public boolean isPrivacyChecked() {
        return this.prefs.getBoolean("checkbox_privacy", false);
    }

    public boolean isRecoverEnabled() {
        return this.prefs.getBoolean("recover_enabled" , true);
    }

    /** 获取屏幕方向设置值 */
    public int getScreenOrientation() {
        return this.prefs.getInt("screen_orientation", 2);
    }

    public int getSearchEngineType() {
        return this.prefs.getInt("search_engine_type", 0);
    }

    public final SharedPreferences getPreferences() {
        return this.prefs;
    }

    public boolean isSlidingScreenEnabled() {
        return this.prefs.getBoolean("sliding_screen_forward_and_back", true);
    }

    /**
     * Normalises the stored "MEDDILE" value to "NORMAL" and defaults to "NORMAL" when the key is
     * absent.
     */
    public String getTextSizeSetting() {
        String textSize = this.prefs.getString("text_size", "NORMAL");
        Logger.verbose("sapphire","textSize = " + textSize);
        if (TextUtils.equals(textSize, "MEDDILE")) {
            return "NORMAL";
        } else {
            return textSize;
        }

    }
    
    
    public String getThemeModeId() {
        return this.prefs.getString("theme_mode_id", "#4a8ff8");
    }
    public int getThemeModeType() {
        return this.prefs.getInt("theme_mode_type", 1);
    }
    public String getVerifyId() {
        return this.prefs.getString("verify_id", null);
    }

    public boolean isVoiceSwitchOn() {
        return this.prefs.getBoolean("voice_switch", false);
    }

    public ManagedSettings getManagedSettings() {
        BrowserSettings.waitForInit();
        return this.managedSettings;
    }
    
    public boolean isPrivacyAgreed() {
        return this.prefs.getBoolean("pref_is_agree_privacy_item", false);
    }
    public boolean isFirstShowNightModeTip() {
        return this.prefs.getBoolean(
                "first_show_night_mode_tip", true);
    }
    
    public boolean isLoadImages() {
        return this.prefs.getBoolean("load_images", true);
    }
    /**
     * On Wi-Fi, images load unless mobile loading is on while load_images is off: mobile false
     * gives true, and mobile true with load false gives false. Off Wi-Fi, both flags must be true.
     * Some reads go through getInstance rather than this object.
     */
    public boolean shouldLoadImages() {
        if (NetStateUtil.getNetworkType() == NetStateUtil.NetworkType.TYPE_WIFI) {
            // wifi 模式
            return !isLoadImagesInMobile() || getInstance().isLoadImages();
        } else {
            // 非wifi 模式
            return isLoadImages() && getInstance().isLoadImagesInMobile();
        }
    }
    public boolean isLoadImagesInMobile() {
        return prefs.getBoolean("load_images_in_mobile", true);
    }


    public boolean isRememberPasswords() {
        return this.prefs.getBoolean("remember_passwords", true);
    }

    public boolean isReset() {
        return this.prefs.getBoolean("is_reseted" , false);
    }

    public boolean isSaveFormData() {
        return this.prefs.getBoolean("save_formdata", true);
    }

    public void setSearchEngineType(int type) {
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("search_engine_type", type));
    }

    public boolean isTraceShown() {
        return this.prefs.getBoolean("enable_trace_show", true);
    }

    public void setTextZoom(int value) {
        int converted = toTextZoomStep(value);
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("text_zoom", converted));
    }

    public boolean isTouchPageTurning(){
        return this.prefs.getBoolean("touch_page_turning",false);
    }

    public void setThemeModeType(int value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("theme_mode_type", value));
    }

    public boolean isTracingEnabled() {
        return this.prefs.getBoolean("enable_tracing", true);
    }

    public void setLoadImages(boolean value ) {
        // An unchanged value is not committed, which avoids a change callback and a full resync.
        if(value == isLoadImages()) {
            return;
        }
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("load_images", value));
    }
    /**
     * A change here is copied to load_images as well, so both flags move together; when the mobile
     * flag already matches, neither key is written.
     */
    public void setLoadImagesInMobile(boolean value ) {
        if(value == isLoadImagesInMobile()) {
            return;
        }
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("load_images_in_mobile", value));
        setLoadImages(value);
    }
    
    public boolean isLoadPage(){
        return this.prefs.getBoolean(
            "load_page", true);
    }
    
    public void setNightMode(boolean isNightMode) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("night_mode", isNightMode));
    }

    public void setShowNightModeTip(boolean value) {
        // An unchanged value is not committed.
        if(value == shouldShowNightModeTip()) {
            return;
        }
        
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("show_night_mode_change_tip", value));
    }

    /** 设置恢复出厂设置 */
    public void resetToDefaults(){
        // The listener is removed so the many removals, and the setReset commit, do not each
        // trigger a resync; a single explicit sync follows before it is registered again. Keys not
        // listed here, such as remember_passwords, block_popup_windows, enable_javascript and
        // search_engine_type, keep their values.
        this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove("security_switch");
        editor.remove("browser_ua");
        editor.remove("night_mode_brightness_no_mide");
        editor.remove("privacy_clear_history");
        editor.remove("privacy_clear_search_history");
        editor.remove("privacy_clear_cache");
        editor.remove("privacy_clear_cookies");
        editor.remove("privacy_clear_input_record");
        editor.remove("privacy_clear_passwords");
        editor.remove("privacy_clear_reader_cache");
        editor.remove("text_size");
        editor.remove("is_open_pluginsupport");
        editor.remove("exit_no_remind");
        editor.remove("default_download_dir");
        editor.remove("recover_enabled");
        editor.remove("night_mode");
        editor.remove("night_mode_brightness_no_mide");
        editor.remove("theme_mode_type");
        editor.remove("theme_mode_id");
        editor.remove("night_mode_brightness_value");
        editor.remove("enable_tracing");
        editor.remove("fast_page");
        editor.remove("voice_switch");
        editor.remove("touch_page_turning");
        editor.remove("load_images");
        editor.remove("smart_image_mode");
        editor.remove("mobile_smart_image_mode"); // 删除数据网络下智能图片的值
        editor.remove("wifi_smart_image_mode"); // 删除 wifi 网络下的智能图片值
        editor.remove("load_images_in_mobile");
        editor.remove("screen_orientation");
        editor.remove("browser_view_mode");
        editor.remove("auto_fit_screen");
        // The in-memory copy must be reset by hand because it is only read from preferences at
        // construction.
        this.autoFitScreen = true;
        editor.remove("image_quality");
        editor.remove("sliding_screen_forward_and_back");
        // Drag positions are cleared through PreferenceUtil, separately from this editor's commit.
        PreferenceUtil.getInstance().clearDragPositions();
        editor.remove("pre_ad_block_setting");
        editor.remove("pre_ad_block");
        editor.remove("checkbox_privacy");
        editor.remove("pre_ad_block_toast");
        PreferenceUtil.commitEditor(editor);
        this.setReset(true);
        this.syncManagedSettings();
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Nothing happens when the value is unchanged. Otherwise the activity gets one event code for
     * on and another for off, and the value is committed only when an activity exists, so with no
     * activity nothing is stored.
     */
    public void setFastPage(boolean value){
        if(value != this.isFastPage()){
            BCBrowserActivity activity = BrowserApplicationContext.browserActivity;
            if (activity != null) {
                if (value) {
                    activity.sendEvent(65994755, new Object[0]);
                } else {
                    activity.sendEvent(65994756, new Object[0]);
                }
                PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("fast_page", value));
            }
        }
    }

    /**
     * Stores the channel only once; later calls keep the first value. getAppClient falls back to
     * the current channel while the key is absent.
     */
    public void ensureAppClient() {
        if (!this.prefs.contains("pref_app_cl")) {
            PreferenceUtil.commitEditor(
                    this.prefs.edit().putString("pref_app_cl", ChannelUtil.getChannel(this.context)));
        }
    }

    public void setPrivacyChecked(boolean value){
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("checkbox_privacy", value));
    }

    /**
     * Reapplies only the web settings, not the database settings, to each listed holder and prunes
     * null entries. The list lock is held for the whole pass, so registerSettings and
     * removeSettings on other threads wait for it.
     */
    public void syncManagedSettings() {
        if(this.registeredSettings == null) {
            return;
        }
        
        this.clearPendingSync();
        synchronized(this.registeredSettings) {
            Iterator<SettingsHolder> iter = this.registeredSettings.iterator();
            while(iter.hasNext()) {
                SettingsHolder setting = (SettingsHolder)iter.next();
                if(setting == null) {
                    iter.remove();
                }
                else {
                    if(this.prefs != null) {
                        this.applyWebSettings(setting);
                    }
                }
            }
        }
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String prefKey) {
        try {
            this.syncManagedSettings();
        } catch(Exception ex) {
            Logger.error("BrowserSettings", "syncManagedSettings error");
        }
    }

    public void setRecoverEnabled(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("recover_enabled", value));
    }

    public void setReset(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("is_reseted", value));
    }

    public void setSecurityEnabled(boolean value) {
        this.setSecuritySwitch(value);
    }

    public void setSaveFormData(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("save_formdata", value));
    }

    /**
     * Fallback chain: the stored directory, or the default, is created if missing. If mkdirs
     * fails, it tries the public Downloads directory, also creating it. If that fails too, it
     * returns the external storage root. The stored preference is never updated with the fallback,
     * and calling this can create directories.
     */
    public String getDownloadDir() {
        final String defaultDefault = StoragePaths.DOWNLOAD_DIR;
        String result = this.prefs.getString("default_download_dir", defaultDefault);
        if(!(new File(result)).exists()) {
            if(!(new File(result)).mkdirs()) {
                result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                if(!(new File(result)).exists()) {
                    if(!(new File(result)).mkdirs()) {
                        result = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                }
            }
        }

        return result;
    }

    /**
     * valueOf throws IllegalArgumentException when the stored string is not a ZoomDensity constant
     * name; from applyWebSettings that exception reaches the catch in onSharedPreferenceChanged.
     */
    public WebSettings.ZoomDensity getZoomDensity() {
        String value = this.prefs.getString("default_zoom", "MEDIUM");
        return WebSettings.ZoomDensity.valueOf(value);
    }

    /**
     * Returns a raw editor; the caller must commit or apply it.
     */
    public final SharedPreferences.Editor edit() {
        return this.prefs.edit();
    }

    public boolean isClearHistoryOnExit() {
        return this.prefs.getBoolean("IsClearHistoryCheckedWhenExit", false);
    }

    public void setTracingEnabled(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("enable_tracing", value));
    }

    public boolean isPluginSupportNoMind() {
        return this.prefs.getBoolean("is_open_pluginsupport_NoMind", false);
    }

    /**
     * Static setters used by SettingsInitRunnable; each returns the value it stored.
     */
    public static ManagedSettings setManagedSettings(BrowserSettings settings,
        ManagedSettings managedSettings) {
        settings.managedSettings = managedSettings;
        return managedSettings;
    }

    public static int setPendingValue(BrowserSettings settings, int value) {
        settings.pendingValue = value;
        return value;
    }

    /**
     * Maps a percentage to a step: 100 gives 10, 150 gives 20, 75 gives 5 and 80 gives 6. Integer
     * division truncates toward zero, so 92 gives -8/5 = -1 and then 9.
     */
    public static int toTextZoomStep(int value) {
        return (value - 100) / 5 + 10;
    }

    /** 获取文字大小设置 */
    public static final String getTextSizePref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("text_size", "NORMAL");
    }
    /**
     * Compares by identity and removes only the first match; a holder that is not found leaves the
     * list unchanged.
     */
    public void removeSettings(SettingsHolder holder) {
        if(this.registeredSettings == null) {
            return;
        }
        synchronized(this.registeredSettings) {
            Iterator<SettingsHolder> iter = this.registeredSettings.iterator();
            while(iter.hasNext()) {
                if((SettingsHolder)iter.next() == holder) {
                    iter.remove();
                    break;
                }
            }
        }

    }

    public boolean isGeolocationEnabled() {
        return this.prefs.getBoolean("enable_geolocation", DEFAULT_ENABLED);
    }

    public boolean isJavascriptEnabled() {
        return this.prefs.getBoolean("enable_javascript", DEFAULT_ENABLED);
    }


    /**
     * Commits directly instead of going through PreferenceUtil.
     */
    public void setWeatherUseLocalCity(boolean value) {
        this.prefs.edit().putBoolean("pref_is_weather_use_localCity", value).commit();
    }
    public int getPreAdBlockCount() {
        return this.prefs.getInt("pre_ad_block_count", 0);
    }

    public boolean isPreAdBlockToast() {
        return this.prefs.getBoolean("pre_ad_block_toast", true);
    }

    public String getAppClient() {
        return this.prefs.getString("pref_app_cl", ChannelUtil.getChannel(this.context));
    }

    /**
     * Returns the cached field, not the current preference value.
     */
    public boolean isAutoFitScreen() {
        return this.autoFitScreen;
    }

    public String getBrowserUa() {
        return this.prefs.getString("browser_ua", "phone");
    }

    public int getCityDbVersion() {
        return this.prefs.getInt("city_db_version", 0);
    }

    public void setTraceShow(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("enable_trace_show", value));
    }

    public void setSlidingScreen(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("sliding_screen_forward_and_back", value));
    }

    public void setTouchPageTurning(boolean value){
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("touch_page_turning",value));
    }


    public boolean isPluginSupported() {
        return this.prefs.getBoolean("is_open_pluginsupport", false);
    }

    public void setVoiceSwitch(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("voice_switch", value));
    }

    public static Context getContext(final BrowserSettings browserSettings) {
        return browserSettings.context;
    }

    public boolean isBlockPopups() {
        return this.prefs.getBoolean("block_popup_windows", false);
    }

    /**
     * Clears pendingSync first, then returns without applying anything when the list is null.
     * Inside the lock it applies database settings, then web settings, then adds the holder. The
     * database step can block in waitForInit while the lock is held.
     */
    public void registerSettings(SettingsHolder holder) {
        if(this.pendingSync) {
            this.clearPendingSync();
        }

        if(this.registeredSettings == null) {
            return;
        }
        synchronized(this.registeredSettings) {
            this.applyDatabaseSettings(holder);
            this.applyWebSettings(holder);
            this.registeredSettings.add(holder);
        }
    }

    /**
     * Returns the result of commit.
     */
    public boolean setPluginSupport(boolean value) {
        return this.prefs.edit().putBoolean("is_open_pluginsupport", value).commit();
    }

    public boolean setPluginSupportNoMind (boolean value) {
        return this.prefs.edit().putBoolean("is_open_pluginsupport_NoMind", value).commit();
    }

    public String getPreAdBlockSetting() {
        return this.prefs.getString("pre_ad_block_setting", "open");
    }

    public void setSecuritySwitch(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("security_switch", value));
    }

    /**
     * A plain write; SettingsInitRunnable calls it under the class monitor, just before notifyAll.
     */
    public static boolean setInitialized(boolean value) {
        BrowserSettings.initialized = value;
        return value;
    }

    public boolean isWeatherUseLocalCity() {
        return this.prefs.getBoolean("pref_is_weather_use_localCity", false);
    }

    public void setDownloadDir(String value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putString("default_download_dir", value));
    }

    public boolean isExitNoRemind (){
        return this.prefs.getBoolean("exit_no_remind",false);
    }
    
    /**
     * When the agent contains the token checked below without a following slash, a slash is
     * inserted after that token's first occurrence; for example "…Kit 537" becomes "…Kit/ 537".
     * Only when that token is absent is the alternate spelling replaced.
     */
    public static void fixUserAgent(SettingsHolder holder) {
        String userAgent = holder.getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && userAgent.contains("AppleWebKit")
                // 避免重复
                && !userAgent.contains("AppleWebKit/")) {
            // Insert the missing "/" right after "AppleWebKit"
            int pos = userAgent.indexOf("AppleWebKit");
            // Adds 11, the length of the token, so pos lands just past it.
            pos = pos + 11;
            String beforeWebkit = userAgent.substring(0, pos);
            String webkitAndAfter = userAgent.substring(pos);
            holder.setUserAgentString(beforeWebkit + "/" + webkitAndAfter);
        } else if (!TextUtils.isEmpty(userAgent) && userAgent.contains("AndroidWebKit")) {
            holder.setUserAgentString(userAgent.replace("AndroidWebKit", "AppleWebKit"));
        }
    }

    /**
     * Indices follow savePrivacyFlags. History and cache default to true, the other three to
     * false, and slots 5 and 6 stay false. It reads the given context's default preferences, not
     * this.prefs.
     */
    public boolean[] getPrivacyClearFlags(Context context) {
        boolean[] flags = new boolean[7];

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        flags[0] = prefs.getBoolean("privacy_clear_history", true);
        flags[1] = prefs.getBoolean("privacy_clear_cache", true);
        flags[2] = prefs.getBoolean("privacy_clear_passwords", false);
        flags[3] = prefs.getBoolean("privacy_clear_cookies", false);
        flags[4] = prefs.getBoolean("privacy_clear_input_record", false);
        return flags;
    }

    public boolean isPreAdBlock() {
        return this.prefs.getBoolean("pre_ad_block", true);
    }

    public void setRememberPasswords(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("remember_passwords", value));
    }

    public void setThemeModeId(String value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putString("theme_mode_id", value));
    }

    public void setClearHistory(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("clear_history", value));
    }

    /**
     * Any exception from the database is swallowed.
     */
    public void clearFormData() {
        try {
            WebViewDatabase.getInstance(this.context).clearFormData();
        } catch (Exception e) {
        }
    }

    public void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    public void setBooleanPref(String key, boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean(key, value));
    }
    public void setTagManage(String json) {
        PreferenceUtil.commitEditor(this.prefs.edit().putString("tag_manage",json));
    }

    /**
     * Turning mobile loading off also turns load_images off through setLoadImagesInMobile, but
     * only if the mobile flag was on; image_quality is then set to NONE.
     */
    public void resetImageQuality(Context context) {
        this.setLoadImagesInMobile(false);
        this.setStringPref("image_quality", NONE );
    }

    /**
     * The default "phone" selects the holder's own default agent; any other value selects
     * DESKTOP_USER_AGENT.
     */
    public String getUserAgent(SettingsHolder holder) {
        if (this.getBrowserUa().equals("phone")) {
            return holder.getDefaultUserAgent();
        } else {
            return DESKTOP_USER_AGENT;
        }
    }

    public void setPrivacyAgreed(boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("pref_is_agree_privacy_item", value));
    }
    public static final void setTextSizePref(Context context, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceUtil.commitEditor(prefs.edit().putString("text_size", value));
    }

    public void setPreAdBlockCount(int count) {
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("pre_ad_block_count", count));
    }

    public void setCityDbVersion(int cityDbVersion) {
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("city_db_version", cityDbVersion));
    }

    public void setPreAdBlock (boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("pre_ad_block", value));
    }

    public void setWebViewProvider(TabManager provider) {
        this.webViewProvider = provider;
    }

    /**
     * Removes all stored icons, then clears the cache of the current tab's web view when a
     * provider and tab exist; exceptions are printed.
     */
    public void clearCaches(Context context) {
        try {
            WebIconDatabase.getInstance().removeAllIcons();
            if (this.webViewProvider != null) {
                BrowserTab tab = this.webViewProvider.getCurrentTab();
                if (tab != null) {
                    tab.getWebView(1).clearCache(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAutoFitPages() {
        return this.prefs.getBoolean("autofit_pages", true);
    }
    public void setScreenOrientation(int value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putInt("screen_orientation", value));
    }

    /**
     * Needs at least five elements; a shorter array throws before anything is committed.
     */
    public void savePrivacyFlags(Context context, boolean[] flags) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("privacy_clear_history", flags[0]);
        editor.putBoolean("privacy_clear_cache", flags[1]);
        editor.putBoolean("privacy_clear_passwords", flags[2]);
        editor.putBoolean("privacy_clear_cookies", flags[3]);
        editor.putBoolean("privacy_clear_input_record", flags[4]);
        PreferenceUtil.commitEditor(editor);
    }

    /**
     * Clears only stored searches, through SearchHistoryDao.
     */
    public void clearHistoryData() {
        SearchHistoryDao.clearSearches(this.context);
    }

    public void setFirstShowNightModeTip(boolean value) {
        // An unchanged value is not committed.
        if(value == isFirstShowNightModeTip()) {
            return;
        }
    
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean(
                "first_show_night_mode_tip", value));
    }

    public void clearPasswords() {
        try {
            WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(this.context);
            webViewDatabase.clearUsernamePassword();
            webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public void setStringPref(String key, String value){
        PreferenceUtil.commitEditor(this.prefs.edit().putString(key, value));
    }

    public void setVerifyId(String value){
        PreferenceUtil.commitEditor(this.prefs.edit().putString("verify_id", value));
    }

    public void setPreAdBlockSetting (String value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putString("pre_ad_block_setting", value));
    }

    public void setExitNoRemind (boolean value) {
        PreferenceUtil.commitEditor(this.prefs.edit().putBoolean("exit_no_remind", value));
    }

    public void setNightModeBrightness(int brightness) {
        PreferenceUtil
                .commitEditor(this.prefs.edit().putInt("night_mode_brightness_value",
                        brightness));
    }

    /**
     * Adds one, then adds three more when the result exceeds 1: 0 gives 1, 1 gives 5, 5 gives 9
     * and -1 gives 0.
     */
    public static int toTextZoom(int value) {
        int step = value;
        int next = step + 1;
        return next > 1 ? next + 3 : next;
    }

    public int getUserAgentVersion(){
        return 0;
    }

    public boolean isDesktopMode(){
        return false;
    }

    public boolean isDesktopModeFlag(){
        return false;
    }
    public boolean isLoadingEnabled() {
        return true;
    }

}
