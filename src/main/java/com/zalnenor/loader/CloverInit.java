/*
 * Creates the CloverApi kept in sApi on the first call and returns that same object on later
 * calls. Before that, it logs process details and creates nothing in the app's webview or
 * file-downloader process.
 */
package com.zalnenor.loader;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import app.common.log.Logger;
import com.zalnenor.utils.ProcessUtils;

public class CloverInit {
    public static final String TAG = "CloverInit";
    public static final boolean DEBUG_PATCH = true;
    public static String PROCESS_NAME_WEBVIEW;
    public static String PROCESS_NAME_FILE_DOWNLOADER;
    public static CloverApi sApi;

    public static CloverApi init(Context context) {
        if (DEBUG_PATCH) {
            int myUid = Process.myUid();
            int myPid = Process.myPid();
            int uid = context.getApplicationInfo().uid;
            String processName = ProcessUtils.getProcessName(context, myPid);

            Logger.info(TAG, "Init CloverApi, myUid: " + myUid + " myPid: " + myPid + " processName: " + processName + " uid: " + uid);

            // The names are derived from the package name; for example, package a.b gives
            // a.b.webview and a.b:filedownloader.
            PROCESS_NAME_WEBVIEW = context.getPackageName() + ".webview";
            PROCESS_NAME_FILE_DOWNLOADER = context.getPackageName() + ":filedownloader";

            // In those processes this returns sApi as it stands, which is null unless it was
            // already created in this process.
            if (TextUtils.equals(PROCESS_NAME_WEBVIEW, processName) || TextUtils.equals(PROCESS_NAME_FILE_DOWNLOADER, processName)) {
                Logger.error("Init CloverApi in webview process or file downloader process, ignore");
                return sApi;
            }

            // A uid mismatch is only logged, and initialisation still goes ahead.
            if (myUid != uid) {
                Logger.error("Init CloverApi in uid different from context will cause some problems, myUid: " + myUid + " uid: " + uid);
            }
        }

        if (sApi != null) {
            Logger.e(TAG, "already init, use : " + sApi);
            return sApi;
        }
        com.zalnenor.api.CloverApi cloverApi = new com.zalnenor.api.CloverApi();
        sApi = new CloverApi(cloverApi);
        return sApi;
    }

    public static CloverApi getCloverApi() {
        return sApi;
    }
}
