package com.lornelio.browser.component;

import android.app.Application;

import com.bc.account.AccountSdk;
import com.bc.datalayer.DataLayerEnv;
import com.bc.mediation.core.BcInitializer;
import com.bc.mediation.sdk.BcAds;
import com.hs.feed.loader.BcFeed;
import com.lornelio.browser.BCBrowserActivity;

import app.browser.core.config.AppConfig;
import app.browser.util.CrashHandler;
import app.common.log.Logger;
import app.context2.AppContext;
import app.context2.InteractionTracker;
import app.context.AppContextHolder;
import app.crash.CrashReportHandler;
import browser.settings.BrowserSettings;

import java.io.File;

/**
 * The Application: starts the app's parts and holds what is shared process-wide.
 */
public class BrowserApplicationContext extends Application {
    public static BrowserApplicationContext instance;
    /** The main screen while it exists. */
    public static BCBrowserActivity browserActivity;
    private static BrowserSettings browserSettings;

    public static BrowserSettings getBrowserSettings() {
        return browserSettings;
    }

    /**
     * Lets every user execute the file at path; false when the file is missing or the change is
     * refused.
     */
    public static boolean makeExecutable(String path) {
        return new File(path).setExecutable(true, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SingletonHolder copies AppContextHolder's context when it loads, so this comes first.
        AppContextHolder.setApplication(this);
        // A debug build keeps a crash report file for each crash; a release build counts crashes
        // with the crash flags that the start-up reads back.
        Thread.setDefaultUncaughtExceptionHandler(AppConfig.isDebugBuild()
                ? new CrashReportHandler(this) : new CrashHandler(this));
        DataLayerEnv.init(this, AppConfig.isOverseasChannel(), AppConfig.isTestBuild());
        browserSettings = new BrowserSettings(this, false);
        try {
            AccountSdk.getInstance().init(this);
        } catch (Exception e) {
            Logger.e("BrowserApplicationContext", "account init failed", e);
        }
        // The service process keeps the core service's context; the main process binds to it.
        if (!getPackageName().equals(CrashHandler.getCurrentProcessName(this))) {
            AppContext.getInstance().attach(this);
            return;
        }
        InteractionTracker.getInstance().attach(this);
        BcFeed.init(this, BcAds.getAppId(this), BcAds.getAppKey(this));
        BcInitializer.getInstance().init(this, BcAds.getAppId(this), BcAds.getAppKey(this), BcAds.getAppChannel(this), null);
    }
}
