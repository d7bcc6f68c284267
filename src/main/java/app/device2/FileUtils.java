package app.device2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /**
     * Writes data to the file at path, making its folder first; false when it can't be written.
     */
    public static boolean saveFile(Context context, String path, byte[] data) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
