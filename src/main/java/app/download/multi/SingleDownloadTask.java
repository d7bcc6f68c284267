package app.download.multi;

import android.content.Context;

import com.hs.feed.download.StopRequestException;
import com.lornelio.baselibrary.utils.NetUtils;
import com.lornelio.browser.download.DownloadTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a whole download as one stream into info.fileName, resuming at info.currentBytes with a
 * Range request when some bytes are already written. A dropped transfer is tried again up to
 * MAX_RETRIES times, MultiDownloadTask then keeps the row at 195 (waiting for network) or 491.
 */
public class SingleDownloadTask extends DownloadTask {

    public static final int MAX_RETRIES = 5;
    public static final long RETRY_DELAY = 5000;

    public SingleDownloadTask(DownloadInfo info, Context context, NotificationHandler callback, ThreadPolicy settings) {
        super(info, context, callback, settings);
    }

    /** The Range header of the next request, or null for the whole entity. */
    public String rangeHeader() {
        return info.currentBytes > 0 ? "bytes=" + info.currentBytes + "-" : null;
    }

    /** Where byte 0 of this task's body goes in the file. */
    public long fileOffset() {
        return 0;
    }

    @Override
    public void run() {
        AppLog.logger.info(this, "#run : mInfo.mId = " + info.id);
        if (isCompleted(info)) {
            finish(200);
            return;
        }
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection conn = null;
            try {
                if (attempt > 0) {
                    checkStopped();
                }
                conn = (HttpURLConnection) new URL(info.url).openConnection();
                conn.setConnectTimeout(25000);
                conn.setReadTimeout(25000);
                String range = rangeHeader();
                if (range != null) {
                    conn.setRequestProperty("Range", range);
                    if (info.eTag != null) {
                        conn.setRequestProperty("If-Match", info.eTag);
                    }
                }
                DownloadRequest request = new DownloadRequest(info);
                handleResponse(request, conn, info.currentBytes > 0);
                if (range != null && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // The server sent the whole entity again: start the file over.
                    if (fileOffset() != 0) {
                        throw new StopRequestException(489, "range not honoured for a part");
                    }
                    info.currentBytes = 0;
                }
                if (info.totalBytes <= 0 && fileOffset() == 0) {
                    info.totalBytes = getResponseLength(request, conn);
                }
                info.status = 192;
                reportProgress();
                transferData(conn, fileOffset());
                if (info.totalBytes <= 0) {
                    info.totalBytes = info.currentBytes;
                }
                finish(200);
                return;
            } catch (StopRequestException e) {
                AppLog.logger.info(this, "#run : stopped mInfo.mId = " + info.id + " : " + e.getMessage());
                finish(e.mFinalStatus);
                return;
            } catch (RetryDownload e) {
                info.numFailed++;
                AppLog.logger.info(this, "#run : retry mInfo.mId = " + info.id + " : " + e.getMessage());
                if (attempt + 1 >= MAX_RETRIES || !NetUtils.isConnected(context)) {
                    finish(NetUtils.isConnected(context) ? 491 : 195);
                    return;
                }
            } catch (Exception e) {
                AppLog.logger.info(this, "#run : failed mInfo.mId = " + info.id + " : " + e);
                finish(491);
                return;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                finish(193);
                return;
            }
        }
    }
}
