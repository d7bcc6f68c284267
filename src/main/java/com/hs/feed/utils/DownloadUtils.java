/*
 * Turns a page's APK request into a tracked download and install. enqueueDownloadApk stores a
 * ReportInfo under the download URL in sReportInfos. It then either installs a file that is
 * already on disk or registers an observer and starts the feed downloader. The observer updates a
 * progress notification keyed by the URL's hash and, on a successful end, unregisters itself and
 * calls install. report finds its ids by that same URL, so a download's events reach
 * BCNewsReportHelper only after enqueueDownloadApk has stored the entry; unknown URLs are logged
 * and dropped. Non-APK files skip all this and go straight to the system DownloadManager.
 */
package com.hs.feed.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.library.KLog;
import com.hs.feed.download.DownloadInfo;
import com.hs.feed.download.DownloadObserver;
import com.hs.feed.download.FileUtils;
import com.hs.feed.download.ObserverProxy;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Glue between the article page / ads and the feed's downloader (com.hs.feed.download):
 * - enqueueDownloadApk: an APK asked for by the page's jsStartDownload(params JSON); it is
 *   downloaded by DownloadManager with a progress notification, then the installer is opened and
 *   InstallerChecker watches for the install. The params keys are not known from the code; read
 *   here: url, md5, package_name (pkg), app_name (name), callerId, adid, articleId, channel.
 * - enqueueDownloadManager: any other file of the page, through the system DownloadManager.
 * - report(url, event, pkg): sends the download's event (EventReporter codes 40-46) through
 *   BCNewsReportHelper.reportDetailDownAction with the article ids saved at enqueue time (url is
 *   the download URL InstallerChecker was given).
 * - activeAppByPackageName: opens the installed app and reports "46" (active).
 */
public class DownloadUtils {

    /**
     * Also passed as the last argument of startDownload.
     */
    public static final String TAG = "DownloadUtils";

    /** download URL -> the article/ad the download belongs to. */
    public static final Map<String, ReportInfo> sReportInfos = new ConcurrentHashMap<>();

    /**
     * Filled once per enqueueDownloadApk call: the first four ids come from the method's
     * arguments, the rest from the params JSON. report forwards every field except pkg and name.
     */
    public static class ReportInfo {
        public String itemId;
        public String reqId;
        public String expId;
        public String bid;
        public String channel;
        public String callerId;
        public String adid;
        public String articleId;
        public String pkg;
        public String name;
    }

    /**
     * Never throws: parse errors and any failure while starting are caught and logged at the end.
     */
    public static void enqueueDownloadApk(final Context context, String params, String pt, String itemId, String reqId, String expId, String bid) {
        try {
            // A null result stops at the check below; malformed JSON throws instead and lands in
            // the catch.
            JSONObject json = JSON.parseObject(params);
            if (json == null) {
                KLog.e(TAG, "enqueueDownloadApk params empty, pt:" + pt);
                return;
            }
            final String url = json.getString("url");
            if (TextUtils.isEmpty(url)) {
                KLog.e(TAG, "enqueueDownloadApk url empty");
                return;
            }
            final ReportInfo info = new ReportInfo();
            info.itemId = itemId;
            info.reqId = reqId;
            info.expId = expId;
            info.bid = bid;
            info.channel = json.getString("channel");
            info.callerId = json.getString("callerId");
            info.adid = json.getString("adid");
            info.articleId = json.getString("articleId");
            // Prefers package_name and falls back to pkg when the first is null or empty, e.g.
            // package_name "" and pkg "com.a" give "com.a".
            info.pkg = first(json.getString("package_name"), json.getString("pkg"));
            info.name = first(json.getString("app_name"), json.getString("name"));
            // Stored before anything is downloaded, so the reports below can find it. Enqueuing
            // the same URL again replaces the entry, and later reports then carry the newest ids.
            sReportInfos.put(url, info);

            String md5 = json.getString("md5");
            // With a package the file is named after it ("com.a" gives "com.a.apk"); without one
            // the URL's hash in hex is used, e.g. hashCode 255 gives "ff.apk" and -1 gives
            // "ffffffff.apk".
            String fileName = (TextUtils.isEmpty(info.pkg) ? Integer.toHexString(url.hashCode()) : info.pkg) + ".apk";
            final String filePath = PathUtils.getDownloadPath(context, fileName);
            // One notification id per URL, so progress updates replace each other and
            // onDownloadEnd can cancel the right one.
            final int notifyId = url.hashCode();
            final String title = TextUtils.isEmpty(info.name) ? fileName : info.name;

            // When FileUtils.isExist accepts the existing file (md5 and 0 passed through), no
            // download starts: 43 is reported and the installer opens straight away.
            if (FileUtils.isExist(context, filePath, md5, 0)) {
                report(url, "43", info.pkg);
                install(context, url, filePath, info.pkg);
                return;
            }

            // Registered under the URL; each callback still compares from_url and ignores infos
            // for other downloads.
            ObserverProxy.registerDownloadObserver(url, new DownloadObserver() {
                @Override
                public void onDownloadBegin(DownloadInfo downloadInfo) {
                    if (url.equals(downloadInfo.from_url)) {
                        NotificationHelper.getInstance().showProgressNotification(context, notifyId, title, downloadInfo.progress);
                    }
                }

                @Override
                public void onDownloadProgress(DownloadInfo downloadInfo) {
                    if (url.equals(downloadInfo.from_url)) {
                        NotificationHelper.getInstance().showProgressNotification(context, notifyId, title, downloadInfo.progress);
                    }
                }

                @Override
                public void onDownloadEnd(DownloadInfo downloadInfo) {
                    if (!url.equals(downloadInfo.from_url)) {
                        return;
                    }
                    // Unregistered first so no later callback for this URL reaches this observer;
                    // the notification is cancelled on success and failure alike.
                    ObserverProxy.unregisterDownloadObserver(url);
                    NotificationHelper.getInstance().cancel(notifyId);
                    if (DownloadInfo.isStatusSuccess(downloadInfo.status)) {
                        report(url, "43", info.pkg);
                        // Installs the path the downloader reports, not the filePath computed
                        // above.
                        install(context, url, downloadInfo.file_path, info.pkg);
                    } else {
                        KLog.e(TAG, "download failed: " + downloadInfo);
                    }
                }
            });
            // The observer is registered and 42 reported before the download starts, so its begin
            // callback cannot be missed.
            report(url, "42", info.pkg);
            com.hs.feed.download.DownloadManager.get().startDownload(context, url, filePath, false, md5, TAG);
        } catch (Throwable e) {
            KLog.e(TAG, "enqueueDownloadApk", e);
        }
    }

