package com.browser.app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import browser.settings.BrowserSettings;
import browser.store.BrowserContract.HistoryTable;

/**
 * Records the pages the tabs visit in the history table of the browser's provider
 * (BrowserContract.HistoryTable), which HistoryFragment lists by day: a page already there gets
 * one more visit, its newest title and the time of this visit; a new one is added with one visit.
 * Guesses (nothing else writes the history the screen reads): a tab records a page
 * when it has finished loading, only http(s) pages, and not while the tab is incognito or history
 * recording is off (the tracing setting that the incognito command switches); a page without a
 * title is recorded under its address.
 */
public class HistoryRecorder {

    public static void recordVisit(Context context, String url, String title, boolean incognito) {
        if (incognito || !BrowserSettings.getInstance().isTracingEnabled()
                || !(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(HistoryTable.titleColumn, TextUtils.isEmpty(title) ? url : title);
        values.put(HistoryTable.urlColumn, url);
        values.put(HistoryTable.createdColumn, System.currentTimeMillis());
        Cursor cursor = context.getContentResolver().query(HistoryTable.contentUri,
                new String[]{HistoryTable.idColumn, HistoryTable.visitsColumn},
                HistoryTable.urlColumn + " = ?", new String[]{url}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                values.put(HistoryTable.visitsColumn, cursor.getInt(1) + 1);
                context.getContentResolver().update(HistoryTable.contentUri, values,
                        HistoryTable.idColumn + " = ?", new String[]{String.valueOf(cursor.getLong(0))});
            } else {
                values.put(HistoryTable.visitsColumn, 1);
                context.getContentResolver().insert(HistoryTable.contentUri, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
