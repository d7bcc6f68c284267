/*
 * Looks up a cached copy of the ad image on an executor thread, records whether it was found, and
 * posts the result to the banner's main-thread handler for display. It then updates the stored
 * request and cache-hit counters and sends event 10104 on a hit or 10105 on a miss.
 */
package com.bc.loader.banner;

import android.widget.ImageView;

import com.bc.image.ImageLoader;
import app.common.log.Logger;
import com.bc.event.EventTracker;
import com.bc.loader.AdInfo;
import com.bc.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.HashMap;

public class CacheImageTask implements Runnable {
    final BannerAdView bannerAdView;
    final String imageUrl;
    final AdInfo adInfo;
    final ImageView imageView;

    CacheImageTask(BannerAdView bannerAdView, String imageUrl, AdInfo adInfo, ImageView imageView) {
        this.bannerAdView = bannerAdView;
        this.imageUrl = imageUrl;
        this.adInfo = adInfo;
        this.imageView = imageView;
    }

    // 判断本地图片是否存在，存在就加载本地，不存在就加载网络
    @Override
    public void run() {
        // A lookup exception counts as a cache miss, and the image is then loaded from its URL.
        File file = null;
        try {
            file = ImageLoader.getCachedFile(bannerAdView.getAdContext(), imageUrl); // 需要点时间
        } catch (Exception e) {
            Logger.debug(BannerAdView.TAG, "get img from cache failed:  " + e);
        }
        boolean ret = (file != null && file.exists());

        // Written before the post, so the img_is_cache value in the timing report comes from this
        // lookup.
        bannerAdView.imgCached = ret;

        bannerAdView.handler.post(new CacheResultTask(CacheImageTask.this, ret, file));

        SharedPreferencesUtils.updateRequestLastCount(bannerAdView.getAdContext());
        SharedPreferencesUtils.updateCacheHitCount(bannerAdView.getAdContext(), ret);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ad_posid", bannerAdView.getAdPosId());
        map.put("app_pkg", bannerAdView.getAdContext().getPackageName());
        bannerAdView.putAdInfo(adInfo, map);
        if (ret) {
            EventTracker.getInstance().trackEvent(bannerAdView.getAdContext(), 10104, map);
        } else {
            EventTracker.getInstance().trackEvent(bannerAdView.getAdContext(), 10105, map);
        }
    }
}
