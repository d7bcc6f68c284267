/*
 * Static helpers used across the browser: deriving file names and extensions from URLs and paths,
 * reading screen size, orientation, menu-key and storage facts from the platform, launching the
 * browser activity with a shortcut intent, toggling window fullscreen flags and composing bitmaps.
 * guessFileName builds on getLastPathSegment, and openShortcut delegates to openShortcutWithFlag.
 * The only shared state is startTime, which markStartTime sets and logElapsed reads, so a mark
 * must come before the logs it times. The screen size and fullscreen helpers cast the context to
 * Activity.
 */
package app.browser.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.lornelio.browser.BCBrowserActivity;

import app.browser.core.config.AppConfig;
import app.common.log.Logger;

import java.net.URLEncoder;

public class BrowserUtils {
    /**
     * Epoch milliseconds of the last markStartTime call; 0 until that first call.
     */
    public static long startTime;

    public static String getDefaultValue(Context context) {
        return null;
    }

    /**
     * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; null, empty, dotless or
     * dot-ending input gives "".
     */
    public static String getFileExtension(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        if (s.lastIndexOf(".") < 0 || s.lastIndexOf(".") == s.length() - 1) {
            return "";
        }
        return s.substring(s.lastIndexOf(".") + 1);
    }

    /**
     * Returns what follows the last slash, e.g. "a/b/c.txt" gives "c.txt"; null input, a trailing
     * slash, or no slash at all (lastIndexOf gives -1 + 1 = 0) yields null.
     */
    public static String getLastPathSegment(String path) {
        if (path != null && !path.endsWith("/")) {
            int lastIndexOf = path.lastIndexOf('/') + 1;
            if (lastIndexOf > 0) {
                return path.substring(lastIndexOf);
            }
        }
        return null;
    }

    /**
     * Decodes the URL, tries the last segment before the query, then the last segment of the whole
     * string with its extension cut at the first char that is neither letter nor digit;
     * "downloadfile" is returned when decoding or segment lookup gives nothing.
     */
    public static String guessFileName(String url) {
        String decode = Uri.decode(url);
        if (decode != null) {
            String path = null;
            // The path before the query wins if its last segment contains a dot.
            int cutIndex = decode.indexOf('?');
            // A '?' at index 0 is ignored because cutIndex must be positive.
            if (cutIndex > 0) {
                path = decode.substring(0, cutIndex);
            }
            if (path != null) {
                path = getLastPathSegment(path);
                if (path != null && path.indexOf('.') >= 0) {
                    return path;
                }
            }
            decode = getLastPathSegment(decode);
            if (decode != null) {
                int dotIndex = decode.lastIndexOf('.');
                if (dotIndex < 0 || dotIndex == decode.length() - 1) {
                    return decode;
                }
                char[] extension = decode.substring(dotIndex + 1).toCharArray();
                cutIndex = -1;
                for (int i = 0; i < extension.length; i++) {
                    if (!Character.isLetter(extension[i]) && !Character.isDigit(extension[i])) {
                        cutIndex = (dotIndex + 1) + i;
                        break;
                    }
                }
                // The name stays whole when the extension has no such char (cutIndex stays -1) or
                // the char sits directly after the dot.
                if (cutIndex - dotIndex < 2) {
                    return decode;
                }
                // For "f.mp4&t=1" the dot is at 1 and '&' at 5, so 5 - 1 = 4 passes the check and
                // "f.mp4" comes back.
                return decode.substring(0, cutIndex);
            }
        }
        return "downloadfile";
    }

    /**
     * Any failure, including a context that is not an Activity, falls back to 480 pixels.
     */
    public static final int getScreenWidth(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        } catch (Exception e) {
            return 480;
        }
    }

    @SuppressLint({"NewApi"})
    public static final boolean hasMenuKey(Context context) {
        // The config override reports a menu key whatever the device has.
        if (AppConfig.forcesMenuKey()) {
            return true;
        }
        return ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static boolean isPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null || configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return true;
    }

    /**
     * Returns the version name URL-encoded as UTF-8, or null on failure; String.valueOf turns a
     * null version name into the text "null".
     */
    public static String getAppVersionName(Context context) {
        try {
            return URLEncoder.encode(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final void markStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the label with the milliseconds since the last markStartTime call.
     */
    public static final void logElapsed(String label) {
        Logger.debug("forstart", label + ":" + (System.currentTimeMillis() - startTime));
    }

    public static long getAvailableStorageSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Casting each factor to long first keeps the product from overflowing int: 1,000,000
            // blocks of 4096 bytes is 4,096,000,000.
            return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
        } catch (Exception e) {
            e.printStackTrace();
            // -1 stands for a storage size that could not be read.
            return -1;
        }
    }

    public static final void openShortcut(Context context, String url) {
        openShortcutWithFlag(context, url, false);
    }

    /**
     * The explicit component routes the shortcut action to the browser activity; the zoomi_page
     * extra is added only when the flag is true.
     */
    public static final void openShortcutWithFlag(Context context, String url, boolean zoomiPage) {
        Intent intent = new Intent("com.lornelio.browser.action.SHORTCUT", Uri.parse(url));
        if (zoomiPage) {
            intent.putExtra("zoomi_page", true);
        }
        intent.setComponent(new ComponentName(context, BCBrowserActivity.class));
        context.startActivity(intent);
    }

    public static final void setFullscreen(boolean fullscreen, Context context) {
        // Without the config permission the window flags stay as they are.
        if (AppConfig.allowsFullscreenFlags()) {
            Window window = ((Activity) context).getWindow();
            if (fullscreen) {
                // Each branch sets one flag and clears the other.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static final int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Joins the arguments in order; null or zero arguments give null, and StringBuilder appends a
     * null element as "null".
     */
    public static final String concatStrings(String... strArr) {
        if (strArr == null || strArr.length == 0) {
            return null;
        }
        int length = strArr.length;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(strArr[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * Centres bitmap on a copy of background, and the output takes background's size. Offsets use
     * integer halves, e.g. widths 100 and 41 give x = 50 - 20 = 30.
     */
    public static Bitmap overlayBitmap(Context context, Bitmap bitmap, Bitmap background) {
        if (bitmap == null || background == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Background is drawn first so the centred bitmap lands on top of it.
        canvas.drawBitmap(background, 0.0f, 0.0f, null);
        canvas.drawBitmap(bitmap, (float) ((background.getWidth() / 2) - (bitmap.getWidth() / 2)), (float) ((background.getHeight() / 2) - (bitmap.getHeight() / 2)), null);
        return result;
    }

    /**
     * Reads static int field fieldName from the nested class className$nestedClassName. Returns 0
     * on any failure, so a real 0 looks the same as a failed lookup.
     */
    public static final int getStaticIntField(String className, String nestedClassName, String fieldName) {
        try {
            // The '$' forms the binary name of a nested class, and get(null) reads the field as
            // static.
            return ((Integer) Class.forName(className + "$" + nestedClassName).getField(fieldName).get(null)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
