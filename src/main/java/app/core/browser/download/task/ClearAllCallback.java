/*
 * Takes the context from the adapter, asks DownloadTaskManager for the task ids under both values
 * of getTaskIds' flag, deletes each set in turn, then has the adapter's activity finish editing.
 */
package app.core.browser.download.task;

import android.content.Context;

import com.lornelio.browser.download.ui.DownloadAdapter;

import app.download.multi.DownloadTaskManager;
import app.ui.dialog.ConfirmDialog;

/** Confirmed "clear all": deletes every download and its file, then ends editing. */
public class ClearAllCallback implements ConfirmDialog.ActionCallback {
    public final DownloadAdapter adapter;

    public ClearAllCallback(DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAction(boolean isUserAction) {
        Context context = DownloadAdapter.contextOf(adapter);
        DownloadTaskManager.getInstance().deleteTasks(context, DownloadTaskManager.getTaskIds(context, false));
        DownloadTaskManager.getInstance().deleteTasks(context, DownloadTaskManager.getTaskIds(context, true));
        // This runs only after both deletes have been issued, so editing ends once the tasks are
        // gone.
        DownloadAdapter.activityOf(adapter).finishEditing(true);
    }
}
