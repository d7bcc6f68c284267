/*
 * Tracks downloaded APK files until the package each one names is installed, then reports it,
 * activates the app and deletes the file. start records a path-to-package entry and a
 * path-to-report-URL entry in two maps keyed by file path. On its first call since the last stop,
 * start registers a package-added receiver and begins a check every 10 seconds. Each check,
 * whether timed or run 10 seconds after a package-added broadcast, walks the map, handles packages
 * that are now present and drops entries once the accumulated check time passes ten minutes. When
 * the map empties, the timed loop stops and the receiver is unregistered.
 */
package com.hs.feed.utils;

import com.lanvenor.feed.common.basic.ThreadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lanvenor.feed.common.utils.TextUtils;
import com.github.library.KLog;
import com.zalnenor.utils.DeepLinkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class InstallerChecker {
    public static final String TAG = "InstallerChecker";

    public Context mContext;
    public ApkInstallReceiver mApkInstallReceiver;

    /**
     * True while the polling loop runs; start begins the loop only when this is false, and a
     * scheduled task does nothing once it is cleared.
     */
    public boolean isStart = false;


    /**
     * Milliseconds of polling so far, raised by 10 000 per scheduled check; it resets to zero
     * whenever a new path arrives, which restarts the ten-minute limit for every pending entry,
     * not just the new one.
     */
    public long checkTime = 0;
    public static final long INTEFVAL_CHECK_TIME = 10 * 1000;
    public static final long MAX_CHECK_TIME = 10 * 60 * 1000;


    /**
     * Both maps are keyed by APK file path and are kept in step: entries are added and removed
     * together.
     */
    public Map<String, String> mInstallerMap = new HashMap<>();
    public Map<String, String> mUrlMap = new HashMap<>();

    /**
     * The holder class is initialised by the JVM on first access, so the single instance is
     * created lazily and only once.
     */
    public static InstallerChecker get() {
        return InstallerCheckerInner.mInner;
    }

    static class InstallerCheckerInner {
        public static InstallerChecker mInner = new InstallerChecker();
    }


    private InstallerChecker() {

    }

    /**
     * A path already in the map is ignored: its package and URL are not replaced and checkTime is
     * not reset. reportUrl may be null, since only ctx, path and packageName are validated.
     */
    public synchronized void start(Context ctx, String path, String packageName, String reportUrl) {
        if (ctx == null || TextUtils.empty(path) || packageName == null) {
            KLog.e(TAG, " params error, path:" + path + " context: " + ctx + " pkg:" + packageName + " url: " + reportUrl);
            return;
        }
        KLog.i(TAG, "start call, path: " + path + " pkg:" + packageName);
        try {
            this.mContext = ctx;

            //Check for duplicates
            if (!mInstallerMap.containsKey(path)) {
                checkTime = 0;
                mInstallerMap.put(path, packageName);
                mUrlMap.put(path, reportUrl);
            }

            // Only the first start since the last stop registers the receiver and schedules
            // checks; later calls just add entries for the running loop to pick up.
            if (!isStart) {
                isStart = true;
                registerInstallReceiver();

                startNextApkInstalledCheck();
            }
        } catch (Throwable e) {
            KLog.e(TAG, "start, error", e);
        }
    }


    /**
     * apk该接口 处理安装完 回调 breportURL
     *
     * @param pkgName
     */
    private synchronized void checkInstall(String from, String pkgName) {
        // Runs under the instance lock shared with start, so start cannot change the maps
        // mid-walk. pkgName is the package from a broadcast, or empty from the timer; an entry
        // counts as installed if the app exists or its package equals pkgName.
        if (mInstallerMap == null || mInstallerMap.isEmpty()) {
            return;
        }
        Iterator<String> iterator = mInstallerMap.keySet().iterator();

        // Keys are collected and removed after the walk, because removing from the maps while
        // iterating the key set would break the iterator.
        List<String> deleteKeyList = new ArrayList<>();
        // Semicolon-joined packages handled in this pass, e.g. ";a;b". Appending ";" before
        // matching gives ";a;b;", so ";a;" matches exactly and a name that is only a prefix of
        // another does not.
        String installedPkgs = "";
        while (iterator.hasNext()) {
            String key = iterator.next();


            String packageName = mInstallerMap.get(key);

            String reportUrl = mUrlMap.get(key);

            if (packageName == null) {
                deleteKeyList.add(key);
                KLog.e(TAG, from + " checkInstall downloadTask is null, key:" + key);
                continue;
            }

            // already handled in this pass: only drop the entry
            if ((installedPkgs + ";").contains(";" + packageName + ";")) {
                deleteKeyList.add(key);
                continue;
            }

            boolean res = (DeepLinkUtils.isAppExist(mContext, packageName)) || (!TextUtils.empty(pkgName) && (pkgName.equals(packageName)));

            if (res) {
                deleteKeyList.add(key);
                installedPkgs += (";" + packageName);

                DownloadUtils.report(reportUrl, "45", packageName);
                DownloadUtils.activeAppByPackageName(mContext, packageName, reportUrl);

                //delete apk
                File file = new File(key);
                // The key is the APK path, so the downloaded file is removed once its package is
                // installed; the delete result is not checked.
                file.delete();

            } else {
                // Scheduled checks run with checkTime at 10 000, 20 000 and so on, so it first
                // exceeds 600 000 on the 61st check, and an uninstalled entry is dropped after
                // about ten minutes.
                if (checkTime > MAX_CHECK_TIME) {
                    deleteKeyList.add(key);
                }
            }
        }

        if (deleteKeyList.size() > 0) {
            for (int i = 0; i < deleteKeyList.size(); i++) {
                mInstallerMap.remove(deleteKeyList.get(i));
                mUrlMap.remove(deleteKeyList.get(i));
            }
        }
    }

    private void startNextApkInstalledCheck() {
        // checkTime is raised when a check is scheduled, so the check that follows already sees
        // its own interval counted.
        checkTime += INTEFVAL_CHECK_TIME;
        KLog.i(TAG, "startNextApkInstalledCheck after 10s");
        // Each run reschedules itself, giving a chain of one-shot tasks rather than a fixed-rate
        // timer; clearing isStart ends the chain at its next run.
        ThreadManager.getActiveExecutor().schedule(new Threadable("activeCheck") {
            @Override
            public void doFire() {
                if (isStart) {
                    checkInstall("startNextApkInstalledCheck", "");
                    // The loop ends itself once every entry has been handled or has expired.
                    if (mInstallerMap == null || mInstallerMap.isEmpty()) {
                        stopCheck("install map is empty");
                    } else {
                        startNextApkInstalledCheck();
                        KLog.i(TAG, "startNextApkInstalledCheck mInstallerMap size: " + mInstallerMap.size() + " checkTime:" + checkTime + " maxTime:" + MAX_CHECK_TIME);
                    }
                }

            }
        }, INTEFVAL_CHECK_TIME, TimeUnit.MILLISECONDS);
    }

    /**
     * Not synchronized; only clears the flag and counter, leaving the maps as they are, and any
     * pending task then sees isStart false and exits.
     */
    public void stopApkInstalledCheck() {
        if (isStart == true) {
            isStart = false;
            checkTime = 0;
            KLog.i("Dot", "stopApkInstalledCheck stop");
        } else {
            KLog.i("Dot", "stopApkInstalledCheck has stopped");
        }
    }

    /**
     * Entries still in the maps are kept and will be checked again by the next start.
     */
    public void stopCheck(String msg) {
        try {
            KLog.i(TAG, "stopCheck, " + msg);
            stopApkInstalledCheck();
            unregisterInstallReceiver();
        } catch (Throwable e) {
            KLog.e(TAG, "stopCheck error", e);
        }
    }


    private void registerInstallReceiver() {
        KLog.i(TAG, "registerInstallReceiver " + this.hashCode());
        try {
            // The null check keeps a second registration from happening while one is active.
            // ACTION_PACKAGE_ADDED intents carry the package as a package: URI, so the filter
            // needs that data scheme to match them.
            if (mApkInstallReceiver == null && mContext != null) {
                mApkInstallReceiver = new ApkInstallReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addDataScheme("package");
                mContext.registerReceiver(mApkInstallReceiver, intentFilter);
            }
        } catch (Exception e) {
            KLog.e(TAG, "registerInstallReceiver, exception " + e.getMessage());
        }
    }

    private void unregisterInstallReceiver() {
        try {
            KLog.i(TAG, "unregisterInstallReceiver " + this.hashCode());
            if (mApkInstallReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mApkInstallReceiver);
                // Cleared so the next registerInstallReceiver creates and registers a fresh
                // receiver.
                mApkInstallReceiver = null;
            }
        } catch (Throwable e) {
            KLog.e(TAG, "unregisterInstallReceiver, exception " + e.getMessage());
        }
    }


    class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Uri uri = intent.getData();
            // For a package: URI the scheme-specific part is the package name.
            final String pkgName = uri.getSchemeSpecificPart();
            KLog.i(TAG, "ApkInstallReceiver， pkgName:" + pkgName);
            // The check runs 10 seconds later and passes the new package, so an entry whose
            // package equals it counts as installed whatever the existence check says. This path
            // neither raises checkTime nor stops the loop.
            ThreadManager.getActiveExecutor().schedule(new Threadable("activeCheck") {
                @Override
                public void doFire() {
                    checkInstall("ApkInstallReceiver", pkgName);
                }
            }, INTEFVAL_CHECK_TIME, TimeUnit.MILLISECONDS);
        }
    }
}
