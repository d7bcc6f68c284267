/*
 * Callbacks that receive a DownloadInfo at a download's start, progress and end.
 */
package com.hs.feed.download;

public interface DownloadObserver {
	public void onDownloadBegin(DownloadInfo downloadInfo);

	public void onDownloadProgress(DownloadInfo downloadInfo);

	public void onDownloadEnd(DownloadInfo downloadInfo);
}
