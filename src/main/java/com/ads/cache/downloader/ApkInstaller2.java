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
}
