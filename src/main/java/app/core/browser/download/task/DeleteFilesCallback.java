package app.core.browser.download.task;

import android.content.Context;

import com.lornelio.browser.download.ui.DownloadAdapter;

import app.download.multi.DownloadTaskManager;
import app.ui.dialog.ConfirmDialog;

/**
 * Confirmed delete of chosen downloads: deletes the finished and unfinished ones with their
 * files; when they were all the list held (size), the empty view is shown at once. Ends editing.
 */
public class DeleteFilesCallback implements ConfirmDialog.ActionCallback {
    public final DownloadAdapter adapter;
    public final int size;
    public final long[] downloadIds;
    public final long[] incompleteIds;

    public DeleteFilesCallback(DownloadAdapter adapter, int size, long[] downloadIds, long[] incompleteIds) {
        this.adapter = adapter;
        this.size = size;
        this.downloadIds = downloadIds;
        this.incompleteIds = incompleteIds;
    }

    @Override
    public void onAction(boolean isUserAction) {
        Context context = DownloadAdapter.contextOf(adapter);
        if (downloadIds.length > 0) {
            DownloadTaskManager.getInstance().deleteTasks(context, downloadIds);
        }
        if (incompleteIds.length > 0) {
            DownloadTaskManager.getInstance().deleteTasks(context, incompleteIds);
        }
        if (downloadIds.length + incompleteIds.length >= size) {
            DownloadAdapter.activityOf(adapter).showEmptyView();
        }
        DownloadAdapter.activityOf(adapter).finishEditing(true);
    }
}
