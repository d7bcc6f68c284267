/*
 * Holds the adapter and task given at construction; on click it ignores which button fired, closes
 * the dialog first, then hands the task to the adapter's redownloadItem.
 */
package app.core.browser.download.task;

import android.content.DialogInterface;

import com.lornelio.browser.download.ui.DownloadAdapter;

/** "File is gone, download again?" confirmed: redownloads the item. */
public class RedownloadListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadTask task;

    public RedownloadListener(DownloadAdapter adapter, DownloadTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        adapter.redownloadItem(task);
    }
}
