package app.core.browser.download.task;

import android.app.Activity;
import android.database.Cursor;

import com.lornelio.browser.download.ui.DownloadAdapter;

/**
 * Posted by the download list when the provider changes: queries the downloads again off the main
 * thread, then on the main thread swaps the list's cursor for the new one (moving the observers
 * and closing the old cursor) and redraws the list, unless the screen is closing.
 */
public class RefreshRunnable implements Runnable {
    public final DownloadAdapter adapter;

    public RefreshRunnable(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        final Cursor cursor = DownloadQuery.getInstance().query();
        Activity activity = DownloadAdapter.activityOf(adapter);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen closed its cursor on the way out; the new one is not needed.
                if (DownloadAdapter.activityOf(adapter).isFinishing()) {
                    cursor.close();
                    return;
                }
                Cursor old = DownloadAdapter.cursorOf(adapter);
                adapter.unregisterObservers();
                DownloadAdapter.replaceCursor(adapter, cursor);
                DownloadQuery.getInstance().attachCursor(cursor);
                adapter.registerObservers();
                if (old != null) {
                    old.close();
                }
                DownloadAdapter.dataChangeObserverOf(adapter).onChanged();
            }
        });
    }
}
