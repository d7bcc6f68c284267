package com.bc.wrapper;

import com.bc.loader.AdInfo;

/**
 * Hears the ad APK downloads of com.ads.cache.downloader.AdCacheFileDownloadManager: start,
 * progress in percent, failure (with whether the network was still up) and completion with the
 * file's path. Written from that caller; the browser's counterpart of the news feed's
 * com.zalnenor.wrapper.DownloadCallback, whose signatures differ.
 */
public interface DownloadCallback2 {

    void onDownloadStarted(AdInfo adInfo, String fileName, String url);

    void onDownloadProgress(AdInfo adInfo, int progress);

    void onDownloadError(AdInfo adInfo, String url, Throwable throwable, boolean isNetworkConnected);

    void onDownloadCompleted(AdInfo adInfo, String filePath, String url);
}
