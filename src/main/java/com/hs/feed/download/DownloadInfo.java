package com.hs.feed.download;

import java.util.concurrent.ScheduledFuture;

/**
 * One APK download of the feed (DownloadManager queue entry, run by DownloadThread). Status codes
 * follow android.provider.Downloads as the callers use them: 190 pending, 192 running, 193 paused
 * by the app, 180 paused, 490 cancelled, 2xx success, 4xx/5xx errors.
 */
public class DownloadInfo {

    public static final int STATUS_PAUSED_BY_APP = 193;

    public String id;
    public int status;
    public String file_path;
    public long file_size;
    public long downloaded_size;
    public int progress;
    public int speed;
    public String msg;
    public int retryCount;
    public String file_server_md5;
    public boolean wifiOnly;
    public String from_url;
    public String from_tag;
    public int type;
    public ScheduledFuture<?> mScheduledFuture;

    public int getControlStatus() {
        return status == STATUS_PAUSED_BY_APP ? STATUS_PAUSED_BY_APP : 0;
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", status=" + status + ", file_path=" + file_path + ", file_size=" + file_size
                + ", downloaded_size=" + downloaded_size + ", progress=" + progress + ", from_url=" + from_url + "}";
    }
}
