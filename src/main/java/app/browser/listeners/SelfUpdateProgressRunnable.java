/*
 * UI-thread step posted by SelfUpdateTimerTask. It copies the activity's download info into the
 * progress bar and a percentage label. It finishes the activity once the file at the save path
 * counts as complete. Nothing happens while taskInfo is null.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.SelfUpdateActivity;

import app.download.multi.DownloadTaskManager;
import app.browser.core.download.update.UpdateUtils;

/**
 * Progress updater runnable
 */
public class SelfUpdateProgressRunnable implements Runnable {
    public final SelfUpdateTimerTask updateTask;
    
    public SelfUpdateProgressRunnable(SelfUpdateTimerTask updateTask) {
        this.updateTask = updateTask;
    }
    
    @Override
    public void run() {
        if (updateTask.activity.taskInfo != null) {
            SelfUpdateActivity.getProgressBar(updateTask.activity).setMax(
                (int) updateTask.activity.taskInfo.totalBytes);
            SelfUpdateActivity.getProgressBar(updateTask.activity).setProgress(
                (int) updateTask.activity.taskInfo.downloadedBytes);
            
            DownloadTaskManager.UpdateInfo info = updateTask.activity.taskInfo;
            // Float division keeps the fraction from truncating to zero. For example, 250 of 1000
            // bytes gives 0.25 * 100 = 25, shown as 25%.
            int progress = (int) ((float) info.downloadedBytes / info.totalBytes * 100.0f);
            SelfUpdateActivity.getTextStatus(updateTask.activity).setText(progress + "%");
            
            if (UpdateUtils.isDownloadComplete(updateTask.activity.taskInfo.savePath)) {
                updateTask.activity.finish();
            }
        }
    }
}
