package com.bc.activities.details.manager;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ads.cache.downloader.AdCacheFileDownloadManager;
import com.ads.cache.downloader.ApkInstaller2;
import com.bc.loader.AdInfo;
import com.bc.loader.CloverApi;
import com.bc.wrapper.DownloadCallback2;
import com.zalnenor.aidl.IDownloadAppListener;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.common.log.Logger;

/**
 * Keeps the loader's ads by their uuid, so the landing page, details page and download flow can
 * find the ad they were opened for, and dispatches their APK downloads: startDownload hands the
 * ad's download url (the ad data's "down_app_url", a guess after the feed copy's getDownAppUrl) to
 * AdCacheFileDownloadManager, whose events come back here (DownloadCallback2) and go on to the
 * button listener registered for the uuid and to the ad's own AdDownloadListener. A finished
 * download is handed to ApkInstaller2. Written from its callers (one class for the imported names
 * details.manager / .data / .store).
 */
public class AdInfoManager implements DownloadCallback2 {

    private static final String TAG = "AdInfoManager";

    private static final AdInfoManager INSTANCE = new AdInfoManager();

    private final Map<String, AdInfo> adInfos = new HashMap<>();
    private final Map<String, IDownloadAppListener> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();

    public static AdInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdInfo(AdInfo adInfo) {
        if (adInfo != null && adInfo.getUUID() != null) {
            adInfos.put(adInfo.getUUID(), adInfo);
        }
    }

    public synchronized AdInfo getAdInfo(String uuid) {
        return uuid == null ? null : adInfos.get(uuid);
    }

    /**
     * Like getAdInfo; kept for the pages that look the ad up from their intent's uuid.
     */
    public AdInfo findAdInfo(String uuid) {
        return getAdInfo(uuid);
    }

    /**
     * Forgets the ad and its button listener (the details page was left).
     */
    public synchronized void removeAdInfo(String uuid) {
        if (uuid == null) {
            return;
        }
        adInfos.remove(uuid);
        listeners.remove(uuid);
    }

    /**
     * Lets go of the page's button listener for the ad; the ad itself stays while it downloads.
     */
    public synchronized void releaseAdInfo(String uuid) {
        if (uuid == null) {
            return;
        }
        listeners.remove(uuid);
        if (!downloading.contains(uuid)) {
            adInfos.remove(uuid);
        }
    }

    public synchronized void registerListener(String uuid, IDownloadAppListener listener) {
        if (uuid != null && listener != null) {
            listeners.put(uuid, listener);
        }
    }

    private synchronized IDownloadAppListener listener(String uuid) {
        return uuid == null ? null : listeners.get(uuid);
    }

    private Context context() {
        Context context = CloverApi.getInstance().mContext;
        return context == null ? null : context.getApplicationContext();
    }

    public void startDownload(String uuid) {
        AdInfo adInfo = getAdInfo(uuid);
        Context context = context();
        if (adInfo == null || context == null) {
            Logger.error(TAG, "startDownload: no ad or no context for uuid " + uuid);
            return;
        }
        Object url = adInfo.getExtra("down_app_url");
        synchronized (this) {
            downloading.add(uuid);
        }
        IDownloadAppListener listener = listener(uuid);
        if (listener != null) {
            try {
                listener.onPending(uuid);
            } catch (RemoteException e) {
                Logger.error(TAG, "onPending: " + e);
            }
        }
        AdCacheFileDownloadManager manager = AdCacheFileDownloadManager.getOrCreate(context);
        manager.setDownloadCallback(this);
        manager.requestDownload(url == null ? null : String.valueOf(url), adInfo);
    }

    public void pauseDownload(String uuid) {
        Context context = context();
        if (context == null || uuid == null) {
            return;
        }
        boolean paused = AdCacheFileDownloadManager.getOrCreate(context).pauseDownload(uuid);
        IDownloadAppListener listener = listener(uuid);
        if (paused && listener != null) {
            try {
                listener.onPaused(uuid);
            } catch (RemoteException e) {
                Logger.error(TAG, "onPaused: " + e);
            }
        }
    }

    /**
     * Stops the ad's download for good (the details page was left): the task stops and the ad
     * counts as no longer downloading.
     */
    public void cancelDownload(String uuid) {
        Context context = context();
        if (context == null || uuid == null) {
            return;
        }
        AdCacheFileDownloadManager.getOrCreate(context).pauseDownload(uuid);
        onDownloadStopped(uuid);
    }

    /**
     * The download of the ad ended (paused, failed or installed).
     */
    public synchronized void onDownloadStopped(String uuid) {
        if (uuid != null) {
            downloading.remove(uuid);
        }
    }

    /**
     * Tells the ad's download listener, if the ad is kept and has one, that its download failed.
     */
    public void reportFailure(String uuid, Exception e) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null && adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadFailed(e == null ? null : e.getMessage());
        }
        IDownloadAppListener listener = listener(uuid);
        if (listener != null) {
            try {
                listener.onError(uuid, e == null ? null : e.getMessage());
            } catch (RemoteException re) {
                Logger.error(TAG, "onError: " + re);
            }
        }
    }

    @Override
    public void onDownloadStarted(AdInfo adInfo, String fileName, String url) {
        if (adInfo == null) {
            return;
        }
        if (adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadStart();
        }
    }

    @Override
    public void onDownloadProgress(AdInfo adInfo, int progress) {
        if (adInfo == null) {
            return;
        }
        if (adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadProgress(progress);
        }
        IDownloadAppListener listener = listener(adInfo.getUUID());
        if (listener != null) {
            try {
                listener.onDownloadProgress(adInfo.getUUID(), progress);
            } catch (RemoteException e) {
                Logger.error(TAG, "onDownloadProgress: " + e);
            }
        }
    }

    @Override
    public void onDownloadError(AdInfo adInfo, String url, Throwable throwable, boolean isNetworkConnected) {
        if (adInfo == null) {
            return;
        }
        String message = throwable == null ? null : throwable.getMessage();
        if (adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadFailed(message);
        }
        IDownloadAppListener listener = listener(adInfo.getUUID());
        if (listener != null) {
            try {
                listener.onError(adInfo.getUUID(), message);
            } catch (RemoteException e) {
                Logger.error(TAG, "onError: " + e);
            }
        }
    }

    @Override
    public void onDownloadCompleted(AdInfo adInfo, String filePath, String url) {
        if (adInfo == null) {
            return;
        }
        onDownloadStopped(adInfo.getUUID());
        if (adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadComplete();
        }
        IDownloadAppListener listener = listener(adInfo.getUUID());
        if (listener != null) {
            try {
                listener.onDownloadComplete(adInfo.getUUID());
            } catch (RemoteException e) {
                Logger.error(TAG, "onDownloadComplete: " + e);
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            ApkInstaller2.getInstance().installApk(adInfo, new File(filePath), false);
        }
    }
}
