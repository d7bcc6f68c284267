/*
 * Manages a flat file cache in the bc folder under the app's internal cache directory, naming each
 * file by the URL's String.hashCode. getCacheFile looks an entry up and refreshes its modification
 * time, so lastModified serves as a last-use stamp. trimCache, run by initCache after the folder
 * is created, removes the least recently used 40% of files, plus one, once their total size
 * exceeds 50 MB.
 */
package com.bc.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class CacheDirUtils {
    /**
     * Returns null for an empty URL or a missing file. Touching a hit moves it to the end of the
     * oldest-first order that trimCache deletes in.
     */
    public static File getCacheFile(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = String.valueOf(url.hashCode());
        File file = new File(getCacheDir(context), path);
        if (file.exists()) {
            touchFile(file);
            return file;
        }
        return null;
    }

    public static File getCacheDir(Context context) {
        String baseCacheDir = context.getCacheDir().getAbsolutePath();
        String cachePath = baseCacheDir + File.separator + "bc";
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    public static void createCacheDir(Context context) {
        String baseCacheDir = context.getCacheDir().getAbsolutePath();
        String cachePath = baseCacheDir + File.separator + "bc";
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static void trimCache(Context context) {
        try {
            File dir = getCacheDir(context);
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            long dirSize = 0;
            for (int i = 0; i < files.length; i++) {
                dirSize += files[i].length();
            }
            // Example: 10 files totalling more than 52,428,800 bytes give removeFactor (int)(4.0 +
            // 1) = 5, so the five oldest are deleted whatever their sizes. The total is not
            // checked again afterwards.
            if (dirSize > 1024 * 1024 * 50) {
                // drop the oldest 40% of the files
                int removeFactor = (int) ((0.4 * files.length) + 1);
                Arrays.sort(files, new FileModifiedComparator());
                for (int i = 0; i < removeFactor; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initCache(Context context) {
        createCacheDir(context);
        trimCache(context);
    }

    public static void touchFile(File file) {
        if (file != null && file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Orders files oldest first, by ascending lastModified.
     */
    private static class FileModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return 1;
            }
            if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            }
            return -1;
        }
    }

}
