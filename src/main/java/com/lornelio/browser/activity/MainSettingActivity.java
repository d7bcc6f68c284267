/*
 * Builds the browser's main settings screen: onCreate inflates the layout, and initViews looks up
 * each settings row, gives it a title, a summary or checked state read from the shared
 * BrowserSettings, and registers this activity as its click or checkbox listener. Taps on rows
 * arrive in onClick, which dispatches by view id to open other screens, show dialogs or record
 * analytics events. Checkbox toggles arrive in onCheckedChanged, which writes the new value back
 * to the settings or to the notification switch. applyDefaultSettings, reached through the static
 * reloadSettings, writes fixed values into several settings and refreshes the matching rows.
 * onThemeChanged recolours the layout and the rows, so the row fields must already be filled by
 * initViews when a theme change is delivered.
 */
package com.lornelio.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.download.ui.DownloadPathSelectorActivity;
import com.lornelio.browser.pattern.PrivacySettingActivity;
import com.lornelio.browser.settings.CheckBoxPreference;
import com.lornelio.browser.settings.ListPreference;
import com.lornelio.browser.settings.ResetDefaultPreference;
import com.lornelio.browser.view.ScrollViewExt;
import com.quqi.browser.R;

import app.service.task.PermanentNotificationManager;
import app.service.task.PermanentNotificationSwitch;
import app.browser.core.SingletonHolder;
import browser.settings.BrowserSettings;
import browser.settings.BrowserSettingsListener;
import app.device2.DataSizeFormatter;
import app.device2.ToastHelper;
import app.browser.ui.SearchEngineDialog;
import app.browser.ui.SearchEngineDialog2;
import app.browser.listeners.MainSettingResetListener;
import app.browser.listeners.MainSettingCacheListener;
import app.browser.listeners.MainSettingDismissListener;
import app.browser.core.AppUpdateManager;
import app.device2.DefaultBrowserHelper;
import app.ui.dialog.ClearCacheDialog;
import app.ui.dialog.UserAgentChooserDialog;
import app.ui.dialog.ConfirmDialog;
import app.browser.core.AnalyticsTracker;
import app.browser.core.config.AppConfig;
import app.cloud.CloudManager;
import app.theme.ThemeManager;

