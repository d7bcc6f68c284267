package com.lornelio.browser.download;

import android.content.Context;
import android.database.Cursor;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.hs.feed.download.StopRequestException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import app.download.multi.AppLog;
import app.download.multi.DownloadInfo;
import app.download.multi.DownloadInfoCache;
import app.download.multi.DownloadRequest;
import app.download.multi.DownloadTaskManager;
import app.download.multi.DownloadUtils;
import app.download.multi.NotificationHandler;
import app.download.multi.ResponseInfo;
import app.download.multi.RetryDownload;
import app.download.multi.ThreadPolicy;
import browser.settings.BrowserSettings;

/**
 * Base of the download tasks (MultiDownloadTask, SingleDownloadTask, PartDownloadTask): one
 * DownloadInfo row, the checks of an HTTP response, and the loop that copies a response body into
 * the file at an offset while it keeps the row's bytes, speed and status up to date. resultCode is
 * the final status of the last run.
 */
public abstract class DownloadTask implements Runnable {

    public final DownloadInfo info;
    public final Context context;
    public final NotificationHandler callback;
    public final ThreadPolicy settings;
    public int resultCode;

    public DownloadTask(DownloadInfo info, Context context, NotificationHandler callback, ThreadPolicy settings) {
        this.info = info;
        this.context = context;
        this.callback = callback;
        this.settings = settings;
    }

    /** Succeeded, or every byte of a known length is already written. */
    public static boolean isCompleted(DownloadInfo info) {
        return info != null && (DownloadUtils.UpdateUtils.isSuccessStatus(info.status)
                || (info.totalBytes > 0 && info.currentBytes >= info.totalBytes));
    }

    public boolean isFinished(DownloadRequest request) {
        return request.totalBytes > 0 && request.currentBytes >= request.totalBytes;
    }

