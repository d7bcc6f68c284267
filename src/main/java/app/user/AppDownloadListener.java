/*
 * Receives download-stage callbacks from the ad SDK for an interstitial ad whose interaction is an
 * app download. Each callback writes only a debug log line under the same tag the helper uses.
 * None of them reads the byte counts, file name or app name it is given.
 */
package app.user;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import app.common.log.Logger;

public class AppDownloadListener implements TTAppDownloadListener {

    public final InteractionAdHelper helper ;

    public AppDownloadListener(InteractionAdHelper interactionAdHelper) {
        this.helper = interactionAdHelper;
    }

    /**
     * Each message states the stage and the action a tap would take next: while downloading, a tap
     * pauses; while paused, a tap resumes; after a failure, a tap restarts.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.d("InteractionUtils","下载中，点击暂停");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.d("InteractionUtils","下载暂停，点击继续");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Logger.d("InteractionUtils","下载失败，点击重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Logger.d("InteractionUtils","点击安装");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Logger.d("InteractionUtils","安装完成，点击图片打开");
    }

    @Override
    public void onIdle() {
        Logger.d("InteractionUtils","点击开始下载");
    }
}
