package com.lornelio.browser.download;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lornelio.browser.download.ui.DownloadActivity;

import app.download.multi.ContextNotificationHandler;
import app.filelist.ui.FileBrowser;

/**
 * Handles the taps on download notifications (DownloadNotification). The intent's data is the
 * download's provider uri. DOWNLOAD_LIST opens the download list; DOWNLOAD_OPEN opens the file;
 * DOWNLOAD_OPEN and DOWNLOAD_HIDE also take the download's notification away and mark it as seen
 * (visibility 0), so it is not summarised again.
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static final String ACTION_LIST = "android.intent.action.DOWNLOAD_LIST";
    public static final String ACTION_OPEN = "android.intent.action.DOWNLOAD_OPEN";
    public static final String ACTION_HIDE = "android.intent.action.DOWNLOAD_HIDE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (ACTION_LIST.equals(action)) {
            Intent list = new Intent(context, DownloadActivity.class);
            list.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(list);
            return;
        }
        if (ACTION_OPEN.equals(action) && uri != null) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            if (path != null) {
                FileBrowser.openFile(context, path);
            }
        }
        if (uri != null) {
            hide(context, uri);
        }
    }

    private void hide(Context context, Uri uri) {
        long id = ContentUris.parseId(uri);
        new ContextNotificationHandler(context).cancelNotification(id);
        ContentValues values = new ContentValues();
        values.put("visibility", 0);
        context.getContentResolver().update(uri, values, null, null);
    }
}
