package base.browser.app.core;

import android.os.Environment;

/**
 * Storage locations of the browser. Guess: the one caller (BrowserSettings.getDownloadDir) only
 * shows that DOWNLOAD_DIR is the default download folder, so it is the public Download folder.
 */
public class StoragePaths {
    public static final String DOWNLOAD_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
}