public class MainSettingActivity extends ActivityBase implements View.OnClickListener,
        BrowserSettingsListener, CheckBoxPreference.CheckBoxPreferenceChangeListener,
        ListPreference.ListPreferenceSpecialListener, SearchEngineDialog2.OptionSelectListener {
    /**
     * The row fields below are filled with findViewById by the init methods. onClick,
     * applyDefaultSettings, onThemeChanged and the static accessors dereference them, so they are
     * null until those initialisers have run.
     */
    public ListPreference userAgentPreference;
    public ListPreference updatePreference;
    public ListPreference defaultBrowserPreference;
    public ListPreference aboutPreference;
    public ListPreference feedbackPreference;
    public ListPreference textSizePreference;
    public ListPreference adBlockPreference;
    public ListPreference nightModePreference;
    public ListPreference downloadPathPreference;
    public ListPreference clearDataPreference;
    public ListPreference cacheCleanPreference;
    public ListPreference privacyPreference;
    public ListPreference searchEnginePreference;
    public CheckBoxPreference slidingScreenPreference;
    public CheckBoxPreference notificationPreference;
    public CheckBoxPreference recoverPreference;
    public CheckBoxPreference pluginSupportPreference;
    public ResetDefaultPreference resetDefaultPreference;
    public ScrollViewExt scrollView;
    public TextView backView;
    public View titleLine;
    /**
     * rowViews holds one entry per id in rowIds, in the same order. onThemeChanged gives every
     * entry the same row background.
     */
    public View[] rowViews;
    public RelativeLayout contentLayout;

    /**
     * Assigned from SingletonHolder.getSettings() in initViews. applyDefaultSettings and
     * onCheckedChanged write through it, so both need initViews to have run first.
     */
    public BrowserSettings settings = null;
    /**
     * Ids of row containers that are only recoloured in onThemeChanged. initViews sizes rowViews
     * from this array, so adding an id here is enough to have that view themed.
     */
    public int[] rowIds = {
            R.id.cz, R.id.d1,
            R.id.d2, R.id.d3,
            R.id.d4, R.id.d5,
            R.id.d0
    };
    /**
     * Created on the first search engine tap and reused afterwards, so later taps show the same
     * dialog instance.
     */
    public SearchEngineDialog searchEngineDialog;

    /**
     * Called once from onCreate after the layout is set. It looks up the shared views and then
     * runs each row initialiser, and each initialiser assigns its own row field.
     */
    private void initViews() {
        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(this);
        BrowserSettings bs = SingletonHolder.getSettings();
        scrollView = findViewById(R.id.a4k);
        this.settings = bs;
        contentLayout = findViewById(R.id.pg);
        titleLine = findViewById(com.bc.datalayer.R.id.title_left_button_line);
        backView = findViewById(com.bc.datalayer.R.id.back);
        // An id that is not present in the inflated layout leaves a null entry in rowViews,
        // because findViewById returns null when it finds no match.
        rowViews = new View[rowIds.length];
        for (int i = 0; i < rowIds.length; i++) {
            rowViews[i] = findViewById(rowIds[i]);
        }
        // The shared settings object fetched above is passed to the cache row. The other
        // initialisers fetch it themselves.
        initCachePreference(bs);
        initDefaultBrowserPreference();
        initAboutPreference();
        initUpdatePreference();
        initFeedbackPreference();
        initDisplayPreferences();
        initPreferences();
        initResetPreference();
        initNotificationPreference();
        initPrivacyPreference();
    }

    /**
     * A tap on this row reaches the R.id.w branch of onClick, which starts AboutActivity.
     */
    private void initAboutPreference() {
        aboutPreference = findViewById(R.id.w);
        aboutPreference.setTitle(R.string.a6);
        aboutPreference.setOnClickListener(this);
    }

    /**
     * Fetches the settings from SingletonHolder again and passes them to each initialiser. The
     * user agent, sliding, recover, plugin and download path rows read their starting values from
     * that object.
     */
    private void initPreferences() {
        BrowserSettings bs = SingletonHolder.getSettings();
        initClearDataPreference(bs);
        initUserAgentPreference(bs);
        initSlidingPreference(bs);
        initRecoverPreference(bs);
        initPluginPreference(bs);
        initDownloadPathPreference(bs);
        initSearchEnginePreference(bs);
    }

    /**
     * A tap on this row reaches the R.id.fh branch of onClick, which runs an update check with a
     * dialog.
     */
    private void initUpdatePreference() {
        updatePreference = findViewById(R.id.fh);
        updatePreference.setTitle(R.string.a39);
        updatePreference.setOnClickListener(this);
    }

    /**
     * A tap on this row reaches the R.id.a2f branch of onClick, which either shows a toast or
     * opens SetDefaultActivity.
     */
    private void initDefaultBrowserPreference() {
        defaultBrowserPreference = findViewById(R.id.a2f);
        defaultBrowserPreference.setTitle(R.string.xt);
        defaultBrowserPreference.setOnClickListener(this);
    }

    /**
     * Unlike the other rows, the reset row does not report through onClick. It reports through a
     * MainSettingResetListener that is given this activity.
     */
    private void initResetPreference() {
        resetDefaultPreference = findViewById(R.id.zr);
        resetDefaultPreference.setTitle(R.string.a10);
        resetDefaultPreference.setResetDefalutSettingListener(new MainSettingResetListener(this));
    }

    /**
     * Visibility is set to VISIBLE explicitly, so the row shows whatever the layout declares. A
     * tap opens FeedbackActivity.
     */
    private void initFeedbackPreference() {
        feedbackPreference = findViewById(R.id.l5);
        feedbackPreference.setVisibility(View.VISIBLE);
        feedbackPreference.setTitle(R.string.a3b);
        feedbackPreference.setOnClickListener(this);
    }

    /**
     * The change listener is registered after the initial checked state is set, so the starting
     * value is never reported to onCheckedChanged.
     */
    private void initNotificationPreference() {
        notificationPreference = findViewById(R.id.a4o);
        notificationPreference.setKey("switch_notification");
        notificationPreference.setTitle(R.string.a4k);
        // The starting state comes from PermanentNotificationSwitch rather than from
        // BrowserSettings. That is the same store onCheckedChanged updates when the box is
        // toggled.
        notificationPreference.setOriginalChecked(PermanentNotificationSwitch.getInstance().isPermanentNotificationEnabled());
        notificationPreference.setOnCheckBoxPreferenceChangeListener(this);
    }

    /**
     * A tap on this row goes through onClick to PrivacySettingActivity.start.
     */
    private void initPrivacyPreference() {
        privacyPreference = findViewById(R.id.yf);
        privacyPreference.setTitle(R.string.wo);
        privacyPreference.setOnClickListener(this);
    }

    /**
     * Also called from applyDefaultSettings, so that the text size label and the night mode row
     * are rebuilt from the current stored values.
     */
    private void initDisplayPreferences() {
        BrowserSettings settings = SingletonHolder.getSettings();
        initTextSizePreference(settings);
        initNightModePreference(settings);
    }

    /**
     * Chooses between two string resources by the orientation stored in BrowserSettings.
     * ORIENTATION_LANDSCAPE gives R.string.wi, and any other value, including portrait, gives
     * R.string.wh.
     */
    private String getAdBlockSummary() {
        String summary;
        if (BrowserSettings.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            summary = getResources().getString(R.string.wi);
        } else {
            summary = getResources().getString(R.string.wh);
        }
        return summary;
    }

    /**
     * Turns the stored "text_size" preference into a percentage label. Three named sizes map to
     * fixed percentages, and any other value is parsed as a number. For example, "LARGER" gives
     * 130 and the label "130%", and "115" gives "115%".
     */
    private String buildTextSizeSummary() {
        int value = 100;
        // When no value is stored, the default string "100" is used, which leads to the default
        // label below.
        String sizeStr = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "text_size", "100");
        if (sizeStr.equals("SMALLER")) {
            value = 80;
        } else if (sizeStr.equals("LARGER")) {
            value = 130;
        } else if (sizeStr.equals("LARGEST")) {
            value = 150;
        } else {
            // Any string that is not one of the three names and does not parse as an integer falls
            // back to 100. For example, "NORMAL" or "abc" both end up as 100.
            try {
                value = Integer.valueOf(sizeStr);
            } catch (Exception e) {
                value = 100;
            }
        }
        // Only exactly 100 gets the default suffix: the result is "100%(" followed by the
        // R.string.w2 text and ")". Every other value is just the number followed by "%".
        if (value == 100) {
            String defaultText = this.getString(R.string.w2);
            return "100%(" + defaultText + ")";
        }
        return value + "%";
    }

    /**
     * Writes fixed values into several settings and refreshes the matching rows. Search engine
     * type 0, plugin support off, night mode tips on, night mode brightness 50 and sliding screen
     * on are all set here.
     */
    private void applyDefaultSettings() {
        SearchEngineDialog2 searchEngineDialog = new SearchEngineDialog2(this);
        searchEngineDialog.setCallback(this);
        // The dialog is created only to run selectNormalMode. This activity is registered as its
        // callback, so any selection comes back through onOptionSelected.
        searchEngineDialog.selectNormalMode(this);
        settings.setSearchEngineType(0);
        // This only re-selects whatever getBrowserUa now returns. This method does not write a
        // user agent value itself.
        userAgentPreference.setSelectItem(settings.getBrowserUa());
        // The summary is read after the engine type has been set to 0.
        searchEnginePreference.setSummary(DataSizeFormatter.getSearchEngineName());
        downloadPathPreference.setSummary(BrowserSettings.getInstance().getDownloadDir());
        // The row's checked state and both plugin flags are set to false together, so the row
        // shows the stored value.
        pluginSupportPreference.setOriginalChecked(false);
        settings.setPluginSupport(false);
        settings.setPluginSupportNoMind(false);
        settings.setShowNightModeTip(true);
        settings.setFirstShowNightModeTip(true);
        settings.setNightModeBrightness(50);
        // currentActivity can be null. In that case no event is sent, and the rest of the reset
        // still runs.
        BCBrowserActivity browserActivity = SingletonHolder.currentActivity;
        if (browserActivity != null) {
            browserActivity.sendEvent(66387972, new Object[]{false});
        }
        settings.setSlidingScreen(true);
        slidingScreenPreference.setOriginalChecked(true);
        settings.setTagManage(getString(R.string.a6k));
        // These rows are looked up and initialised again, which rebuilds the text size summary
        // from the current "text_size" preference.
        initDisplayPreferences();
        initCachePreference(SingletonHolder.getSettings());
    }

    /**
     * Static entry point to the private applyDefaultSettings, for code outside the class that
     * holds a reference to the activity.
     */
    public static void reloadSettings(MainSettingActivity activity) {
        activity.applyDefaultSettings();
    }

    /**
     * Called by MainSettingResetListener after a reset. Guess (the caller gives no more): it sets
     * whether the reset row is enabled.
     */
    public void setResetEnabled(boolean enabled) {
        resetDefaultPreference.setEnabled(enabled);
    }

    /**
     * Static accessors that let code outside the class, holding the activity, read the private
     * text size label and these two row fields.
     */
    public static String getTextSizeSummary(MainSettingActivity activity) {
        return activity.buildTextSizeSummary();
    }

    public static ListPreference getTextSizePreference(MainSettingActivity activity) {
        return activity.textSizePreference;
    }

    public static ListPreference getSearchEnginePreference(MainSettingActivity activity) {
        return activity.searchEnginePreference;
    }

    /**
     * Only the starting checked state is set here. onCheckedChanged has no branch for this row's
     * id, and applyDefaultSettings updates the row directly.
     */
    private void initPluginPreference(BrowserSettings settings) {
        pluginSupportPreference = findViewById(R.id.ws);
        pluginSupportPreference.setKey("is_open_pluginsupport");
        pluginSupportPreference.setTitle(R.string.wb);
        pluginSupportPreference.setOriginalChecked(settings.isPluginSupported());
    }

    /**
     * When AppConfig hides the row, no title, summary or click listener is set, so the R.id.me
     * branch of onClick cannot be reached from it. onThemeChanged still themes the row either way.
     */
    private void initTextSizePreference(BrowserSettings settings) {
        textSizePreference = findViewById(R.id.me);
        boolean shouldHide = AppConfig.isTextSizeSettingHidden();
        if (shouldHide) {
            textSizePreference.setVisibility(View.GONE);
        } else {
            textSizePreference.setTitle(R.string.a3c);
            textSizePreference.setSummary(buildTextSizeSummary());
            textSizePreference.setOnClickListener(this);
        }
    }

    /**
     * The summary is cleared on every call. A tap passes this row to
     * ConfirmDialog.showNightModeDialog.
     */
    private void initNightModePreference(BrowserSettings settings) {
        nightModePreference = findViewById(R.id.ya);
        nightModePreference.setTitle(R.string.a38);
        nightModePreference.setKey("night_mode_change");
        nightModePreference.setSummary(null);
        nightModePreference.setOnClickListener(this);
    }

    /**
     * The row is shown only when the engine name is non-empty and the cloud flag allows it.
     */
    private void initSearchEnginePreference(BrowserSettings settings) {

        searchEnginePreference = findViewById(R.id.a1o);
        searchEnginePreference.setTitle(R.string.a9t);
        String summary = DataSizeFormatter.getSearchEngineName();
        // TextUtils.isEmpty treats both null and "" as empty. In that case the row is hidden and
        // the method returns before the click listener is registered.
        if (TextUtils.isEmpty(summary)) {
            searchEnginePreference.setVisibility(View.GONE);
            return;
        }
        searchEnginePreference.setSummary(summary);
        searchEnginePreference.setOnClickListener(this);


        // The flag "is_show_search_engine_switch" is read with true as the default value passed
        // in. Its result alone decides whether the row is visible.
        if(CloudManager.getInstance().getBoolean("is_show_search_engine_switch", true)){
        	searchEnginePreference.setVisibility(View.VISIBLE);
        }else{
        	searchEnginePreference.setVisibility(View.GONE);
        }
    }


    /**
     * Toggling this row reaches the R.id.yb branch of onCheckedChanged, which stores the new value
     * with setSlidingScreen.
     */
    private void initSlidingPreference(BrowserSettings settings) {
        slidingScreenPreference = findViewById(R.id.yb);
        slidingScreenPreference.setTitle(R.string.a4l);
        slidingScreenPreference.setKey("sliding_screen_forward_and_back");
        slidingScreenPreference.setOriginalChecked(settings.isSlidingScreenEnabled());
        slidingScreenPreference.setOnCheckBoxPreferenceChangeListener(this);
    }

    /**
     * Toggling this row reaches the R.id.a4p branch of onCheckedChanged, which stores the value
     * with setRecoverEnabled and logs an event.
     */
    private void initRecoverPreference(BrowserSettings settings) {
        recoverPreference = findViewById(R.id.a4p);
        recoverPreference.setTitle(R.string.a68);
        recoverPreference.setKey("switch_recover_enabled");
        recoverPreference.setOriginalChecked(settings.isRecoverEnabled());
        recoverPreference.setOnCheckBoxPreferenceChangeListener(this);
    }

    /**
     * The row takes its entries and values from two array resources and selects the item matching
     * the stored getBrowserUa value. A tap opens UserAgentChooserDialog with this row.
     */
    private void initUserAgentPreference(BrowserSettings settings) {
        userAgentPreference = findViewById(R.id.dh);
        userAgentPreference.setTitle(R.string.gt);
        userAgentPreference.setKey("browser_ua");
        userAgentPreference.setEntries(R.array.o);
        userAgentPreference.setValues(R.array.p);
        userAgentPreference.setSelectItem(settings.getBrowserUa());
        userAgentPreference.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bc.datalayer.R.id.back:
                finish();
                break;

            case R.id.w:
                startActivity(new Intent(MainSettingActivity.this, AboutActivity.class));
                break;

            case R.id.l5:
                startActivity(new Intent(MainSettingActivity.this, FeedbackActivity.class));
                break;

            case R.id.a2f:
                // When this app is already the default browser, a toast is shown instead of
                // opening SetDefaultActivity. The analytics event is recorded in both cases.
                if (DefaultBrowserHelper.getInstance().isDefaultBrowserSelf(this)) {
                    ToastHelper.getInstance().show(this, R.string.kp);
                } else {
                    startActivity(new Intent(MainSettingActivity.this, SetDefaultActivity.class));
                }
                AnalyticsTracker.trackEvent(this, "click_setting_defaultbrowser");
                break;
            case R.id.fh:
                // A new AppUpdateManager is created for each tap, and checkUpdateWithDialog is
                // called with true as its second argument.
                AppUpdateManager updateManager = new AppUpdateManager();
                updateManager.checkUpdateWithDialog(this, true);
                AnalyticsTracker.trackEvent(this, "click_setting_update");
                break;

            case R.id.ya:
                ConfirmDialog.showNightModeDialog(this, nightModePreference);
                break;

            case R.id.me:
                ConfirmDialog.showTextSizeDialog(this, new MainSettingCacheListener(this));
                // The event name ends with the raw stored value, read at tap time. For example,
                // "LARGER" gives "click_setting_textsize_LARGER", and an unset value gives
                // "click_setting_textsize_100".
                AnalyticsTracker.trackEvent(this, "click_setting_textsize_" + PreferenceManager.getDefaultSharedPreferences(this).getString(
                        "text_size", "100"));
                break;

            case R.id.y_:
                startActivity(new Intent(MainSettingActivity.this, ClearDataActivity.class));
                break;

            case R.id.dk:
                new ClearCacheDialog(this).show();
                AnalyticsTracker.trackEvent(this, "click_setting_clearcache");
                break;
            case R.id.yf:
                PrivacySettingActivity.start(this);
                AnalyticsTracker.trackEvent(this, "click_setting_privacy");
                break;

            case R.id.a1o:
                if (searchEngineDialog == null) {
                    searchEngineDialog = new SearchEngineDialog(this,
                            R.style.m1);
                }
                // The isShowing check keeps a second tap from showing the open dialog again. The
                // dismiss listener is attached before every show.
                if (!searchEngineDialog.isShowing()) {
                    searchEngineDialog.setOnDismissListener(new MainSettingDismissListener(MainSettingActivity.this));
                    searchEngineDialog.show();
                }
                // The event name ends with the engine type number, for example
                // "click_setting_searchengine_0".
                AnalyticsTracker.trackEvent(this, "click_setting_searchengine_" + BrowserSettings.getInstance().getSearchEngineType());
                break;

            case R.id.dh:
                new UserAgentChooserDialog(this, this.userAgentPreference).show();
                break;

            case R.id.ip:
                String externalStorageState = Environment.getExternalStorageState();
                // When external storage is not mounted, a toast is shown and the method returns
                // without launching the selector.
                if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                    ToastHelper.getInstance().show(this, R.string.ml);
                    return;
                }
                Intent intent = new Intent(this, DownloadPathSelectorActivity.class);
                intent.putExtra("changeDir", true);
                // Request code 1 is the value that onActivityResult checks to refresh the download
                // path summary.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.jf);

        initViews();

        AnalyticsTracker.trackEvent(this, "show_setting");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 combined with RESULT_OK refreshes the summary, so a cancelled
        // selection leaves the row unchanged. The new path is read from BrowserSettings, not from
        // the returned intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            downloadPathPreference.setSummary(BrowserSettings.getInstance().getDownloadDir());
        }
    }

    /**
     * Fills the row from two array resources and selects the item matching getPreAdBlockSetting().
     */
    private void initAdBlockPreference(BrowserSettings settings) {
        adBlockPreference = findViewById(R.id.y8);
        adBlockPreference.setTitle(R.string.dx);
        adBlockPreference.setKey("pre_ad_block_setting");
        adBlockPreference.setEntries(R.array.k);
        adBlockPreference.setValues(R.array.l);
        adBlockPreference.setSelectItem(settings.getPreAdBlockSetting());
        adBlockPreference.setOnClickListener(this);
    }

    /**
     * A tap on this row reaches the R.id.dk branch of onClick, which shows a ClearCacheDialog and
     * logs an event.
     */
    private void initCachePreference(BrowserSettings settings) {
        cacheCleanPreference = findViewById(R.id.dk);
        cacheCleanPreference.setTitle(R.string.a37);
        cacheCleanPreference.setOnClickListener(this);

    }

    /**
     * A tap on this row opens ClearDataActivity.
     */
    private void initClearDataPreference(BrowserSettings settings) {
        clearDataPreference = findViewById(R.id.y_);
        clearDataPreference.setTitle(R.string.a14);
        clearDataPreference.setOnClickListener(this);

    }

    /**
     * The summary shows the current download directory. onActivityResult and applyDefaultSettings
     * refresh it the same way.
     */
    private void initDownloadPathPreference(BrowserSettings settings) {
        downloadPathPreference = findViewById(R.id.ip);
        downloadPathPreference.setTitle(R.string.ko);
        downloadPathPreference.setSummary(settings.getDownloadDir());
        downloadPathPreference.setOnClickListener(this);
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        ThemeManager.getInstance().setViewBackground(contentLayout);
        // The title view is looked up again on every theme change rather than being kept in a
        // field.
        TextView title = (TextView) findViewById(butterknife.R.id.title);
        title.setTextColor(getResources().getColor(
                ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.white, com.bc.datalayer.R.color.dark_text_color)));
        getHelper().setBackgroundRes(titleLine, ThemeManager.getInstance().getDividerColorRes());
        // The back button drawable is chosen directly from the night flag rather than through
        // ThemeManager.
        getHelper().setBackgroundRes(backView, night ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
        // One background resource is chosen once and then applied to every container listed in
        // rowViews.
        int bg = ThemeManager.getInstance().pickLightOrDark(R.drawable.g4, R.drawable.g5);
        for (View view : rowViews) {
            getHelper().setBackgroundRes(view, bg);
        }

        getHelper().setBackgroundRes(scrollView, (ThemeManager.getInstance().getBackgroundColorRes()));
        defaultBrowserPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        aboutPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        cacheCleanPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        nightModePreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        // The text size row is themed even when AppConfig has hidden it.
        textSizePreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        userAgentPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        searchEnginePreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        downloadPathPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        clearDataPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        slidingScreenPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        pluginSupportPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        updatePreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        feedbackPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        resetDefaultPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        notificationPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());

        recoverPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());
        privacyPreference.onThemeChanged(night, ThemeManager.getInstance().getThemeType(),
                ThemeManager.getInstance().getThemeColorString(), getHelper());

    }

    @Override
    public void onSpecialSelected(ListPreference preference, String key, String newValue) {
        if (key.equals(newValue)) {
            return;
        }
    }

    private void onNightModeToggled(boolean night) {
    }


    @Override
    public void onCheckedChanged(CheckBoxPreference checkBoxPreference, boolean isChecked) {
        switch (checkBoxPreference.getId()) {
            case R.id.yb:
                settings.setSlidingScreen(isChecked);
                break;
            case R.id.a4o:
                // Turning the box on starts the notification service, and turning it off calls
                // showNotification. In both cases the new state is stored in
                // PermanentNotificationSwitch afterwards.
                if (isChecked) {
                    PermanentNotificationManager.getInstance().startNotificationService();
                } else {
                    PermanentNotificationManager.getInstance().showNotification();
                }
                PermanentNotificationSwitch.getInstance().setPermanentNotificationEnabled(isChecked);

                AnalyticsTracker.trackEvent(this, "click_setting_notification");
                break;
            case R.id.a4p:
                settings.setRecoverEnabled(isChecked);
                AnalyticsTracker.trackEvent(this, "click_setting_recover");
                break;
            default:
                break;
        }
    }


    /**
     * Receives the selection from the SearchEngineDialog2 created in applyDefaultSettings, which
     * registers this activity as its callback.
     */
    @Override
    public void onOptionSelected(String option) {

    }

}
