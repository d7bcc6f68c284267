/*
 * Process-wide cache that builds one AD per key and fires its request only when that AD is
 * created.
 */
package com.hs.feed.model.entity;

import java.util.HashMap;

public class AdCreator {
    /**
     * Holder idiom: the instance is created when get() first loads the holder class, and class
     * initialization makes that thread-safe.
     */
    static class AdCreatorHolder {
        public static AdCreator instance = new AdCreator();
    }
    public static AdCreator get() {
        return AdCreatorHolder.instance;
    }

    public static HashMap<String, AD> adHashMap = new HashMap<>();

    public void clear() {
        if (adHashMap != null) {
            adHashMap.clear();
        }
    }

    /**
     * 每个广告只会创建一次
     */
    public AD createAd(BCNews bcNews) {
        // The key is bid and ad_id joined as strings, so bid "a1" with ad_id "2" and bid "a" with
        // ad_id "12" both map to "a12".
        AD ad = adHashMap.get(bcNews.bid + bcNews.ad_id);
        if (ad == null) {
            ad = new AD(bcNews);
            adHashMap.put(bcNews.bid + bcNews.ad_id, ad);
            // This runs only on first creation; a cached AD is returned without another request
            // until clear() empties the map.
            ad.onAdRequest(bcNews);
        }
        return ad;
    }
}
