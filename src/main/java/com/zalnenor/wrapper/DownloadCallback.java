/*
 * Receives notifications as an ad's app moves from download start, progress and completion or
 * failure through install and activation; a wrapper gets one through
 * ISDKWrapper.setDownloadCallback. Most methods identify the ad by its AdInfo, but the failure and
 * completion reports carry only the download URL.
 */
package com.zalnenor.wrapper;

import com.zalnenor.ad.AdInfo;

public interface DownloadCallback {

    /**
     * 开始下载
     */
    void onDownloadStart(AdInfo adInfo);

    /**
     * 无需下载，但是走了下载逻辑,可以通过 adInfo 拿到监测链接等信息
     */
    void onNoNeedDownload(AdInfo adInfo);

    /**
     * 下载进度及状态
     */
    void onDownloadProgress(AdInfo adInfo, int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed(String url, Throwable throwable);

    /**
     * 下载完成，文件路径
     */
    void onDownloadComplete(String url, String filePath);

    /**
     * 激活
     */
    void onAppActive(AdInfo adInfo, boolean isSuccess);

    /**
     * 接入方已安装
     */
    void onInstalled(AdInfo adInfo, boolean isSuccess);

    /**
     * 开始静默安装
     */
    void onSilentInstall(AdInfo adInfo);

    /**
     * 开始正常安装流程
     */
    void onInstallNormalStart(AdInfo adInfo, boolean isSuccess);

    /**
     * 安装失败，接入方可通知用户手动安装
     */
    void onInstallFailed(AdInfo adInfo, boolean isSuccess, int errorCode, String failedMessage);
}
