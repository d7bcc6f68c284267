package app.browser.core.config;

import android.content.Context;
import android.os.Build;

import app.context.AppContextHolder;
import app.device2.DebugConfig;

/**
 * Build, channel and platform switches of the browser shell. The build and channel values are
 * fixed when the package is made (this one: an ordinary release for the official channel); the
 * platform values follow the Android version and the screen of the device.
 */
public final class AppConfig {

    /**
     * The channel this package is made for; the is*Channel checks compare against it.
     */
    private static final String CHANNEL = "official";

    private static final String CHANNEL_LITE = "lite";
    private static final String CHANNEL_OEM = "oem";
    private static final String CHANNEL_PRELOAD = "preload";
    private static final String CHANNEL_MARKET = "market";
    private static final String CHANNEL_OVERSEAS = "overseas";
    private static final String CHANNEL_PARTNER = "partner";

    /**
     * A package made for testing, not for release.
     */
    private static final boolean TEST_BUILD = false;

    /**
     * Whether the set-default-browser screen asks the user to make this the default browser.
     */
    private static final boolean DEFAULT_BROWSER_PROMPT = true;

    /**
     * Switches the fade out of the tab and panel animations, leaving only their scaling.
     */
    private static final boolean FADE_DISABLED = false;

    /**
     * Whether an existing browser.db comes from an older package and has to be made usable again
     * at start-up.
     */
    private static final boolean MIGRATION_NEEDED = false;

    /**
     * Whether overlay windows keep the status bar (FLAG_FORCE_NOT_FULLSCREEN).
     */
    private static final boolean NO_LIMITS_LAYOUT = false;

    /**
     * Whether the full-screen setting may change the activity window's full-screen flags.
     */
    private static final boolean FULLSCREEN_FLAGS_ALLOWED = true;

    /**
     * Whether the text size row is left out of the settings screen.
     */
    private static final boolean TEXT_SIZE_SETTING_HIDDEN = false;

    /**
     * Smallest width, in dp, from which a screen counts as a tablet screen.
     */
    private static final int WIDE_SCREEN_MIN_DP = 600;

    public static boolean isDebugBuild() {
        return DebugConfig.DEBUG;
    }

    public static boolean isTestBuild() {
        return TEST_BUILD;
    }

    public static boolean isLiteChannel() {
        return CHANNEL_LITE.equals(CHANNEL);
    }

    public static boolean isOemChannel() {
        return CHANNEL_OEM.equals(CHANNEL);
    }

    public static boolean isPreloadChannel() {
        return CHANNEL_PRELOAD.equals(CHANNEL);
    }

    public static boolean isMarketChannel() {
        return CHANNEL_MARKET.equals(CHANNEL);
    }

    public static boolean isOverseasChannel() {
        return CHANNEL_OVERSEAS.equals(CHANNEL);
    }

    public static boolean isPartnerChannel() {
        return CHANNEL_PARTNER.equals(CHANNEL);
    }

    public static boolean isDefaultBrowserPromptEnabled() {
        return DEFAULT_BROWSER_PROMPT;
    }

    public static boolean isFadeDisabled() {
        return FADE_DISABLED;
    }

    public static boolean isMigrationNeeded() {
        return MIGRATION_NEEDED;
    }

    public static boolean useNoLimitsLayout() {
        return NO_LIMITS_LAYOUT;
    }

    public static boolean allowsFullscreenFlags() {
        return FULLSCREEN_FLAGS_ALLOWED;
    }

    public static boolean isTextSizeSettingHidden() {
        return TEXT_SIZE_SETTING_HIDDEN;
    }

    /**
     * Before Android 4.0 every phone has a menu key, and ViewConfiguration.hasPermanentMenuKey()
     * does not exist yet.
     */
    public static boolean forcesMenuKey() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The WebView before Android 4.4 is the classic one; from 4.4 on it is Chromium (AwContents).
     */
    public static boolean isClassicWebView() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Before Android 3.0 text selection starts through WebView.emulateShiftHeld(); later versions
     * have selectText().
     */
    public static boolean shouldEmulateShift() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The system over-scroll glow exists from Android 2.3 on; views that draw their own bounce turn
     * it off there.
     */
    public static boolean shouldDisableOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * From Android 4.4 the browser draws under a translucent status bar, where adjustResize no
     * longer moves the content above the keyboard, so the browser view watches its layout itself.
     */
    public static boolean isImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on a tablet-sized screen (smallest width of 600dp or more).
     */
    public static boolean isWideScreen() {
        Context context = AppContextHolder.context;
        return context.getResources().getConfiguration().smallestScreenWidthDp >= WIDE_SCREEN_MIN_DP;
    }

    /**
     * The kind of view a tab's container shows, for WebViewTouchListener (which swipes on 3 or
     * -1). Guess: the code names no view kinds (IWebView.getType() is another number: 1 for every
     * web view, which would shut the swipe off on every page), so every view is -1, "any other".
     */
    public static int getViewType(Object view) {
        return -1;
    }
}
