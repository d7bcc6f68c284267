package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The crash file's name and the head of its report, for CrashReportHandler. (Guess: the callers
 * give only the names; the head holds the time, the app version and the device, and the stack
 * trace follows it.)
 */
public class CrashTimestamps {

    /**
     * Local time as yyyy-MM-dd-HH-mm-ss, usable as a file name.
     */
    public static String formatTimestamp(long time) {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date(time));
    }

    public static String buildCrashReport(Context context, Throwable ex) {
        StringBuilder report = new StringBuilder();
        report.append("time: ").append(formatTimestamp(System.currentTimeMillis())).append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            report.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        report.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        report.append("exception: ").append(ex).append('\n');
        return report.toString();
    }
}
