/*
 * Callbacks that report an ad's download lifecycle: start, progress, completion or failure, and
 * install.
 */
package com.zalnenor.loader.listener;

public interface AdDownloadListener {

    void onDownloadStart();
    void onDownloadProgress(int progress);
    void onDownloadComplete();
    void onDownloadFailed(String msg);
    void onInstalled();
}
