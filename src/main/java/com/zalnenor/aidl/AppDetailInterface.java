/*
 * Singleton whose methods each pass their uuid unchanged to the method of the same purpose on
 * AdInfoCache.getInstance(); addDownloadAppListener also passes its listener. It adds no checks of
 * its own.
 */
package com.zalnenor.aidl;

import android.content.Context;

import com.zalnenor.activities.details.cache.AdInfoCache;

public class AppDetailInterface {
    public static final String TAG = "AppDetailInterface";

    public Context mContext;
    public static AppDetailInterface mInstance = null;

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AppDetailInterface getInstance() {
        if (mInstance == null) {
            mInstance = new AppDetailInterface();
        }
        return mInstance;
    }

    public void requestDownloadApp(String uuid) {
        AdInfoCache.getInstance().requestDownloadApp(uuid);
    }

    public void clearAdInfoView(String uuid) {
        AdInfoCache.getInstance().clearAdInfoView(uuid);
    }

    public void requestPause(String uuid) {
        AdInfoCache.getInstance().requestPause(uuid);
    }

    /**
     * Forwards to removeAdInfo, whose name differs from this method's.
     */
    public void removeAdInfoFromCache(String uuid) {
        AdInfoCache.getInstance().removeAdInfo(uuid);
    }

    public void removeLoaderAdInfo(String uuid){
        AdInfoCache.getInstance().removeLoaderAdInfo(uuid);
    }

    public void addDownloadAppListener(String uuid, IDownloadAppListener listener) {
        AdInfoCache.getInstance().addDownloadAppListener(uuid, listener);
    }

    public void removeDownloadAppListener(String uuid) {
        AdInfoCache.getInstance().removeDownloadAppListener(uuid);
    }
}
