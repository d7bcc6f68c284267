/*
 * Carries one ad request's parameters from the caller to an SDK wrapper, which reads them through
 * the getters. Builder fills a single AdRequest in place, and create() returns that same object,
 * so one Builder yields one request.
 */
package com.zalnenor.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request as AdCacheManager hands it to an ISDKWrapper: the app id / key, the local
 * position id, ad type (1 banner, 2 splash, 4 native), count, size and extras (ol_pkgName,
 * rq_ad_time, gps_*). Built with Builder...create(); null extras are dropped.
 */
public class AdRequest {
    public String mAdLocalAppId;
    public String mAdAppKey;
    public String mAdLocalPositionId;
    public int mAdType;
    /**
     * Defaults to one ad when the builder never sets a count.
     */
    public int mAdCount = 1;
    public int mAdWidth;
    public int mAdHeight;
    /**
     * Starts as an empty map, never null, so wrappers can iterate over the extras without a null
     * check.
     */
    public Map<String, Object> mAdExtras = new HashMap<>();

    public String getAdLocalAppId() {
        return mAdLocalAppId;
    }

    public String getAdAppKey() {
        return mAdAppKey;
    }

    public String getAdLocalPositionId() {
        return mAdLocalPositionId;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public int getAdWidth() {
        return mAdWidth;
    }

    public int getAdHeight() {
        return mAdHeight;
    }

    public Map<String, Object> getAdExtras() {
        return mAdExtras;
    }

    public Object getAdExtra(String key) {
        return mAdExtras.get(key);
    }

    @Override
    public String toString() {
        return "AdRequest{appId=" + mAdLocalAppId + ", posId=" + mAdLocalPositionId + ", type=" + mAdType
                + ", count=" + mAdCount + ", size=" + mAdWidth + "x" + mAdHeight + ", extras=" + mAdExtras + "}";
    }

    public static class Builder {
        /**
         * The request under construction; every setter writes straight into it.
         */
        private final AdRequest mRequest = new AdRequest();

        public Builder adLocalAppId(String appId) {
            mRequest.mAdLocalAppId = appId;
            return this;
        }

        public Builder adAppKey(String appKey) {
            mRequest.mAdAppKey = appKey;
            return this;
        }

        public Builder adLocalPositionId(String positionId) {
            mRequest.mAdLocalPositionId = positionId;
            return this;
        }

        public Builder adType(int adType) {
            mRequest.mAdType = adType;
            return this;
        }

        public Builder adCount(int adCount) {
            mRequest.mAdCount = adCount;
            return this;
        }

        public Builder adWidth(int width) {
            mRequest.mAdWidth = width;
            return this;
        }

        public Builder adHeight(int height) {
            mRequest.mAdHeight = height;
            return this;
        }

        public Builder adExtra(String key, Object value) {
            // Skips entries with a null key or a null value, so the map never holds nulls; a
            // second call with the same key overwrites the first value.
            if (key != null && value != null) {
                mRequest.mAdExtras.put(key, value);
            }
            return this;
        }

        /**
         * Returns the same instance every time, so a setter called after create() still changes a
         * request that has already been handed out.
         */
        public AdRequest create() {
            return mRequest;
        }
    }
}
