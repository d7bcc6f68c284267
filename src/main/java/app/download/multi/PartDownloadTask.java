package app.download.multi;

import android.content.Context;

/**
 * Fetches one part row of a split download: bytes seekBytes .. seekBytes + totalBytes - 1 of the
 * entity, written at the same place in the shared file. Every progress write is rolled up into the
 * parent row (MultiDownloadTask.updatePartToParent), so the parent shows the summed bytes and speed
 * and the status made from all parts.
 */
public class PartDownloadTask extends SingleDownloadTask {

    public PartDownloadTask(DownloadInfo info, Context context, NotificationHandler callback, ThreadPolicy settings) {
        super(info, context, callback, settings);
    }

    @Override
    public String rangeHeader() {
        return "bytes=" + (info.seekBytes + info.currentBytes) + "-" + (info.seekBytes + info.totalBytes - 1);
    }

    @Override
    public long fileOffset() {
        return info.seekBytes;
    }

    @Override
    public void reportProgress() {
        super.reportProgress();
        MultiDownloadTask.updatePartToParent(info);
        DownloadTaskManager.updateNotification(context);
    }

    @Override
    public void finish(int status) {
        super.finish(status);
        MultiDownloadTask.updatePartToParent(info);
        DownloadTaskManager.updateNotification(context);
    }
}
