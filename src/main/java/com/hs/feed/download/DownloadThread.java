/*
 * Downloads one file over HTTP for a DownloadInfo on a background thread, resumes from a partial
 * file on disk, and retries after runtime failures. run() calls downloadFile() repeatedly, with
 * isRetry() deciding whether to try again. downloadFile() checks the MD5 and the network, then
 * follows redirects through a connection loop. executeDownload() fixes the call order: prepare the
 * file, add the Range header, connect, check the status, read the headers, then stream the body.
 * Each attempt builds a fresh State from mDownloadInfo and writes status, progress, size and
 * message back into that shared object. Observers read those fields, and other code may change the
 * status to pause or cancel the download.
 */
package com.hs.feed.download;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.lanvenor.feed.common.utils.SystemUtils;
import com.zalnenor.common.utils.NetworkUtil;
import com.github.library.KLog;
import com.zalnenor.utils.MD5Utils;
import com.hs.feed.utils.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadThread implements Runnable {

    public static final String TAG = "DownloadThread";

    /**
     * Size in bytes of the read buffer that transferData fills on each read.
     */
    public static final int BUFFER_SIZE = 4096;
    /**
     * Minimum number of milliseconds between two progress notifications in reportProgress.
     */
    public static final int MIN_PROGRESS_TIME = 1500;

    public Context mContext;
    public DownloadInfo mDownloadInfo;
    public DownloadManager mDownloadManager;

    /**
     * need check md5,or file is not exist
     */
    class Md5Check {
        /**
         * Holds the outcome of one MD5 comparison; fileMd5, serverMd5 and msg feed the error text
         * thrown with status 499 when verification fails.
         */
        public String fileMd5;
        public String msg;
        public String serverMd5;
        public boolean ret = false;

        /**
         * ret is the only value set here; downloadFile passes false to force a download and true
         * to accept a file that has no server MD5.
         */
        public Md5Check(boolean ret) {
            this.ret = ret;
        }
    }

    /**
     * State for the entire download.
     */
    static class State {
        /**
         * Starts as from_url; handleRedirect replaces it with each resolved Location, and
         * downloadFile opens the next connection with the new value.
         */
        public String mRequestUri;
        public String mFilename;
        /**
         * Output stream for the destination file; it is opened in append mode when resuming and in
         * truncating mode for a fresh download, and closeDestination resets it to null.
         */
        public FileOutputStream mStream;
        public String mNewUri;
        /**
         * Counts redirects followed in this attempt; handleRedirect refuses a new one once the
         * count passes 5.
         */
        public int mRedirectCount = 0;
        /**
         * -1 means the size is unknown until response headers or DownloadInfo.file_size supply it.
         */
        public long mTotalBytes = -1;
        public long mCurrentBytes = 0;
        /**
         * True once setupDestinationFile finds a non-empty partial file; this selects the Range
         * header and makes 206 the only accepted status.
         */
        public boolean mContinuingDownload = false;
        /**
         * mBytesNotified and mTimeLastNotification mark the last progress report; reportProgress
         * works out speed from the change since that point.
         */
        public long mBytesNotified = 0;
        public long mTimeLastNotification = 0;

        /**
         * Copies the DownloadInfo fields, so each attempt starts from the stored URL, path, size
         * and downloaded count, not from a previous attempt's redirect target.
         */
        public State(DownloadInfo info) {
            this.mRequestUri = info.from_url;
            this.mFilename = info.file_path;
            this.mTotalBytes = info.file_size;
            this.mCurrentBytes = info.downloaded_size;
            this.mTimeLastNotification = System.currentTimeMillis();
        }
    }

    public DownloadThread(Context context, DownloadInfo downloadInfo) {
        this.mContext = context;
        this.mDownloadInfo = downloadInfo;
        this.mDownloadManager = DownloadManager.get();
    }

    /**
     * Main thread body. Downloads the file, retrying while {@link #isRetry()} allows it, and
     * notifies the observers at begin and end.
     */
    @Override
    public void run() {
        // Lowers the thread to background priority so the transfer competes less with foreground
        // work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {

            // Seeds downloaded_size from the bytes already on disk so the begin notification
            // reports any resumable progress.
            mDownloadInfo.downloaded_size = FileUtils.getFileSize(mDownloadInfo.file_path);
            //notify begin
            ObserverProxy.notifyBegin(mDownloadInfo);

            boolean isRetry = false;
            // Runs one attempt per pass; the loop ends when isRetry() declines, and the finally
            // block below runs whether the attempts succeed, fail or throw.
            do {

                downloadFile();

                if (isRetry()) {
                    isRetry = true;

                    //sleep
                    try {
                        KLog.i(TAG, "isRetry true,sleep: " + mDownloadInfo.retryCount * 1000);
                        // Back-off grows with the attempt count; after isRetry raises retryCount
                        // to 1, 2, 3 and then 4, the waits are 1000, 2000, 3000 and 4000 ms.
                        Thread.sleep(mDownloadInfo.retryCount * 1000);
                    } catch (InterruptedException e) {
                        KLog.e(TAG, " InterruptedException", e);
                    }

                } else {
                    isRetry = false;
                }

            } while (isRetry);

        } finally {

            //notify end
            ObserverProxy.notifyEnd(mDownloadInfo);
            // Runs on every outcome, so the manager's record of this id is removed even when the
            // download failed.
            mDownloadManager.removeSuccessDownload(mDownloadInfo.id);

        }
    }

    private boolean isRetry() {
        // With retryCount starting at zero, the counts 0 to 3 each allow one more attempt, so a
        // download gets up to four retries (five attempts) before this returns false.
        if (mDownloadInfo.retryCount > 3) return false;

        // Success, pause (180, 193) and cancel (490) are not retried; any other final status
        // counts as a runtime error, and the count is raised before the caller sleeps.
        if (mDownloadInfo.status != 193
                && mDownloadInfo.status != 180
                && mDownloadInfo.status != 490
                && !DownloadInfo.isStatusSuccess(mDownloadInfo.status)) { // runtime error

            mDownloadInfo.retryCount = mDownloadInfo.retryCount + 1;
            KLog.w(TAG, "retry download, [status: " + mDownloadInfo.status
                    + "][id: " + mDownloadInfo.id
                    + "][retryCount:" + mDownloadInfo.retryCount + "]");
            return true;
        }
        return false;
    }
    
    public static class UAUtils {
        public static final String LONG_UA_42_END_STRING =
                "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

        /**
         * Builds a mobile-browser User-Agent from the device's Android release, model and build
         * id, for example "Android 13; zh-cn; Pixel 7 Build/TQ3A" followed by the fixed WebKit
         * suffix.
         */
        public static final String getDefaultKeylimePieLongUA() {
            return String.format("Mozilla/5.0 (Linux; U; Android %s; " + "zh-cn; %s" + " Build/%s) %s",
                    Build.VERSION.RELEASE, Build.MODEL, Build.ID, LONG_UA_42_END_STRING);
        }
    }

    /**
     * Ensure we have a valid response: follows 301, 302, 303 and 307 redirects and raises an error
     * if the status is not 206 (when resuming) or 200.
     * 
     * @param state
     *            current state of the download request
     * @param conn
     *            received response
     * @throws StopRequestException
     *             if an error needs to be raised
     * @throws IOException
     *             if an error occurred reading the response
     */
    private void handleExceptionalStatus(DownloadThread.State state, HttpURLConnection conn)
            throws StopRequestException, IOException {
        // After a redirect the code still reaches the status check below, and because 3xx is
        // neither 200 nor 206 handleOtherStatus throws; downloadFile then sees the changed
        // mRequestUri and reconnects.
        int statusCode = conn.getResponseCode();
        // If the server returns a 3XX redirect, process the redirect.
        if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
            handleRedirect(state, conn, statusCode);
        }
        // A resumed request sent a Range header, so only 206 Partial Content is valid; a fresh
        // request must get 200.
        int expectedStatus = state.mContinuingDownload ? 206 : 200;
        if (statusCode != expectedStatus) {
            handleOtherStatus(state, statusCode);
        }
    }

    /**
     * Always raises an error for an unexpected HTTP status.
     * 
     * @param state
     *            current state of the download request
     * @param statusCode
     *            HTTP response status
     * @throws StopRequestException
     *             resulting from the status
     */
    private void handleOtherStatus(DownloadThread.State state, int statusCode) throws StopRequestException {
        // Every branch throws; the checks only choose the status and message. A 416 means the
        // Range start is past the end of the remote file.
        if (statusCode == 416) {
            throw new StopRequestException(statusCode, "Http Range request failure: " + "totalBytes = "
                    + state.mTotalBytes + ", bytes recvd so far: " + state.mCurrentBytes);
        }
        if (DownloadInfo.isStatusError(statusCode)) {
            throw new StopRequestException(statusCode, "http error " + statusCode + ", mContinuingDownload: "
                    + state.mContinuingDownload);
        }
        if (statusCode >= 300 && statusCode < 400) { // other redirect cases will result in this issue.
            throw new StopRequestException(statusCode, "http error 493, mContinuingDownload: "
                    + state.mContinuingDownload);
        }
        // A 200 in reply to a Range request means the server ignored the range and is sending the
        // whole file, which must not be appended to the partial file.
        if (state.mContinuingDownload) {
            if (statusCode == 200) {
                throw new StopRequestException(statusCode, "http error " + 200 + ", mContinuingDownload: "
                        + state.mContinuingDownload);
            }
        }
        throw new StopRequestException(statusCode, "http error 195, mContinuingDownload: "
                + state.mContinuingDownload);
    }

    /**
     * Handle a 3xx redirect status. Check that the redirect is valid by considering how many
     * redirects occurred, and the availability of the "Location" header.
     * 
     * @param state
     *            current state of the download request
     * @param statusCode
     *            response status code
     * @throws StopRequestException
     *             if we fail to follow the redirect
     */
    private void handleRedirect(DownloadThread.State state, HttpURLConnection conn, int statusCode)
            throws StopRequestException {
        // The check runs before the count rises, so counts 0 to 5 still follow a redirect and the
        // next one fails with 497.
        if (state.mRedirectCount > 5) {
            throw new StopRequestException(497, "too many redirects");
        }
        String location = conn.getHeaderField("Location");
        if (location == null || TextUtils.isEmpty(location)) {
            throw new StopRequestException(495, "Couldn't resolve redirect URI");
        }
        KLog.d(TAG, "Location :" + location);
        String newUri;
        try {
            URI origUri = new URI(state.mRequestUri);
            URI newUriParsed = new URI(location);

            // forward relative redirect URL to absolute URL
            URI absoluteURI = origUri.resolve(newUriParsed);
            newUri = absoluteURI.toString();
        } catch (URISyntaxException e) {
            throw new StopRequestException(495, "Couldn't resolve redirect URI");
        }
        state.mRedirectCount++;
        state.mRequestUri = newUri;
        // Only 301 and 303 also record the target in mNewUri; for 302 and 307 the new URI lives
        // only in mRequestUri for this attempt.
        if (statusCode == 301 || statusCode == 303) {
            state.mNewUri = newUri;
        }
    }

    private void executeDownload(DownloadThread.State state, HttpURLConnection conn)
            throws StopRequestException, IOException {

        KLog.i(TAG, "[pushId:" + mDownloadInfo.id + "][executeDownload] [begin: " + System.currentTimeMillis() + "]");

        // Must run first: it sets mContinuingDownload and mCurrentBytes, which the Range header
        // and the expected status depend on.
        setupDestinationFile(state);
        // Request headers must be set before connect(), since HttpURLConnection does not allow
        // request properties to change once connected.
        addRequestHeaders(state, conn);

        sendRequest(conn);
        handleExceptionalStatus(state, conn);

        // Headers are read only after the status is known to be 200 or 206; otherwise the method
        // has already thrown.
        processResponseHeaders(state, conn);
        InputStream entityStream = openResponseEntity(state, conn);
        transferData(state, new byte[BUFFER_SIZE], entityStream);
    }

    /**
     * Prepare the destination file to receive data. If the file already exists, we'll set up
     * appropriately for resumption.
     */
    private void setupDestinationFile(DownloadThread.State state) throws StopRequestException {
        // Closes any stream left from earlier so the file can be reopened or deleted.
        closeDestination(state);
        if (!TextUtils.isEmpty(state.mFilename)) {
            File f = new File(state.mFilename);
            if (f.exists()) { // file already exists, we may resume it
                long fileLength = f.length();
                // An empty file holds nothing to resume, so it is removed and the download starts
                // from byte 0 with a 200 request.
                if (fileLength == 0) {
                    // The download hadn't actually started, we can restart from scratch
                    f.delete();
                } else {
                    
                    try {
                        // Append mode keeps the existing bytes, and new data lands after them.
                        state.mStream = new FileOutputStream(state.mFilename, true);                            
                    } catch (FileNotFoundException exc) {
                        throw new StopRequestException(492,
                                "while opening destination for resuming: " + exc.toString(), exc);
                    }

                    state.mCurrentBytes = (int) fileLength;
                    state.mContinuingDownload = true;
                }
            }
        }
    }

    /**
     * Add custom headers for this download to the HTTP request.
     */
    private void addRequestHeaders(DownloadThread.State state, HttpURLConnection conn) {
        if (state.mContinuingDownload) { // Add the Range header
            // Open-ended range from the current byte count; with 700 bytes on disk it sends
            // "bytes=700-".
            conn.setRequestProperty("Range", "bytes=" + state.mCurrentBytes + "-");
            KLog.d(TAG, "Adding Range header: bytes=" + state.mCurrentBytes + "-");
        }
    }

    /**
     * Send the request to the server, handling any I/O exceptions.
     */
    private void sendRequest(HttpURLConnection conn) throws StopRequestException {
        try {
            conn.connect();
        } catch (IllegalArgumentException ex) {
            // IllegalArgumentException is mapped to 495 and IOException to 496, so the failure
            // kind survives into the final status.
            throw new StopRequestException(495, "while trying to execute request: "
                    + ex.toString(), ex);
        } catch (IOException ex) {
            throw new StopRequestException(496, "while trying to execute request: "
                    + ex.toString(), ex);
        }
    }

    private void reportProgress(DownloadThread.State state) {
        long now = System.currentTimeMillis();
        // Both limits must be passed: more than 4096 new bytes and more than MIN_PROGRESS_TIME ms
        // since the last report, which throttles notifications.
        if (state.mCurrentBytes - state.mBytesNotified > 4096
                && now - state.mTimeLastNotification > MIN_PROGRESS_TIME) {

            long delta = state.mCurrentBytes - state.mBytesNotified;
            // Bytes per second over the interval; 200000 bytes in 2000 ms gives 100000.
            mDownloadInfo.speed = (int) (delta * 1000l / (now - state.mTimeLastNotification));
            mDownloadInfo.downloaded_size = state.mCurrentBytes;
            if (mDownloadInfo.file_size == 0) {
                mDownloadInfo.progress = 0;
            } else {
                // Integer percentage; 512000 of 1024000 bytes gives 50. A file_size of 0 is
                // guarded above to avoid dividing by zero.
                mDownloadInfo.progress =
                        (int) (mDownloadInfo.downloaded_size * 100 / mDownloadInfo.file_size);
            }

            // A 100 value is not sent as progress here; the end of the download is reported
            // through the end notification in run().
            if (mDownloadInfo.progress != 100) {
                // 190 -> 192: the download has really begun
                if (mDownloadInfo.status == 190) {
                    mDownloadInfo.status = 192;
                }
                ObserverProxy.notifyProgress(mDownloadInfo);
            }

            // Moves the reference point forward, so the next speed covers only the bytes since
            // this report.
            state.mBytesNotified = state.mCurrentBytes;
            state.mTimeLastNotification = now;

        }
    }

    private InputStream openResponseEntity(DownloadThread.State state, HttpURLConnection conn)
            throws StopRequestException {
        try {
            return conn.getInputStream();
        } catch (IOException ex) {
            throw new StopRequestException(495, "while getting entity: "
                    + ex.toString(), ex);
        }
    }

    private int readFromResponse(DownloadThread.State state, byte[] buffer, InputStream entityStream)
            throws StopRequestException {
        try {
            // Returns the number of bytes read, or -1 at end of stream; a read failure becomes
            // status 495.
            return entityStream.read(buffer);
        } catch (IOException ex) {
            throw new StopRequestException(495, ex.toString(), ex);
        }
    }

    private void transferData(DownloadThread.State state, byte[] buffer, InputStream entityStream)
            throws StopRequestException {
        boolean continueDownload = true;
        KLog.i(TAG, "transferData begin, totalBytes: " + state.mTotalBytes
                + " currentBytes:" + state.mCurrentBytes);

        // Each pass reads up to BUFFER_SIZE bytes, appends them to the file, counts them, may
        // report progress and then checks for pause or cancel; only end of stream or an exception
        // leaves the loop.
        do {
            int bytesRead = readFromResponse(state, buffer, entityStream);
            if (bytesRead == -1) { // success, end of stream already reached
                KLog.d(TAG, "transferData, get result = -1");

                handleEndOfStream(state);
                KLog.i(TAG, "transferData end");
                return;
            }

            writeDataToDestination(state, buffer, bytesRead);
            state.mCurrentBytes += bytesRead;

            reportProgress(state);

            // Checking after every buffer lets a pause, cancel or loss of Wi-Fi take effect within
            // one read of the change.
            checkPausedOrCanceled(state);
        } while (continueDownload);
    }

    private void checkPausedOrCanceled(DownloadThread.State state) throws StopRequestException {
        // Locks mDownloadInfo so the status read and the rewrite from 180 to 193 happen under the
        // same monitor as any other code that synchronizes on this object.
        synchronized (mDownloadInfo) {
            if (mDownloadInfo.status == 180
                    || mDownloadInfo.status == 193) {

                KLog.d(TAG, "pause by app");

                // 180 is turned into 193, so the final status of a pause is always 193, which
                // isRetry does not retry.
                mDownloadInfo.status = 193;

                throw new StopRequestException(193, "download paused by owner");

            } else if (mDownloadInfo.status == 490) {
                throw new StopRequestException(490, "download canceled");

            } else if (mDownloadInfo.wifiOnly && !NetworkUtil.isWIFIAvailable(mContext)) {

                throw new StopRequestException(195, "network is not available, download canceled");
            }
        }
    }

    private void handleEndOfStream(DownloadThread.State state) throws StopRequestException {
        // A short body is detected only when the expected size is known; with file_size 1000 and
        // 800 bytes received the stream ended early and the attempt fails with 195.
        boolean lengthMismatched = (mDownloadInfo.file_size > 0)
                && (mDownloadInfo.file_size > state.mCurrentBytes);
        if (lengthMismatched) {

            throw new StopRequestException(195, "closed socket before end of file");
        }
    }

    private void writeDataToDestination(DownloadThread.State state, byte[] buffer, int bytesRead)
            throws StopRequestException {
        while (true) {
            try {
                // Opens the destination in append mode if no stream exists yet, so data is never
                // written to a null stream.
                if (state.mStream == null) {
                    state.mStream = new FileOutputStream(state.mFilename, true);
                }

                // Writes exactly bytesRead bytes; the rest of the buffer may hold data from an
                // earlier read.
                state.mStream.write(buffer, 0, bytesRead);
                return;
            } catch (IOException ex) {
                if (state.mStream != null) {
                    throw new StopRequestException(492, "Error Write Destination File.");
                }
            }
        }
    }

    private void processResponseHeaders(DownloadThread.State state, HttpURLConnection conn)
            throws StopRequestException {
        KLog.d(TAG, "processResponseHeaders: " + System.currentTimeMillis());

        if (state.mContinuingDownload) {
            // ignore response headers on resume requests
            readResponseHeadersContinue(state, conn);
        } else {
            // A fresh download reads the size and checks disk space before the file is opened, so
            // a rejected response does not truncate the existing file.
            readResponseHeaders(state, conn);

            try {
                // set stream for writing the file
                state.mStream = new FileOutputStream(state.mFilename);
            } catch (FileNotFoundException exc) {
                throw new StopRequestException(492,
                        "while opening destination file: " + exc.toString(), exc);
            }
        }
    }

    /**
     * Read the content length from the HTTP response and check the free disk space.
     * 
     * @param state
     *            HTTP connection state
     * @param conn
     *            received response from server
     * @throws StopRequestException
     *             if we can't use the response for any reason
     */
    private void readResponseHeaders(DownloadThread.State state, HttpURLConnection conn)
            throws StopRequestException {
        // Content-Length
        if (conn.getContentLength() > 0) {
            // Only a positive Content-Length is accepted; a missing or zero length ends the
            // attempt with 411 in the else branch.
            state.mTotalBytes = conn.getContentLength();
            
            mDownloadInfo.file_size = state.mTotalBytes;
            // A full download restarts the count at zero, so the progress worked out below is 0.
            mDownloadInfo.downloaded_size = 0;
            if (mDownloadInfo.file_size == 0) {
                mDownloadInfo.progress = 0;
            } else {
                mDownloadInfo.progress =
                        (int) (mDownloadInfo.downloaded_size * 100 / mDownloadInfo.file_size);
            }

            if (mDownloadInfo.file_size != 0) {

                // Enough space?
                if (!SystemUtils.checkDiskStatus(mContext, mDownloadInfo.file_size, PathUtils
                        .getDownloadPath(mContext, ""))) {
                    throw new StopRequestException(198,
                            "space not available,.file_size:"
                                    + mDownloadInfo.file_size + " filePath:" + mDownloadInfo.file_path);
                }
            }

        } else {
            // Content-Length header is not defined
            throw (new StopRequestException(411,
                    "can't know size of download, giving up"));
        }
    }

    /**
     * Handle a partial-content response (for a resume): the total size is the remaining content
     * length plus the bytes already downloaded.
     * 
     * @param state
     * @param conn
     */
    private void readResponseHeadersContinue(DownloadThread.State state, HttpURLConnection conn) {
        // A 206 body carries only the remaining bytes, so the total adds what is on disk; 300
        // remaining plus 700 stored gives 1000.
        state.mTotalBytes = conn.getContentLength() + state.mCurrentBytes;
        mDownloadInfo.file_size = state.mTotalBytes;
    }

    private void cleanupDestination(DownloadThread.State state, int status) {
        closeDestination(state);
        // Only final statuses 499, 491 and 416 discard the partial file; any other failure keeps
        // it so a later attempt can resume.
        if (state.mFilename != null && (status == 499 || status == 491 || status == 416)) {
            new File(state.mFilename).delete();
            state.mFilename = null;
            // Resets the byte counts as well, so progress shows a restart and not stale bytes of
            // the deleted file.
            state.mCurrentBytes = 0;

            //for progress
            mDownloadInfo.downloaded_size = 0;
        }

    }

    /**
     * Close the destination output stream.
     */
    private void closeDestination(DownloadThread.State state) {
        try {
            // close the file
            if (state.mStream != null) {
                // Nulling the field after closing lets writeDataToDestination and
                // setupDestinationFile see that no stream is open.
                state.mStream.close();
                state.mStream = null;
            }
        } catch (IOException ex) {
            // nothing can really be done if the file can't be closed
        }
    }

    public static void close(HttpURLConnection conn) {
        if (conn != null) {
            try {
                // Errors from disconnect are swallowed because the connection is no longer needed.
                conn.disconnect();
            } catch (Throwable t) {
                // ignore
            }
        }
    }

    /**
     * Checks the md5 of the downloaded file against the server md5.
     */
    private Md5Check checkDownloadedFileMd5Value() {
        // ret stays false unless the file exists, a server MD5 is present and the two hashes are
        // equal.
        Md5Check md5Check= new Md5Check(false);
        md5Check.ret = false;
        try {
            if (mDownloadInfo != null && !TextUtils.isEmpty(mDownloadInfo.file_path)) {

                md5Check.serverMd5 = mDownloadInfo.file_server_md5;

                File file = new File(mDownloadInfo.file_path);
                if (file.exists()) { // md5

                    String serverMd5 = mDownloadInfo.file_server_md5;
                    if (!TextUtils.isEmpty(serverMd5)) {

                        // Hashes the whole file on disk; both the server hash and the file hash
                        // are kept so a mismatch message can show both.
                        md5Check.fileMd5 = MD5Utils.getString(file);
                        md5Check.ret = serverMd5.equals(md5Check.fileMd5);
                    }
                } else {
                    md5Check.ret = false;
                }

            }

        } catch (Throwable t) {
            // Any failure while hashing is recorded in msg and leaves ret false, so the file is
            // treated as unverified.
            md5Check.msg = t.getMessage();
            KLog.e(TAG, "checkDownloadedFileMd5Value", t);
        }

        return md5Check;
    }

    public void downloadFile() {
        KLog.i(TAG,
                "[pushId:" + mDownloadInfo.id + "][downloadFile...][retryCount: " + mDownloadInfo.retryCount
                + "][file path:" + mDownloadInfo.file_path + "][fileUrl: " + mDownloadInfo.from_url + "]");

        // A fresh State per attempt; the default final status 491 stands if an unexpected path
        // leaves it unchanged.
        State mState = new State(mDownloadInfo);
        int finalizeStatus = 491;
        String msg = null;

        try {

            // Runs before any network work, so a pause or cancel set before this attempt stops it
            // at once.
            checkPausedOrCanceled(mState);

            // Without a server MD5 an existing file cannot be checked, so a download is always
            // started; with one, a matching file skips the network completely.
            Md5Check md5Check = TextUtils.isEmpty(mDownloadInfo.file_server_md5) ? new Md5Check(
                    false) : checkDownloadedFileMd5Value();

            if (md5Check.ret) {

                finalizeStatus = 200;
                mDownloadInfo.status = 200;
                // The verified file is complete, so the downloaded size is set to the full size.
                mDownloadInfo.downloaded_size = mDownloadInfo.file_size;
                mDownloadInfo.msg =
                        "[pushId:" + mDownloadInfo.id + "][file exist, downloadFile successful]";
                KLog.i(TAG, mDownloadInfo.msg);

            } else {
                mDownloadInfo.status = 192;

                if (NetworkUtil.isNetworkConnected(mContext)) { // test network,,is connected?

                    boolean finished = false;
                    // Local count used only to limit 301 redirects in the catch block below;
                    // handleRedirect keeps its own count in State.
                    int redirectCount = 0;
                    while (!finished) { // connect
                        // Saved so the catch block can tell whether this attempt moved mRequestUri
                        // to a new target.
                        String urlLastTime = mState.mRequestUri;

                        URL url = new URL(mState.mRequestUri);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Connect and read each time out after 20 seconds; a stalled read then
                        // fails through readFromResponse with 495.
                        conn.setConnectTimeout(20000);
                        conn.setReadTimeout(20000);
                        conn.setDoInput(true);
                        conn.setRequestProperty("User-Agent", UAUtils.getDefaultKeylimePieLongUA());
                        conn.setRequestMethod("GET");

                        try {

                            executeDownload(mState, conn);

                            finished = true;

                        } catch (StopRequestException e) {
                            finalizeStatus = e.getFinalStatus();
                            mDownloadInfo.status = finalizeStatus;
                            mDownloadInfo.msg =
                                    "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount
                                            + "[downloadFile Aborting request for download: " + e.getMessage()
                                            + "]";

                            // the redirect limit here only applies to 301
                            boolean isRedirect = (redirectCount < 5 && finalizeStatus == 301)
                                    || finalizeStatus == 302
                                    || finalizeStatus == 303 || finalizeStatus == 307;
                            boolean isNewUrlResolved = !TextUtils.isEmpty(mState.mRequestUri)
                                    && !mState.mRequestUri.equals(urlLastTime);
                            // Reconnects only when the error is a redirect and the URI really
                            // changed; otherwise the same request would repeat forever.
                            if (isRedirect && isNewUrlResolved) {
                                redirectCount++;
                                continue;
                            }
                            // any other failure ends the download with this status
                            return;
                        } finally {
                            // Disconnects each connection, whether it finished, redirected or
                            // failed, before the next one opens.
                            close(conn);
                        }

                    }

                    // After a full transfer the absence of a server MD5 counts as success, unlike
                    // the check before downloading.
                    Md5Check checkMd5 = TextUtils.isEmpty(mDownloadInfo.file_server_md5) ? new Md5Check(true)
                            : checkDownloadedFileMd5Value();
                    if (checkMd5.ret) {
                        finalizeStatus = 200;

                        msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount
                                + "[downloadFile successful]";
                        mDownloadInfo.msg = msg;
                        KLog.i(TAG, msg);

                    } else {
                        // A mismatch fails with 499, which makes cleanupDestination delete the
                        // file so a retry downloads it again from scratch.
                        throw new StopRequestException(499,
                                "[pushId:" + mDownloadInfo.id + "][md5 verify error serverMd5:" + checkMd5.serverMd5
                                        + " fileMd5: " + checkMd5.fileMd5 + " msg:" + checkMd5.msg + "][retryCount:"
                                        + mDownloadInfo.retryCount);
                    }

                } else {
                    msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount
                            + "][downloadFile exception, network is not connected]";

                    KLog.e(TAG, msg);

                    // No network at the start of an attempt gives 195 without opening a
                    // connection.
                    finalizeStatus = 195;
                    mDownloadInfo.status = 195;
                    mDownloadInfo.msg = msg;

                }
            }

        } catch (StopRequestException e) {

            KLog.e(TAG,
                    "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount
                            + "[downloadFile Aborting request for download: "
                            + e.getMessage() + "]" + mDownloadInfo.toString(), e);

            // Exceptions from the pause check, setup or MD5 failure land here; the thrown final
            // status becomes the stored status.
            finalizeStatus = e.getFinalStatus();
            mDownloadInfo.status = finalizeStatus;
            mDownloadInfo.msg = e.getMessage();

        } catch (Throwable t) {

            String exceptionMsg =
                    "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "[downloadFile exception: "
                            + t.getMessage() + "]" + mDownloadInfo.toString();
            KLog.e(TAG, exceptionMsg, t);

            // Any other throwable, such as a malformed URL, is recorded as 491, which also makes
            // cleanupDestination delete the partial file.
            finalizeStatus = 491;
            mDownloadInfo.status = 491;
            mDownloadInfo.msg = exceptionMsg;

        } finally {
            // Writes the final status once more so the stored value matches finalizeStatus on
            // every path, including success, where the status was left at 192 earlier.
            mDownloadInfo.status = finalizeStatus;
            if (mDownloadInfo.file_size > 0) {
                // The byte count is copied only when the size is known; otherwise the earlier
                // downloaded_size stays.
                mDownloadInfo.downloaded_size = mState.mCurrentBytes;
            }
            if (mDownloadInfo.file_size == 0) {
                mDownloadInfo.progress = 0;
            } else {
                mDownloadInfo.progress =
                        (int) (mDownloadInfo.downloaded_size * 100 / mDownloadInfo.file_size);
            }
            // Runs last so the stream is closed on every outcome and a file is removed only for
            // the statuses listed in cleanupDestination.
            cleanupDestination(mState, finalizeStatus);
        }

    }
    
}
