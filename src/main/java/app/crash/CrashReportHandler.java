/*
 * Installed as a thread's uncaught-exception handler, it records a crash and then ends the
 * process. It picks a crash directory: "quqi/crash" under external storage when that storage is
 * mounted, otherwise whatever CrashFlagUtil.getCrashDir returns. There it writes a ".crash" file
 * named from the current time, holding the CrashTimestamps report followed by the stack trace. An
 * empty directory string skips the file write, and both the null-throwable case and the normal
 * case finish by killing the process.
 */
package app.crash;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.browser.util.CrashFlagUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 异常处理类 将崩溃日志写入文件
 *
 */
public final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Passed to CrashTimestamps.buildCrashReport when the report body is built.
     */
    public final Context context;

    public CrashReportHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable leaves nothing to record, so the process is killed at once without
        // touching storage.
        if (ex == null) {
            Process.killProcess(Process.myPid());
            System.exit(1);
            return;
        }
        final String crashdir;
        String sdstate = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            crashdir = sdcardDir.getAbsolutePath() + File.separator
                    + "quqi" + File.separator
                    + "crash";
        } else {
            crashdir = CrashFlagUtil.getCrashDir();
        }
        // The trace goes to standard error as well, so it still reaches the log if the file write
        // below fails.
        ex.printStackTrace();
        // Each crash normally gets its own file; if two crashes format to the same name, the later
        // PrintWriter truncates the earlier report.
        final String file_name = CrashTimestamps.formatTimestamp(System.currentTimeMillis());
        if (!TextUtils.isEmpty(crashdir)) {

            File dir = new File(crashdir);
            // If the directory can't be created, opening the writer below fails with
            // FileNotFoundException, which is only logged.
            if (!dir.exists())
                dir.mkdirs();
            String abpath = crashdir + File.separator + file_name + ".crash";
            File file = new File(abpath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(abpath);
            } catch (FileNotFoundException e) {
                Log.d("CrashReporter", " crashrport FileNotFoundException");
            }
            // pw stays null when opening failed; then no report is written, but the process is
            // still killed below.
            if (pw != null) {
                StringBuilder report = new StringBuilder();
                // The CrashTimestamps header goes first, and ex.printStackTrace(pw) appends the
                // full trace after it.
                report.append(CrashTimestamps.buildCrashReport(context, ex));
                pw.write(report.toString());
                ex.printStackTrace(pw);
                pw.flush();
                pw.close();
            }
        }
        // The throwable is not handed on to any other handler, so the process is ended here
        // explicitly, with System.exit as a fallback.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
