package com.ads.cache.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.common.log.Logger;
import com.bc.loader.AdInfo;
import com.bc.loader.CloverApi;

import java.io.File;

/**
 * Checks and installs the APKs that AdCacheFileDownloadManager downloads for the browser's ads.
 * Written from that caller. Guesses: the context is the ad SDK's (CloverApi.init), as getInstance
 * takes none; an APK is valid when the package manager can read it and, if the ad names a package,
 * it is that package; installing opens the system installer through the FileProvider authority
 * that com.zalnenor.service.InstallApkService uses; the third argument of installApk is true when
 * the APK was already on disk rather than just downloaded, and is only logged.
 */
public class ApkInstaller2 {

    private static final String TAG = "ApkInstaller2";

    private static final ApkInstaller2 INSTANCE = new ApkInstaller2();

    public static ApkInstaller2 getInstance() {
        return INSTANCE;
    }

    public boolean isApkValid(File apkFile, String packageName) {
        Context context = CloverApi.getInstance().mContext;
        if (context == null || apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        if (info == null) {
            Logger.info(TAG, "not a readable apk: " + apkFile.getAbsolutePath());
            return false;
        }
        return TextUtils.isEmpty(packageName) || packageName.equals(info.packageName);
    }

    public void installApk(AdInfo adInfo, File apkFile, boolean alreadyDownloaded) {
        Context context = CloverApi.getInstance().mContext;
        Logger.info(TAG, "install apk, uuid:" + (adInfo == null ? null : adInfo.getUUID())
                + " file:" + apkFile + " alreadyDownloaded:" + alreadyDownloaded);
        if (context == null || apkFile == null || !apkFile.exists()) {
            Logger.error(TAG, "install apk failed: no context or no file");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".provider.CloverFileProvider";
                uri = FileProvider.getUriForFile(context, authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "install apk failed: " + e);
        }
    }

    // Used by the details page's button and the notification trampoline (com.bc.activities).

    /**
     * Installs the APK at filePath (the download notification's tap).
     */
    public static void install(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        getInstance().installApk(null, new File(filePath), true);
    }

    /**
     * The app is installed and opens: starts it (tap on "Open"), like the feed's
     * activeAppAndNotify; no pending-install record is kept here, so there is nothing else to clear.
     */
    public void clearPending(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean hasLaunchIntent(Context context, String packageName) {
        return context != null && !TextUtils.isEmpty(packageName)
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * The installed app's version code, 0 when it is not installed.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info == null ? 0 : info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
