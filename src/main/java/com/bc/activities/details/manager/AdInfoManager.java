package com.bc.activities.details.manager;

import com.bc.loader.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the loader's ads by their uuid, so the landing page, details page and download flow can
 * find the ad they were opened for. Written from its callers; only the members the loader uses
 * (setAdInfo) and the lookup by uuid are here so far.
 */
public class AdInfoManager {

    private static final AdInfoManager INSTANCE = new AdInfoManager();

    private final Map<String, AdInfo> adInfos = new HashMap<>();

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
}
