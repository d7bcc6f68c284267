package com.lanvenor.feed.common.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * System facts the feed needs: the current language (ChannelApi keeps the user's channels while it
 * stays the same) and free space for a download.
 */
public class SystemUtils {

    /** The language of the default locale, with its country when there is one (e.g. "en_US"). */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.empty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /** True when the file system holding path (or its nearest existing parent) has more than size bytes free. */
    public static boolean checkDiskStatus(Context context, long size, String path) {
        try {
            File file = new File(TextUtils.empty(path) ? context.getFilesDir().getAbsolutePath() : path);
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            if (file == null) {
                return false;
            }
            StatFs statFs = new StatFs(file.getAbsolutePath());
            return statFs.getAvailableBytes() > size;
        } catch (Throwable e) {
            return false;
        }
    }
}
