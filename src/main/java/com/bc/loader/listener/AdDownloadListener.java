package com.bc.loader.listener;

/**
 * Follows the download of an ad's app through to its installation. Same members as the news
 * feed's com.zalnenor.loader.listener.AdDownloadListener.
 */
public interface AdDownloadListener {

    void onDownloadStart();

    void onDownloadProgress(int progress);

    void onDownloadComplete();

    void onDownloadFailed(String msg);

    void onInstalled();
}
