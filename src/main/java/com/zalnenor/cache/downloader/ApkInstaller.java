package com.zalnenor.cache.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.common.log.Logger;

import com.ads.cache.downloader.ApkInstaller2;
import com.zalnenor.ad.AdInfo;
import com.zalnenor.common.utils.OpenUtils;
import com.zalnenor.service.InstallApkService;
import com.zalnenor.wrapper.DownloadCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installs the APKs of the news feed's download ads and follows them to "installed" and
 * "opened": installApk hands the file to InstallApkService (the system installer) and remembers
 * the ad by package; a PACKAGE_ADDED broadcast for that package reports onInstalled to the
 * DownloadCallback (AdCacheManager); opening the app reports onAppActive. The static helpers
 * answer about installed apps; the version code is ApkInstaller2's.
 * Guess: a normal install always reports its start (onInstallNormalStart(ad, true)).
 */
public class ApkInstaller {
    public static final String TAG = "ApkInstaller";

    private static final ApkInstaller sInstance = new ApkInstaller();

    public Context mContext;
    public DownloadCallback mCallback;
    public final Map<String, AdInfo> mPendingApps = new ConcurrentHashMap<>();
    /** Ads whose app was installed, kept for the activation report after the install. */
    public final Map<String, AdInfo> mInstalledApps = new ConcurrentHashMap<>();
    private BroadcastReceiver mPackageReceiver;

    public static ApkInstaller getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, DownloadCallback callback) {
        mCallback = callback;
        if (context == null || mContext != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mPackageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                AdInfo adInfo = packageName == null ? null : mPendingApps.remove(packageName);
                if (adInfo != null) mInstalledApps.put(packageName, adInfo);
                Logger.info(TAG, "package added " + packageName + " ad:" + (adInfo == null ? null : adInfo.getUUID()));
                if (adInfo != null && mCallback != null) {
                    mCallback.onInstalled(adInfo, false);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        try {
            mContext.registerReceiver(mPackageReceiver, filter);
        } catch (Exception e) {
            Logger.e(TAG, "register package receiver failed " + e);
        }
    }

    /**
     * A readable APK of the given package (any package when none is given).
     */
    public boolean checkApkFileValid(File apkFile, String packageName) {
        if (mContext == null || apkFile == null || !apkFile.isFile()) {
            return false;
        }
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        if (info == null) {
            Logger.info(TAG, "not a readable apk: " + apkFile.getAbsolutePath());
            return false;
        }
        return TextUtils.isEmpty(packageName) || packageName.equals(info.packageName);
    }

    public void installApk(AdInfo adInfo, File apkFile, boolean alreadyDownloaded) {
        Logger.info(TAG, "install apk, uuid:" + (adInfo == null ? null : adInfo.getUUID())
                + " file:" + apkFile + " alreadyDownloaded:" + alreadyDownloaded);
        if (mContext == null || apkFile == null || !apkFile.exists()) {
            Logger.e(TAG, "install apk failed: no context or no file");
            if (adInfo != null && mCallback != null) {
                mCallback.onInstallFailed(adInfo, false, -1, "apk file not found");
            }
            return;
        }
        if (adInfo != null) {
            if (!TextUtils.isEmpty(adInfo.getDownPkgName())) {
                mPendingApps.put(adInfo.getDownPkgName(), adInfo);
            }
            if (mCallback != null) {
                mCallback.onInstallNormalStart(adInfo, true);
            }
        }
        InstallApkService.startInstallNormal(mContext, apkFile.getAbsolutePath());
    }

    /**
     * Opens the installed app of the package and reports it as activated (for the ad that
     * installed it, if known).
     */
    public void activeAppAndNotify(Context context, String packageName) {
        boolean result = activeAppByPackageName(context, packageName);
        AdInfo adInfo = packageName == null ? null : (mInstalledApps.containsKey(packageName) ? mInstalledApps.get(packageName) : mPendingApps.get(packageName));
        if (adInfo != null && mCallback != null) {
            mCallback.onAppActive(adInfo, result);
        }
    }

    public static boolean hasAppByPackageName(Context context, String packageName) {
        return OpenUtils.isAppInstalled(context, packageName);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return ApkInstaller2.getAppVersionCode(context, packageName);
    }

    public static boolean activeAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "active app " + packageName + " failed " + e);
            return false;
        }
    }
}
