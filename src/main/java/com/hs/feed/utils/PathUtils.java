package com.hs.feed.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the feed's downloads go: the app's external "Download" files folder (the internal files
 * folder when there is no external storage), created on demand. An empty name gives the folder.
 */
public class PathUtils {

    public static String getDownloadPath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return fileName == null || fileName.isEmpty() ? dir.getAbsolutePath() : new File(dir, fileName).getAbsolutePath();
    }
}
