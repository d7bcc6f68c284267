/*
 * Writes a bitmap as PNG into a subdirectory of the app's data directory and returns the file's
 * absolute path, or an empty string on any failure. getAppDataDir finds that directory as the
 * parent of getFilesDir, falling back to DATA_DIR_PREFIX plus the package name. saveBitmap creates
 * the directory and file when needed, sets their permission bits with Os.chmod, then writes the
 * image.
 */
package app.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.system.Os;

import java.io.File;
import java.io.FileOutputStream;

public class WeatherImageStorage {

    public static final String WEATHER_DIR = "weather";

    public static final String PNG_EXT = ".png";

    @SuppressLint("SdCardPath")
    public static final String DATA_DIR_PREFIX = "/data/data/";

    public static File getAppDataDir(Context context) {
        File dataDir;
        File filesDir = context.getFilesDir();
        if (null != filesDir) {
            // If getFilesDir is ".../pkg/files", the data directory is ".../pkg".
            dataDir = filesDir.getParentFile();
        } else {
            dataDir = new File(DATA_DIR_PREFIX + context.getPackageName()
                    + File.separator);
        }
        return dataDir;
    }

    public static String saveBitmap(Context context,
                              String dirName, String fileName,
                              BitmapDrawable bitmapDrawable,
                              boolean replace) {
        File dataDir = getAppDataDir(context);
        // getParentFile can return null, and this guard covers that case.
        if (null == dataDir) {
            return "";
        }
        final File weatherDir = new File(dataDir, dirName);
        // Permissions are set only on a directory created here; an existing directory keeps its
        // own.
        if (!weatherDir.exists()) {
            try {
                weatherDir.mkdirs();
            } catch (Exception e) {
                return "";
            }
            if (!weatherDir.exists()) {
                return "";
            }
            try {
                // 0701 gives the owner full access and others execute only, so other processes can
                // traverse into the directory but not list it.
                Os.chmod(weatherDir.getAbsolutePath(), 0701);
            } catch (Exception e) {
                return "";
            }
        }

        final File file = new File(weatherDir, fileName);
        // With replace false, an existing file's path is returned without rewriting it; with
        // replace true, the image is written over it.
        if (!file.exists() || replace) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            try {
                // 0704 gives the owner full access and others read, so together with the
                // directory's 0701 others can read the file by its exact path.
                Os.chmod(file.getAbsolutePath(), 0704);
            } catch (Exception e) {
                return "";
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                return "";
            } finally {
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (Exception e) {
                    // A failed close also returns an empty string, even though the image may
                    // already be written.
                    return "";
                }
            }
        }
        return file.getAbsolutePath();
    }
}
