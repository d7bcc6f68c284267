/*
 * Timer task that runs on the timer thread. It calls createTask for the activity's download URL,
 * stores the result in taskInfo, and posts a SelfUpdateProgressRunnable to the UI thread to show
 * it.
 */
package app.browser.listeners;

import com.lornelio.browser.activity.SelfUpdateActivity;

import app.download.multi.DownloadTaskManager;

import java.util.TimerTask;

/**
 * Timer task for updating progress
 */
public class SelfUpdateTimerTask extends TimerTask {
    public final SelfUpdateActivity activity;
    
    public SelfUpdateTimerTask(SelfUpdateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.taskInfo = DownloadTaskManager.getInstance()
                .createTask(activity, SelfUpdateActivity.getDownloadUrl(activity));
        activity.runOnUiThread(new SelfUpdateProgressRunnable(this));
    }
}
