package app.core.browser.download.task;

import android.content.DialogInterface;

import com.lornelio.browser.download.ui.DownloadAdapter;

import app.download.multi.DownloadTaskManager;

/**
 * "This download cannot be resumed" confirmed: pauses the running download anyway.
 * Guess: the callers only show the dialog for a running download of unknown size.
 */
public class ResumeNotSupportedListener implements DialogInterface.OnClickListener {
    public final DownloadAdapter adapter;
    public final DownloadTask task;

    public ResumeNotSupportedListener(DownloadAdapter adapter, DownloadTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DownloadTaskManager.getInstance().stopTask(task.getDownloadId());
    }
}
