/*
 * Delivers download events (begin, progress, end) to every observer in one shared static map keyed
 * by URL. Each notify method logs the event, then queues a task on ThreadManager's callback
 * executor and returns before any observer runs. Every registered observer receives every event,
 * whatever its key; the key only identifies the registration. Register and unregister change the
 * ConcurrentHashMap directly, without the class lock. A queued task can therefore run while
 * entries are being added or removed; the map's weakly consistent iterators do not throw
 * ConcurrentModificationException.
 */
package com.hs.feed.download;

import android.text.TextUtils;

import com.github.library.KLog;
import com.lanvenor.feed.common.basic.ThreadManager;
import com.hs.feed.utils.Threadable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObserverProxy {
    public static final String TAG = "ObserverProxy";

    /**
     * A second registration under the same URL replaces the earlier observer. ConcurrentHashMap
     * rejects null keys and values, so a null in either makes put throw; registerDownloadObserver
     * catches that and logs it.
     */
    public static Map<String, DownloadObserver> mDownloadObservers = new ConcurrentHashMap<String, DownloadObserver>();

    /**
     * The class lock only serializes logging and submission; the observer calls run later on the
     * executor thread, outside the lock.
     */
    public static synchronized void notifyBegin(DownloadInfo info) {
        try {
            // If info is null, toString throws here, the catch below logs it, and no task is
            // queued.
            KLog.i(TAG,"mDownloadObservers size: "+ mDownloadObservers.size()+"notifyBegin info:"+info.toString());
            ThreadManager.getCallbackExecutor().submit(new Threadable("notifyBegin") {
                @Override
                public void doFire() {
                    Iterator<String> sets = mDownloadObservers.keySet().iterator();
                    if (sets != null && sets.hasNext()) {
                        do {
                            String url = sets.next();
                            if (!TextUtils.isEmpty(url)) {
                                // The value is read again for each key because the entry may have
                                // been removed since the key was returned; the null check then
                                // skips it.
                                DownloadObserver downloadObserver = mDownloadObservers.get(url);
                                if (downloadObserver != null) {
                                    downloadObserver.onDownloadBegin(info);
                                }
                            }
                        } while (sets.hasNext());
                    }
                }
            });
        } catch (Throwable e) {
            // This catches only failures in logging or submitting. Exceptions thrown inside doFire
            // happen on the executor thread, after this method has returned.
            KLog.e(TAG,"notifyBegin" + e.getMessage());
        }
    }

    public static synchronized void notifyEnd(DownloadInfo info) {
        try {
            KLog.i(TAG,"mDownloadObservers size: "+ mDownloadObservers.size()+"notifyEnd info:"+info.toString());
            ThreadManager.getCallbackExecutor().submit(new Threadable("notifyEnd") {
                @Override
                public void doFire() {
                    Iterator<String> sets = mDownloadObservers.keySet().iterator();
                    if (sets != null && sets.hasNext()) {
                        do {
                            String url = sets.next();
                            if (!TextUtils.isEmpty(url)) {
                                DownloadObserver downloadObserver = mDownloadObservers.get(url);
                                if (downloadObserver != null) {
                                    downloadObserver.onDownloadEnd(info);
                                }
                            }
                        } while (sets.hasNext());
                    }
                }
            });
        } catch (Throwable e) {
            KLog.e(TAG,"notifyEnd" + e.getMessage());
        }
    }

    public static synchronized void notifyProgress(DownloadInfo info) {
        try {
            KLog.i(TAG,"mDownloadObservers size: "+ mDownloadObservers.size()+"notifyProgress info:"+info.toString());
            ThreadManager.getCallbackExecutor().submit(new Threadable("notifyProgress") {
                @Override
                public void doFire() {
                    Iterator<String> sets = mDownloadObservers.keySet().iterator();
                    if (sets != null && sets.hasNext()) {
                        do {
                            String url = sets.next();
                            if (!TextUtils.isEmpty(url)) {
                                DownloadObserver downloadObserver = mDownloadObservers.get(url);
                                if (downloadObserver != null) {
                                    downloadObserver.onDownloadProgress(info);
                                }
                            }
                        } while (sets.hasNext());
                    }
                }
            });
        } catch (Throwable e) {
            KLog.e(TAG,"notifyBegin" + e.getMessage());
        }
    }

    /**
     * Events are not filtered by this url; the observer hears about every download.
     */
    public static void registerDownloadObserver(String url, DownloadObserver mInterface) {
        try {
            mDownloadObservers.put(url, mInterface);
        } catch (Throwable e) {
            KLog.e(TAG,"throwable" + e.getMessage());
        }
    }

    public static void unregisterDownloadObserver(String url) {
        try {
            // The null url is screened out because ConcurrentHashMap.remove(null) throws. Removing
            // a URL that is not present does nothing.
            if(mDownloadObservers != null && url != null) {
                mDownloadObservers.remove(url);
            }
        } catch (Throwable e) {
            KLog.e(TAG, "throwable" + e.getMessage());
        }
    }


}