    /**
     * Checks the status of the response: 2xx goes on (206 or Accept-Ranges: bytes marks the request
     * resumable), 503 and 500 ask for a retry, anything else stops the download with that status.
     */
    public void handleResponse(DownloadRequest request, HttpURLConnection conn, boolean hasContentEncoding)
            throws StopRequestException, RetryDownload {
        int code;
        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            throw new RetryDownload("no response: " + e.getMessage());
        }
        if (code == HttpURLConnection.HTTP_UNAVAILABLE || code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            throw new RetryDownload("server answered " + code);
        }
        if (code < 200 || code >= 300) {
            throw new StopRequestException(code >= 400 && code < 600 ? code : 494, "unhandled HTTP code " + code);
        }
        request.resumable = code == HttpURLConnection.HTTP_PARTIAL
                || "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
        // A file that was partly written is only resumed if the server still sends the same entity.
        String eTag = conn.getHeaderField("ETag");
        if (hasContentEncoding && request.eTag != null && eTag != null && !request.eTag.equals(eTag)) {
            throw new StopRequestException(489, "file changed on the server");
        }
    }

    /**
     * Takes the length and the file name from the response and checks there is room for the file.
     */
    public void handleResponse(DownloadRequest request, HttpURLConnection conn, boolean hasContentEncoding, long length)
            throws StopRequestException, RetryDownload {
        if (length > 0) {
            request.totalBytes = length;
        }
        if (TextUtils.isEmpty(request.mimeType)) {
            request.mimeType = conn.getContentType();
        }
        if (TextUtils.isEmpty(request.fileName)) {
            request.fileName = chooseFileName(request.url, conn.getHeaderField("Content-Disposition"), request.mimeType);
        }
        File dir = new File(request.fileName).getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new StopRequestException(492, "cannot create " + dir);
        }
        if (dir != null && request.totalBytes > 0) {
            StatFs stat = new StatFs(dir.getPath());
            if (stat.getAvailableBytes() < request.totalBytes - request.currentBytes) {
                throw new StopRequestException(198, "insufficient space for " + request.fileName);
            }
        }
    }

    /** The whole length of the entity: from Content-Range for a 206, else Content-Length; -1 if unknown. */
    public long getResponseLength(DownloadRequest request, HttpURLConnection conn) {
        String range = conn.getHeaderField("Content-Range");
        if (range != null && range.lastIndexOf('/') >= 0) {
            try {
                return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        String length = conn.getHeaderField("Content-Length");
        try {
            return length == null ? -1 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void fillResponseInfo(DownloadRequest request, ResponseInfo responseInfo, HttpURLConnection conn) {
        responseInfo.contentLength = getResponseLength(request, conn);
        responseInfo.contentType = conn.getContentType();
        responseInfo.contentDisposition = conn.getHeaderField("Content-Disposition");
        responseInfo.contentLocation = conn.getHeaderField("Content-Location");
        responseInfo.eTag = conn.getHeaderField("ETag");
        responseInfo.acceptRanges = request.resumable;
        if (responseInfo.eTag != null) {
            request.eTag = responseInfo.eTag;
        }
    }

    /** A free path in the download directory for the name the response suggests. */
    public String chooseFileName(String url, String contentDisposition, String mimeType) {
        BrowserSettings browserSettings = BrowserSettings.getInstance();
        File dir = browserSettings != null ? new File(browserSettings.getDownloadDir())
                : context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, dot > 0 ? name.substring(0, dot) + "-" + i + name.substring(dot) : name + "-" + i);
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the body of conn into the file at fileOffset + info.currentBytes until info.totalBytes
     * (when known) are written or the body ends. Every MIN_PROGRESS_TIME the bytes, speed and
     * lastmod are written to the row and the row is read back: a pause (control 1) stops with 193,
     * a deletion with 490.
     */
    public void transferData(HttpURLConnection conn, long fileOffset) throws StopRequestException, RetryDownload {
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            in = conn.getInputStream();
            out = new RandomAccessFile(info.fileName, "rw");
            out.seek(fileOffset + info.currentBytes);
            byte[] buffer = new byte[ThreadPolicy.BUFFER_SIZE];
            long lastTime = System.currentTimeMillis();
            long lastBytes = info.currentBytes;
            while (info.totalBytes <= 0 || info.currentBytes < info.totalBytes) {
                int max = info.totalBytes > 0 ? (int) Math.min(buffer.length, info.totalBytes - info.currentBytes) : buffer.length;
                int read = in.read(buffer, 0, max);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                info.currentBytes += read;
                long now = System.currentTimeMillis();
                if (now - lastTime >= ThreadPolicy.MIN_PROGRESS_TIME) {
                    info.speed = (info.currentBytes - lastBytes) / (now - lastTime);
                    lastTime = now;
                    lastBytes = info.currentBytes;
                    reportProgress();
                    checkStopped();
                }
            }
            if (info.totalBytes > 0 && info.currentBytes < info.totalBytes) {
                throw new RetryDownload("body ended at " + info.currentBytes + " of " + info.totalBytes);
            }
        } catch (IOException e) {
            throw new RetryDownload("transfer failed: " + e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Writes the progress of the row. Part tasks also roll it up into their parent. */
    public void reportProgress() {
        info.lastMod = System.currentTimeMillis();
        info.persist();
        if (info.threadId < 0) {
            DownloadTaskManager.updateNotification(context);
        }
    }

    /** Re-reads control and deleted of the row; stops the transfer when the user paused or deleted it. */
    public void checkStopped() throws StopRequestException {
        Cursor cursor = context.getContentResolver().query(info.getContentUri(), new String[]{"control", "deleted"},
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                info.control = cursor.getInt(0);
                info.deleted = cursor.getInt(1) == 1;
            }
        } finally {
            cursor.close();
        }
        if (info.deleted) {
            throw new StopRequestException(490, "download deleted");
        }
        if (info.control == 1) {
            throw new StopRequestException(193, "download paused");
        }
    }

    /**
     * Stores the final status of a run in the row and in the cache. A download not split in parts
     * that succeeded calls its row's onComplete (a split one's last part does, updatePartToParent).
     */
    public void finish(int status) {
        resultCode = status;
        info.status = status;
        if (status != 192) {
            info.speed = 0;
        }
        info.lastMod = System.currentTimeMillis();
        info.persist();
        DownloadInfoCache.getInstance().updateStatus(info.id, status);
        if (info.threadId < 0) {
            DownloadTaskManager.updateNotification(context);
            if (status == 200) {
                info.onComplete();
            }
        }
        AppLog.logger.info(this, "#finish : mInfo.mId = " + info.id + ", status = " + status);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
