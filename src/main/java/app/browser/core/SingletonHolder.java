package app.browser.core;

import android.content.Context;

import com.lornelio.browser.BCBrowserActivity;

import app.context.AppContextHolder;
import browser.settings.BrowserSettings;
import browser.store.UserInputDao;

/**
 * Static access to the objects the browser shares everywhere: the application context, the main
 * screen, the browser settings and the store of typed URLs and search words.
 */
public class SingletonHolder {

    /**
     * The application context, the same one AppContextHolder holds. It is read when this class
     * is first used, which happens after the Application has called
     * AppContextHolder.setApplication.
     */
    public static Context appContext = AppContextHolder.context;

    /**
     * The main screen while it exists; the screen sets it itself.
     */
    public static BCBrowserActivity currentActivity;

    private static UserInputDao dataStore;

    private SingletonHolder() {
    }

    public static BrowserSettings getSettings() {
        return BrowserSettings.getInstance();
    }

    /**
     * The store of URLs and search words the user entered, created on first use.
     */
    public static synchronized UserInputDao getDataStore() {
        if (dataStore == null) {
            dataStore = new UserInputDao(appContext);
        }
        return dataStore;
    }
}
