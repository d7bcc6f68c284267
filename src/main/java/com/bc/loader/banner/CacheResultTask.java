/*
 * Runs on the main thread and passes the cache lookup result to showImage: the cached file on a
 * hit, or null on a miss so the image URL is loaded.
 */
package com.bc.loader.banner;

import app.common.log.Logger;

import java.io.File;

class CacheResultTask implements Runnable {
    private final CacheImageTask cacheImageTask;
    private final boolean ret;
    private final File file;


    public CacheResultTask(CacheImageTask cacheImageTask, boolean ret, File file) {
        this.cacheImageTask = cacheImageTask;
        this.ret = ret;
        this.file = file;
    }

    @Override
    public void run() {
        // Both branches pass the same URL; only the file argument differs.
        if (ret) {
            Logger.debug(BannerAdView.TAG, "cacheAsset local image exists ");
            cacheImageTask.bannerAdView.showImage(cacheImageTask.adInfo, cacheImageTask.imageView, file, cacheImageTask.imageUrl);
        } else {
            Logger.debug(BannerAdView.TAG, "cacheAsset local image not exists");
            cacheImageTask.bannerAdView.showImage(cacheImageTask.adInfo, cacheImageTask.imageView, null, cacheImageTask.imageUrl);
        }
    }
}
