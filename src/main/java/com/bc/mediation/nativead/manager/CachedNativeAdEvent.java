/*
 * Serves native ads for one position, first from a pool of cache managers and otherwise from a
 * primary manager. The constructor builds the primary manager and, when the position config
 * enables caching, fills and preloads the pool. load and getCacheAd take a ready cached ad and
 * trigger refills. getNativeAdView and isAdValid route an ad back to the manager whose id equals
 * the ad's mid.
 */
package com.bc.mediation.nativead.manager;

import android.content.Context;
import android.view.View;

import com.bc.mediation.cache.AdGroup;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.BcNativeEvent;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class CachedNativeAdEvent implements BcNativeEvent {

    public Context context;
    public String posId;
    public NativeAdListener listener;
    public ViewBinder viewBinder;

    /**
     * Serves load calls whenever no cached ad is available; it is created with the true flag,
     * unlike the cache managers.
     */
    public NativeAdManager primaryManager;
    /**
     * Cache managers that load ads ahead of time; the list only grows, reaching the position's
     * configured common number.
     */
    public List<NativeAdManager> cachedManagers = new ArrayList<>();

    public CachedNativeAdEvent(Context context, String posId, NativeAdListener listener, ViewBinder viewBinder) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.viewBinder = viewBinder;
        initCache();
    }


    /**
     * Synchronized so that concurrent load and getCacheAd calls do not take the same cached ad or
     * grow the list twice.
     */
    private synchronized BcNativeAd takeCachedAd() {
        AdGroup adGroup = ConfigLoader.findPosition(posId);
        if (adGroup == null) {
            Logger.debug("NativeAdEvent getCache placement is null pos_id:" + posId);
            return null;
        }
        if (adGroup.isCacheEnable()) {
            Logger.debug("NativeAdEvent enable cache ad pos_id:" + posId);
            int cacheNum = adGroup.getCommonNumber();
            // Tops the pool up when the configured count is larger: with a count of 3 and 2
            // managers, one manager is added. A smaller count never removes managers.
            if (cacheNum > cachedManagers.size()) {
                fillCache(cacheNum - cachedManagers.size());
            }
            // The first manager holding a valid ad wins; that ad is cleared from it so it cannot
            // be returned again.
            for (int i = 0; i < cachedManagers.size(); i++) {
                NativeAdManager element = cachedManagers.get(i);
                if (element != null && element.getValidAd() != null) {
                    BcNativeAd result = element.getValidAd();
                    element.clearCurrentAd();
                    Logger.debug("NativeAdEvent have cache ad pos_id:" + posId + ",adid:" + result.getId());
                    //提前加载
                    preLoadCache(cacheNum);
                    return result;
                }
            }
            Logger.debug("NativeAdEvent have not cache ad pos_id:" + posId);
            //提前加载
            preLoadCache(cacheNum);
        } else {
            Logger.debug("NativeAdEvent disable cache ad pos_id:" + posId);
        }
        return null;
    }

    /**
     * 添加一批缓存广告管理器
     */
    private void fillCache(int count) {
        Logger.debug("NativeAdEvent addCache_NativeAdManager" + " num:" + count + "pos_id:" + posId);
        for (int i = 0; i < count; i++) {
            cachedManagers.add(new NativeAdManager(context, posId, listener, viewBinder, false));
        }
    }

    /**
     * 初始化缓存
     */
    private void initCache() {
        try {
            primaryManager = new NativeAdManager(context, posId, listener, viewBinder, true);
            AdGroup adGroup = ConfigLoader.findPosition(posId);
            // Cache managers are created and preloaded only when the position config exists and
            // enables caching; otherwise only the primary manager is built.
            if (adGroup != null && adGroup.isCacheEnable()) {
                int cacheNum = adGroup.getCommonNumber();
                fillCache(cacheNum);
                //提前加载
                preLoadCache(cacheNum);
            }
        } catch (Throwable e) {
            // If construction throws, primaryManager may stay null; load then reports failure 2004
            // instead of loading.
            Logger.debug("NativeAdEvent init error", e);
        }
    }

    /**
     * 预加载一批缓存广告
     */
    private void preLoadCache(int count) {
        Logger.debug("NativeAdEvent preLoad pos_id:" + posId);
        // Only the first count managers are refilled: with a count of 2 and 3 managers, the third
        // is not reloaded here, though takeCachedAd still searches it.
        int preLoadSize = Math.min(count, cachedManagers.size());
        for (int i = 0; i < preLoadSize; i++) {
            NativeAdManager element = cachedManagers.get(i);

            // Skips managers that are already loading or already hold a valid ad, so repeated
            // calls do not restart their loads.
            if (element != null && !element.isLoading() && element.getValidAd() == null) {
                element.load();
            }
        }
    }


    @Override
    public void destroy() {
        try {
            // Drops the context and view binder, then destroys each cache manager before the
            // primary one; any exception is logged rather than thrown.
            context = null;
            viewBinder = null;
            for (NativeAdManager manager : cachedManagers) {
                manager.destroy();
            }
            cachedManagers.clear();
            primaryManager.destroy();
        } catch (Throwable e) {
            Logger.debug("NativeAdEvent destroy error", e);
        }
    }


    @Override
    public BcNativeAd getCacheAd() {
        try {
            BcNativeAd cacheAd = takeCachedAd();
            // Tracks "1" when an ad was taken and "0" otherwise.
            Tracker2.trackUserGetCache(context, posId, "original_adv", cacheAd == null ? "0" : "1");
            return cacheAd;
        } catch (Throwable e) {
            Logger.debug("NativeAdEvent getCacheAd error", e);
        }
        // Runs only after an exception, since the try block always returns.
        Tracker2.trackUserGetCache(context, posId, "original_adv", "0");
        return null;
    }

    @Override
    public View getNativeAdView(BcNativeAd bcNativeAd, View adView) {
        try {
            // Checks the primary manager first, then the cache managers in list order; the first
            // id match handles the view.
            if (bcNativeAd.getMid().equals(primaryManager.getManagerId())) {
                adView = primaryManager.getNativeAdView(bcNativeAd, adView);
                Tracker2.trackUserGetAdview(context, posId, "original_adv", adView == null ? "0" : "1");
                return adView;
            }

            for (NativeAdManager manager : cachedManagers) {
                if (bcNativeAd.getMid().equals(manager.getManagerId())) {
                    adView = manager.getNativeAdView(bcNativeAd, adView);
                    Tracker2.trackUserGetAdview(context, posId, "original_adv", adView == null ? "0" : "1");
                    return adView;
                }
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdEvent getNativeAdView error", e);
        }
        // Reached when no manager id matches or an error occurs: tracks "0" and returns null.
        Tracker2.trackUserGetAdview(context, posId, "original_adv", "0");
        return null;
    }

    @Override
    public boolean isAdValid(BcNativeAd bcNativeAd) {
        try {
            // Uses the same routing as getNativeAdView and returns false when no manager matches
            // or an error occurs.
            if (bcNativeAd.getMid().equals(primaryManager.getManagerId())) {
                return primaryManager.isAdValid(bcNativeAd);
            }

            for (NativeAdManager manager : cachedManagers) {
                if (bcNativeAd.getMid().equals(manager.getManagerId())) {
                    return manager.isAdValid(bcNativeAd);
                }
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdEvent isAdValid error", e);
        }
        return false;
    }

    @Override
    public void load() {

        try {
            Tracker2.trackUserLoad(context, posId, "original_adv");
            // A cached ad is delivered synchronously to onADLoad, and the primary manager is not
            // asked to load.
            BcNativeAd cacheAd = takeCachedAd();
            if (cacheAd != null) {
                Tracker2.trackUserLoadSuccess(context, posId, "original_adv");
                if (listener != null)
                    listener.onADLoad(cacheAd);
            } else {
                if (primaryManager != null) {
                    // This load's outcome reaches the listener through the primary manager, which
                    // was constructed with the same listener.
                    primaryManager.load();
                } else {
                    // primaryManager stays null when initCache failed before creating it, so the
                    // failure is tracked and reported with code 2004.
                    Tracker2.trackUserLoadError(context, posId, "original_adv", String.valueOf(2004));
                    if (listener != null)
                        listener.onADFail(String.valueOf(2004));
                }
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdEvent load error", e);
            Tracker2.trackUserLoadError(context, posId, "original_adv", String.valueOf(2004));
            if (listener != null)
                listener.onADFail(String.valueOf(2004));
        }
    }

}
