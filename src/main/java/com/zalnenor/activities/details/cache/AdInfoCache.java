/*
 * A process-wide singleton that keeps three uuid-keyed concurrent maps: back-end ads, loader ads
 * and one page listener per uuid. Page requests go to whatever AdCacheManager was last passed to
 * register, so register must come first. Before that, a download request reports an error and a
 * pause does nothing. Each notify* call first runs the page listener through each(), which drops a
 * listener that throws. It then calls the loader ad's own AdDownloadListener, if one exists. A
 * failing page listener therefore never stops the loader callback.
 */
package com.zalnenor.activities.details.cache;

import android.os.RemoteException;
import android.text.TextUtils;

import app.common.log.Logger;

import com.zalnenor.ad.AdInfo;
import com.zalnenor.aidl.IDownloadAppListener;
import com.zalnenor.cache.AdCacheManager;
import com.zalnenor.loader.listener.AdDownloadListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news feed's in-process ad registry, by uuid: the back end's ads (saved when their details or
 * landing page opens), the loader's ads (saved when built, so their AdDownloadListener hears the
 * download) and the download listeners of the pages (IDownloadAppListener binders). The pages ask
 * through it for a download or a pause, which it hands to the registered AdCacheManager; the
 * AdCacheManager reports the download's states back through notify*, which go to the page's
 * listener and the loader ad's listener.
 * Guesses: a download asked for by uuid goes through AdCacheManager.startDownload (the page shows
 * its own mobile-data prompt); a listener that throws is dropped.
 */
public class AdInfoCache {
    public static final String TAG = "AdInfoCache";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same three maps.
     */
    private static final AdInfoCache sInstance = new AdInfoCache();

    /**
     * ConcurrentHashMap throws on null keys and null values. That is why every accessor below
     * checks the uuid for null before touching a map.
     */
    public final Map<String, AdInfo> mAdInfos = new ConcurrentHashMap<>();
    public final Map<String, com.zalnenor.loader.AdInfo> mLoaderAdInfos = new ConcurrentHashMap<>();
    public final Map<String, IDownloadAppListener> mDownloadAppListeners = new ConcurrentHashMap<>();
    /**
     * Null until register is called. A later register replaces the earlier manager, and the ads
     * and listeners already stored stay in place.
     */
    public AdCacheManager mAdCacheManager;

    public static AdInfoCache getInstance() {
        return sInstance;
    }

    public void register(AdCacheManager adCacheManager) {
        mAdCacheManager = adCacheManager;
    }

    // ---- ads

