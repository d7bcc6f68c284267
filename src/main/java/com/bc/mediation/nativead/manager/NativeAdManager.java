/*
 * Runs a waterfall load of native ads for one placement id. load() gets priority groups of
 * wrappers from AdapterFactory under a new requestId, and runLoadOnUiThread hands the manager to a
 * CacheLoadTask on the UI thread. Wrapper callbacks (onAdLoaded, onAdFailed) and delayed
 * AdLoadTask timeouts then move through each group via loadNextWrapper. The first wrapper found
 * loaded with ad data becomes loadedWrapper, is wrapped in a BcNativeAd with an expiry, and is
 * kept in adWrapperMap so later calls can check or render it. The loading flag blocks overlapping
 * loads and is cleared on success, final failure or an exception.
 */
package com.bc.mediation.nativead.manager;

import android.content.Context;
import android.view.View;

import com.bc.mediation.adapter.nativead2.AdapterFactory;
import com.bc.mediation.core.Logger;
import com.bc.mediation.core.TaskScheduler;
import com.bc.mediation.core.Tracker2;
import com.bc.mediation.sdk.BcAds;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.ad.nativead.NativeAdListener;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.bean.NativeAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeAdManager{
    public String managerId;
    public long loadStartTime;
    public String requestId;
    public Context context;
    public String posId;
    public NativeAdListener listener;
    /**
     * Set by load() and cleared on success, final failure or an exception; while it is true, a
     * second load() is rejected with 2006.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Groups of wrappers in the order they are tried; priorityIndex selects the group being
     * scanned, and each load() replaces the whole list.
     */
    public List<List<NativeAdWrapper>> wrapperGroups = new ArrayList<>();

    public int priorityIndex;
    /**
     * Wrapper being waited on in the current group; only callbacks from this exact wrapper advance
     * the scan.
     */
    public NativeAdWrapper currentWrapper;
    /**
     * Non-null once a wrapper has been delivered; callbacks and timeouts that arrive after that
     * return early.
     */
    public NativeAdWrapper loadedWrapper;
    public BcNativeAd currentAd;
    public ViewBinder viewBinder;
    /**
     * Maps each delivered ad to the wrapper that renders it; entries leave only through expiry in
     * isAdValid or through destroy().
     */
    public Map<BcNativeAd, NativeAdWrapper> adWrapperMap = new HashMap<>();
    /**
     * When false, load success and failure reach neither Tracker2's user-level events nor the
     * listener.
     */
    public boolean reportEnabled;

    public NativeAdManager(Context context, String posId, NativeAdListener listener, ViewBinder viewBinder, boolean reportEnabled) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.viewBinder = viewBinder;
        this.reportEnabled = reportEnabled;
        // Random id that tags every log line of this manager and is stored in each BcNativeAd it
        // creates.
        managerId = UUID.randomUUID().toString();
    }

    /**
     * Scans the current group starting at index currentWrapper.getPriority(), so currentWrapper
     * must be non-null on entry. A wrapper already marked loading with ad data is delivered at
     * once, and one marked loading without data is marked done. Done or expired wrappers are
     * skipped, and the first remaining one becomes currentWrapper and gets a timeout. If the scan
     * finds nothing, it moves to the next group via the UI thread, or fails with 2001 after the
     * last group.
     */
    private void loadNextWrapper(){
        Logger.debug("loadNextWarpper pos_id:" + posId + ",managerId:" + managerId);
        List<NativeAdWrapper> priorities = wrapperGroups.get(priorityIndex);
        int nextPriority = currentWrapper.getPriority();
        currentWrapper = null;
        for(int i = nextPriority;i<priorities.size();i++){
            NativeAdWrapper wrapper = priorities.get(i);
            if(wrapper.isLoading()){
                NativeAdInfo nativeAdInfo = wrapper.getNativeAdInfo();
                if(nativeAdInfo != null){
                    Logger.debug("loadNextWarpper have ready warpper pos_id:" + posId + ",managerId:" + managerId + ",name:" + wrapper.getPlatformName());
                    onWrapperReady(wrapper, nativeAdInfo);
                    return;
                }else{
                    Logger.debug("adWarpper getNativeAdInfo is null pos_id:" + posId + ",managerId:" + managerId + ",name:" + wrapper.getPlatformName());
                    wrapper.markDone();
                    continue;
                }
            }else if(wrapper.isDone() || wrapper.isExpired()){
                continue;
            }else{
                currentWrapper = wrapper;
                Logger.debug("current_warpper pos_id:" + posId + ",managerId:" + managerId + ",name:" + currentWrapper.getPlatformName());
                break;
            }
        }
        if (currentWrapper != null) {
            // 设置同级别广告商 超时时间
            long timeout = currentWrapper.getRemainingTime();
            scheduleTimeout(timeout);
            return;
        } else {
            Logger.debug("load all fail and load next priority pos_id:" + posId + ",managerId:" + managerId);
            if (priorityIndex + 1 < wrapperGroups.size()) {
                Logger.debug("have next priority pos_id:" + posId + ",managerId:" + managerId);
                // The next group is started later from the UI thread through CacheLoadTask, not
                // from within this call.
                priorityIndex++;
                runLoadOnUiThread();
                return;
            } else {
                Logger.debug("have not next priority pos_id:" + posId + ",managerId:" + managerId);
                Tracker2.trackLoadError(context,requestId, posId,"original_adv","all ads load error");
                // Loading is cleared before the failure is reported, so a listener may call load()
                // again from onADFail.
                loading.set(false);
                notifyLoadFailed("2001");
                return;
            }
        }
    }

    /**
     * Error codes used in this class: 2001 means every group failed, 2004 an exception in load or
     * timeout handling, 2005 no adapters created, and 2006 load() called while loading.
     */
    void notifyLoadFailed(String error) {
        Logger.debug("failCallback pos_id:" + posId + ",managerId:" + managerId + ",msg :" + error);
        if (reportEnabled) {
            Tracker2.trackUserLoadError(context, posId,"original_adv", error);
            if (listener != null) {
                listener.onADFail(error);
            }
        }
    }

    /**
     * Snapshots requestId, placement id, url and priorityIndex now, so the delayed AdLoadTask
     * carries the state current at scheduling time; these are the arguments onLoadTimeout takes.
     */
    void scheduleTimeout(long timeout) {
        String requestId = this.requestId;
        String placementId = currentWrapper.getPlacement().getPlacementId();
        String name = currentWrapper.getPlacement().getUrl();
        int priorityIndex = this.priorityIndex;
        Logger.debug("loadTiming pos_id:" + posId + ",managerId:" + managerId + ",name:" + name);
        TaskScheduler.schedule(new AdLoadTask(this, requestId, placementId, name, priorityIndex), timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Ignores the timeout if no wrapper is pending, if the request, placement or group snapshot no
     * longer matches, or if an ad was already delivered. Otherwise it gives up on the current
     * wrapper and continues the scan. Example: a timer from request A that fires after load()
     * created request B fails the requestId check and does nothing.
     */
    synchronized void onLoadTimeout(String requestId, String placementId, String name, int priorityIndex) {
        try {
            Logger.debug("load time out pos_id:" + posId + ",managerId:" + managerId + ",name:" + name);
            if (currentWrapper == null) {
                Logger.debug("load time out current_warpper is null pos_id:" + posId + ",managerId:" + managerId);
                return;
            }
            if (!requestId.equals(this.requestId) || !placementId.equals(currentWrapper.getPlacement().getPlacementId())
                    || priorityIndex != this.priorityIndex) {
                Logger.debug("load time out current_warpper changed pos_id:" + posId + ",managerId:" + managerId);
                return;
            }
            if (loadedWrapper != null) {
                Logger.debug("load time out has loaded ignore else pos_id:" + posId + ",managerId:" + managerId);
                return;
            }
            loadNextWrapper();
        } catch (Throwable e) {
            // Any exception here ends the load with 2004 and clears the flag, so load() can run
            // again.
            loading.set(false);
            notifyLoadFailed("2004");
            Logger.debug("NativeAdManager load time out error", e);
        }
    }

    /**
     * Finishes the load: the wrapper becomes loadedWrapper and its ad becomes both currentAd and a
     * map entry, and the listener receives the ad only if reporting is on.
     */
    private void onWrapperReady(NativeAdWrapper wrapper, NativeAdInfo nativeAdInfo) {
        Logger.debug("readyCallback adWarpper pos_id:" + posId + ",managerId:" + managerId +",adid:"  + wrapper.getAdId() + ",name:" + wrapper.getPlatformName());
        Tracker2.trackLoadSuccess(context, requestId, wrapper.getPlacement(), loadStartTime);
        this.loadedWrapper  = wrapper;
        // Expiry is now plus the placement priority times 1000 ms; for example, a priority of 30
        // gives an ad that stays valid for 30000 ms.
        long expire_time = System.currentTimeMillis() + loadedWrapper.getPlacement().getPriority() * 1000;
        BcNativeAd bcNativeAd = new BcNativeAd(wrapper.getAdId(), managerId, nativeAdInfo, expire_time);
        currentAd = bcNativeAd;
        adWrapperMap.put(bcNativeAd, wrapper);
        // Loading is cleared before onADLoad, so the listener can start another load from inside
        // the callback.
        loading.set(false);
        if (reportEnabled) {
            Tracker2.trackUserLoadSuccess(context, posId,"original_adv");
            if(listener != null){
                listener.onADLoad(bcNativeAd);
            }
        }
    }

    /**
     * Only drops the reference used by getValidAd; the ad stays in adWrapperMap and can still be
     * rendered.
     */
    public void clearCurrentAd() {
        this.currentAd = null;
    }


    /**
     * Returns null when the ad is unknown or expired (isAdValid also purges expired entries) or
     * when rendering throws; otherwise the wrapper that produced the ad draws it with the
     * manager's viewBinder.
     */
    public View getNativeAdView(BcNativeAd nativeAd, View convertView) {
        try {
            if (!isAdValid(nativeAd)) return null;
            NativeAdWrapper wrapper = adWrapperMap.get(nativeAd);
            Logger.debug(wrapper.getPlatformName() + ",getNativeAdView pos_id:" + posId + ",managerId:" + managerId);
            return wrapper.renderAdView(nativeAd, viewBinder, convertView);
        } catch (Throwable e) {
            Logger.debug("NativeAdManager getNativeAdView error", e);
            return null;
        }
    }

    /**
     * Drops the context, listener, binder and ad state, then destroys every wrapper in
     * adWrapperMap and in each group and empties both collections; any error is only logged.
     */
    public void destroy(){
        try {
            Logger.debug("NativeAdManager destroy pos_id:" + posId + ",managerId:" + managerId);
            context = null;
            listener = null;
            currentWrapper = null;
            loadedWrapper = null;
            currentAd = null;
            viewBinder = null;
            if (adWrapperMap != null && !adWrapperMap.isEmpty()) {
                Set<Map.Entry<BcNativeAd, NativeAdWrapper>> entries = adWrapperMap.entrySet();
                for (Map.Entry<BcNativeAd, NativeAdWrapper> entry : entries) {
                    if (entry.getValue() != null) {
                        entry.getValue().destroy();
                    }
                }
                adWrapperMap.clear();
            }
            if (wrapperGroups != null && !wrapperGroups.isEmpty()) {
                for (List<NativeAdWrapper> group : wrapperGroups) {
                    for (NativeAdWrapper wrapper : group) {
                        if(wrapper != null){
                            wrapper.destroy();
                        }
                    }
                    group.clear();
                }
                wrapperGroups.clear();
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdManager destroy error:", e);
        }
    }

    /**
     * Clicks and impressions are tracked and forwarded regardless of reportEnabled, using the
     * wrapper's ad id.
     */
    public void onAdClicked(NativeAdWrapper wrapper) {
        try {
            Logger.debug("click adWarpper pos_id:" + posId + ",managerId:" + managerId + ",adid:" + wrapper.getAdId() + ",name:" + wrapper.getPlatformName());
            Tracker2.trackClick(context, wrapper.getPlacement());
            if (listener != null) {
                listener.onClick(wrapper.getAdId());
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdManager click error:", e);
        }
    }

    /**
     * Marks the wrapper done wherever it sits in the group. The scan only advances when it is the
     * awaited wrapper and nothing has been delivered, so a failure from another wrapper just
     * leaves it to be skipped later.
     */
    public synchronized void onAdFailed(NativeAdWrapper wrapper, String error) {
        try {
            Logger.debug("onADFail adWarpper pos_id:" + posId + ",managerId:" + managerId + ",name:" + wrapper.getPlatformName() + ",error message :" + error);
            Tracker2.trackMLoadError(context, requestId, wrapper.getPlacement(), error);
            wrapper.markDone();
            if (loadedWrapper != null) return;
            if (currentWrapper == wrapper) {
                loadNextWrapper();
            }
        } catch (Throwable throwable) {
            Logger.debug("NativeAdManager onADFail error:", throwable);
        }
    }

    /**
     * Before answering, destroys and removes every entry whose expire_time is strictly past,
     * collecting keys first so the map is not changed while its entry set is iterated. Returns
     * true only if nativeAd is still a key; a null or empty map, or an exception, gives false.
     */
    public synchronized boolean isAdValid(BcNativeAd nativeAd) {
        try {
            if (adWrapperMap != null && !adWrapperMap.isEmpty()) {
                List<BcNativeAd> removes = new ArrayList<>();
                Set<Map.Entry<BcNativeAd, NativeAdWrapper>> entries = adWrapperMap.entrySet();
                for (Map.Entry<BcNativeAd, NativeAdWrapper> entry : entries) {
                    if (System.currentTimeMillis() > entry.getKey().getExpire_time()) {
                        if (entry.getValue() != null) {
                            entry.getValue().destroy();
                        }
                        removes.add(entry.getKey());
                    }
                }
                for (BcNativeAd remove : removes) {
                    adWrapperMap.remove(remove);
                }
                if (adWrapperMap.containsKey(nativeAd)) {
                    Logger.debug("NativeAdManager isAdValid return true pos_id:" + posId + ",managerId:" + managerId);
                    return true;
                }
                Logger.debug("NativeAdManager isAdValid return false pos_id:" + posId + ",managerId:" + managerId);
                return false;
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdManager isAdValid error", e);
        }
        Logger.debug("NativeAdManager isAdValid return false pos_id:" + posId + ",managerId:" + managerId);
        return false;
    }

    public void onAdImpression(NativeAdWrapper wrapper){
        try {
            Logger.debug("impression adWarpper pos_id:" + posId + ",managerId:" + managerId + ",adid:" + wrapper.getAdId() + ",name:" + wrapper.getPlatformName());
            Tracker2.trackImpression(context, wrapper.getPlacement());
            if (listener != null) {
                listener.onImpression(wrapper.getAdId());
            }
        } catch (Throwable e) {
            Logger.debug("NativeAdManager impression error:", e);
        }
    }

    /**
     * Returns currentAd while now is before its expire_time; at or after that moment it returns
     * null without clearing currentAd.
     */
    public BcNativeAd getValidAd(){
        if(currentAd != null){
            boolean adExpired = System.currentTimeMillis() >= currentAd.getExpire_time();
            if(adExpired){
                return null;
            }
            return currentAd;
        }
        return null;
    }

    public String getManagerId() {
        return managerId;
    }

    /**
     * Posts a CacheLoadTask holding this manager to the UI thread; it runs later, not inside this
     * call.
     */
    private void runLoadOnUiThread(){
        BcAds.runOnUiThread(new CacheLoadTask(this));
    }

    /**
     * Records the load, then marks an expired wrapper done and any other wrapper loading, which
     * here means loaded and waiting. If this is not the awaited wrapper, its state is kept, and
     * loadNextWrapper delivers it when the scan reaches it. For the awaited wrapper, ad data is
     * delivered at once; missing data marks it done and the scan moves on.
     */
    public synchronized void onAdLoaded(NativeAdWrapper wrapper) {
        try {
            Logger.debug("onADLoaded adWarpper pos_id:" + posId + ",managerId:" + managerId + ",name:" + wrapper.getPlatformName());
            Tracker2.trackMLoadSuccess(context, requestId, wrapper.getPlacement(), wrapper.getLoadTime());
            if (wrapper.isExpired()) {
                wrapper.markDone();
            } else {
                wrapper.markLoading();
            }
            if (loadedWrapper != null) return;
            if (currentWrapper == wrapper) {
                if (wrapper.isLoading()) {
                    NativeAdInfo nativeAdInfo = wrapper.getNativeAdInfo();
                    if (nativeAdInfo != null) {
                        onWrapperReady(wrapper, nativeAdInfo);
                        return;
                    } else {
                        Logger.debug("adWarpper getNativeAdInfo is null pos_id:" + posId + ",managerId:" + managerId + ",name:" + wrapper.getPlatformName());
                        wrapper.markDone();
                    }
                }
                loadNextWrapper();
            }
        } catch (Throwable throwable) {
            Logger.debug("NativeAdManager onADLoaded error:", throwable);
        }
    }

    public boolean isLoading(){
        return loading.get();
    }
    /**
     * Starts a fresh request by destroying the previous wrappers except loadedWrapper, whose ad
     * may still sit in adWrapperMap and be rendered.
     */
    public void load(){
        try {
            Logger.debug("NativeAdManager load pos_id:" + posId + ",managerId:" + managerId);
            if(loading.get()){
                notifyLoadFailed("2006");
                return;
            }
            loading.set(true);
            loadStartTime = System.currentTimeMillis();
            if (wrapperGroups != null && !wrapperGroups.isEmpty()) {
                for (List<NativeAdWrapper> wrappers : wrapperGroups) {
                    for (NativeAdWrapper wrapper : wrappers) {
                        if(wrapper != null && wrapper != loadedWrapper){
                            wrapper.destroy();
                        }
                    }
                    wrappers.clear();
                }
                wrapperGroups.clear();
            }
            // A new requestId makes timeouts scheduled by the previous request fail their check in
            // onLoadTimeout.
            requestId = UUID.randomUUID().toString();
            wrapperGroups = AdapterFactory.getInstance().createAdapters(context,requestId, this.posId, this);
            if (wrapperGroups.isEmpty()) {
                loading.set(false);
                notifyLoadFailed("2005");
                return;
            }
            // State is reset only after groups exist, so an empty result (2005) leaves the
            // previous ad fields as they were.
            priorityIndex = 0;
            currentWrapper = null;
            loadedWrapper = null;
            currentAd = null;
            Tracker2.trackLoad(context,requestId, posId, "original_adv");
            runLoadOnUiThread();
        } catch (Throwable e) {
            loading.set(false);
            notifyLoadFailed("2004");
            Logger.debug("NativeAdManager load error", e);
        }
    }


}
