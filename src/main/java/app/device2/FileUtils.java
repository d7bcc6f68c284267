package app.device2;

import browser.settings.BrowserSettings;

/**
 * File helpers of the browser. initialize runs once at start-up (LazyInitTask).
 * (Guess: the one caller gives only the name; it makes sure the download folder exists, which
 * BrowserSettings.getDownloadDir creates when it is missing.)
 */
public class FileUtils {

    public static void initialize() {
        BrowserSettings.getInstance().getDownloadDir();
    }
}