    public void saveAdInfo(AdInfo adInfo) {
        // An ad with a null or empty uuid is silently not stored. Saving a second ad with the same
        // uuid replaces the first.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUUID())) {
            mAdInfos.put(adInfo.getUUID(), adInfo);
        }
    }

    public AdInfo getAdInfo(String uuid) {
        // The null guard is needed because ConcurrentHashMap.get(null) throws a
        // NullPointerException instead of returning null.
        return uuid == null ? null : mAdInfos.get(uuid);
    }

    public void removeAdInfo(String uuid) {
        if (uuid != null) {
            mAdInfos.remove(uuid);
        }
    }

    public void saveLoaderAdInfo(com.zalnenor.loader.AdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getUUID())) {
            mLoaderAdInfos.put(adInfo.getUUID(), adInfo);
        }
    }

    public com.zalnenor.loader.AdInfo getLoaderAdInfo(String uuid) {
        return uuid == null ? null : mLoaderAdInfos.get(uuid);
    }

    public void removeLoaderAdInfo(String uuid) {
        if (uuid != null) {
            mLoaderAdInfos.remove(uuid);
        }
    }

    /**
     * Only touches the back-end ad map. A loader ad with the same uuid is left as it is.
     */
    public void clearAdInfoView(String uuid) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null) {
            adInfo.clearView();
        }
    }

    // ---- requests from the pages

    public void requestDownloadApp(String uuid) {
        AdInfo adInfo = getAdInfo(uuid);
        // Both the missing-ad and missing-manager cases go through notifyError. So the page
        // listener gets onError(uuid, "ad not found") and a loader ad with this uuid gets
        // onDownloadFailed("ad not found").
        if (adInfo == null || mAdCacheManager == null) {
            Logger.e(TAG, "[requestDownloadApp] no ad or no manager for " + uuid);
            notifyError(uuid, new Exception("ad not found"));
            return;
        }
        mAdCacheManager.startDownload(adInfo);
    }

    public void requestPause(String uuid) {
        // Unlike requestDownloadApp, a pause with no manager or a null uuid gives the page no
        // callback at all.
        if (mAdCacheManager != null && uuid != null) {
            mAdCacheManager.pauseDownload(uuid);
        }
    }

    // ---- listeners

    public void addDownloadAppListener(String uuid, IDownloadAppListener listener) {
        if (uuid != null && listener != null) {
            // Only one listener is kept per uuid. Registering another for the same uuid replaces
            // the first.
            mDownloadAppListeners.put(uuid, listener);
        }
    }

    public IDownloadAppListener getDownloadAppListener(String uuid) {
        return uuid == null ? null : mDownloadAppListeners.get(uuid);
    }

    public void removeDownloadAppListener(String uuid) {
        if (uuid != null) {
            mDownloadAppListeners.remove(uuid);
        }
    }

    private interface Call {
        void on(IDownloadAppListener listener) throws RemoteException;
    }

    /**
     * Looks up the single listener for the uuid and does nothing when there is none. Any
     * exception, including RemoteException from a dead binder, removes the listener. Later
     * notifications for that uuid then skip the page until a new listener is added.
     */
    private void each(String uuid, Call call) {
        IDownloadAppListener listener = getDownloadAppListener(uuid);
        if (listener == null) {
            return;
        }
        try {
            call.on(listener);
        } catch (Exception e) {
            Logger.e(TAG, "download listener of " + uuid + " failed, dropped: " + e);
            removeDownloadAppListener(uuid);
        }
    }

    private AdDownloadListener loaderListener(String uuid) {
        com.zalnenor.loader.AdInfo adInfo = getLoaderAdInfo(uuid);
        // Null when no loader ad is stored under the uuid or the ad has no download listener, so
        // callers check before calling it.
        return adInfo == null ? null : adInfo.getDownloadListener();
    }

    // ---- download states, from AdCacheManager

    public void notifyPending(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onPending(uuid);
            }
        });
        // Runs after the page callback whether or not that callback threw, because each() swallows
        // the page listener's failure.
        AdDownloadListener listener = loaderListener(uuid);
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    public void notifyDownloadProgress(final String uuid, final int progress) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onDownloadProgress(uuid, progress);
            }
        });
        AdDownloadListener listener = loaderListener(uuid);
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
    }

    /**
     * Paused reaches the page only. The loader listener is not told, and the same holds for
     * notifyInstalling and notifyInstallFailed.
     */
    public void notifyPaused(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onPaused(uuid);
            }
        });
    }

    public void notifyDownloadComplete(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onDownloadComplete(uuid);
            }
        });
        AdDownloadListener listener = loaderListener(uuid);
        if (listener != null) {
            listener.onDownloadComplete();
        }
    }

    public void notifyError(final String uuid, final Throwable error) {
        // A null error gives "". An error whose getMessage() is null gives the text "null",
        // because String.valueOf turns the null into that word. new Exception("ad not found")
        // gives "ad not found".
        final String message = error == null ? "" : String.valueOf(error.getMessage());
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onError(uuid, message);
            }
        });
        AdDownloadListener listener = loaderListener(uuid);
        if (listener != null) {
            listener.onDownloadFailed(message);
        }
    }

    public void notifyInstalling(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onInstalling(uuid);
            }
        });
    }

    public void notifyInstalled(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onInstalled(uuid);
            }
        });
        // Installed reaches both listeners, unlike notifyInstalling, which is page-only.
        AdDownloadListener listener = loaderListener(uuid);
        if (listener != null) {
            listener.onInstalled();
        }
    }

    public void notifyInstallFailed(final String uuid) {
        each(uuid, new Call() {
            public void on(IDownloadAppListener listener) throws RemoteException {
                listener.onInstallFailed(uuid);
            }
        });
    }
}