    /** Opens the system installer for the APK and starts watching for its install. */
    public static void install(Context context, String url, String filePath, String pkg) {
        // 44 is reported only when startActivity returned without throwing.
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            report(url, "44", pkg);
        } catch (Throwable e) {
            KLog.e(TAG, "install", e);
        }
        // Runs even when opening the installer failed. With no package given, the name is read
        // from the APK itself, and null is passed on when the file cannot be read.
        String packageName = pkg;
        if (TextUtils.isEmpty(packageName)) {
            android.content.pm.PackageInfo packageInfo = PackageUtil.getPackageInfoByPath(context, filePath);
            packageName = packageInfo != null ? packageInfo.packageName : null;
        }
        // The download URL is handed on so InstallerChecker's later reports match the sReportInfos
        // entry.
        InstallerChecker.get().start(context, filePath, packageName, url);
    }

    /** A file the article page offers that is not an APK: handed to the system DownloadManager. */
    public static long enqueueDownloadManager(Context context, String url, String mimeType) {
        // Returns the DownloadManager id, or -1 when the service is missing or any step throws,
        // e.g. a URL that is not http or https makes the Request constructor throw.
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (!TextUtils.isEmpty(mimeType)) {
                request.setMimeType(mimeType);
            }
            String fileName = URLUtil.guessFileName(url, null, mimeType);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadManager == null ? -1 : downloadManager.enqueue(request);
        } catch (Throwable e) {
            KLog.e(TAG, "enqueueDownloadManager", e);
            return -1;
        }
    }

    /**
     * pkg only appears in the warning log. The event is sent with the ids saved when the URL was
     * enqueued.
     */
    public static void report(String url, String event, String pkg) {
        // A null URL is checked here because ConcurrentHashMap.get throws on a null key.
        ReportInfo info = url == null ? null : sReportInfos.get(url);
        if (info == null) {
            KLog.w(TAG, "report, no download for url:" + url + " event:" + event + " pkg:" + pkg);
            return;
        }
        BCNewsReportHelper.getInstance().reportDetailDownAction(event, info.itemId, info.reqId, info.expId, info.bid,
                info.channel, info.callerId, info.adid, info.articleId);
    }

    /**
     * 46 is reported only when the app has a launch intent and the activity started. reportUrl
     * must be the URL the download was enqueued with, otherwise report only logs a warning.
     */
    public static void activeAppByPackageName(Context context, String pkg, String reportUrl) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                report(reportUrl, "46", pkg);
            }
        } catch (Throwable e) {
            KLog.e(TAG, "activeAppByPackageName", e);
        }
    }

    /**
     * Returns b whenever a is null or empty, even if b is empty too.
     */
    private static String first(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }
}
