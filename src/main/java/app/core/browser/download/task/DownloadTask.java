package app.core.browser.download.task;

/**
 * One row of the download list (built by DownloadQuery.createTask from its cursor), plus the
 * list's selection state. status is the list state of DownloadQuery (1 pending, 2 running, 4 and
 * 64 paused, 8 done, 16 failed). Also imported as app.base.core.download.multi.DownloadTask.
 */
public class DownloadTask {

    public long downloadId;
    public int status;
    public String fileName;
    public String filePath;
    public long totalSize;
    public long timestamp;
    /** download_thread_id of the row; -1 while the download has never been started. */
    public long remoteId;
    /** 1 when the size is known, so a paused download can go on where it stopped. */
    public int state;
    /** The provider status when it has no list state; such rows take no action on click. */
    public int errorCode;
    /** Guess: no provider column feeds it, so it stays 0 (not in a separate downloading mode). */
    public long flag;

    public int position;
    public boolean selected;

    public long getDownloadId() {
        return downloadId;
    }

    public int getStatus() {
        return status;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getContentLength() {
        return totalSize;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getFlag() {
        return flag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
