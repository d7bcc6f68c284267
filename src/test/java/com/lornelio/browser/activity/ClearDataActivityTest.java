/*
 * Opens the clear-data screen from its settings row, adds one history row through the content
 * provider and one cookie, ticks both boxes and confirms in the dialog, then checks that both
 * stores are empty. AsyncTasks run straight on the calling thread, and the idle after confirming
 * runs what they post to the main looper.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.CookieManager;

import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.browser.core.SingletonHolder;
import app.ui.dialog.ActionDialog2;
import browser.store.BrowserContract;

/** The settings screen's clear-data row clears the history table and the cookie store. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {

    @Test
    public void clearingEmptiesHistoryAndCookies() {
        // Runnable::run executes each task where it is submitted, so the clearing finishes inside
        // the confirm click instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static set once a process; earlier tests in this JVM had their own Application.
        SingletonHolder.appContext = RuntimeEnvironment.getApplication();
        // The Application binds the core service (which holds the notification switch) first.
        shadowOf(Looper.getMainLooper()).idle();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.clearDataPreference.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class, started).setup().get();

        ContentValues values = new ContentValues();
        values.put(BrowserContract.HistoryTable.titleColumn, "Example");
        values.put(BrowserContract.HistoryTable.urlColumn, "http://example.com/");
        activity.getContentResolver().insert(BrowserContract.HistoryTable.contentUri, values);
        CookieManager.getInstance().setCookie("http://example.com/", "a=1");
        // Without this check, an empty cookie store at the end would pass even if the clear did
        // nothing.
        assertTrue(CookieManager.getInstance().hasCookies());

        activity.historyBox.setChecked(true);
        activity.cookieBox.setChecked(true);
        activity.findViewById(R.id.clear_data_button).performClick();
        ((ActionDialog2) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor c = activity.getContentResolver().query(BrowserContract.HistoryTable.contentUri, null, null, null, null);
        // A null projection, selection and sort return every row, so zero means the inserted row
        // is gone.
        assertEquals(0, c.getCount());
        c.close();
        assertFalse(CookieManager.getInstance().hasCookies());
    }
}
