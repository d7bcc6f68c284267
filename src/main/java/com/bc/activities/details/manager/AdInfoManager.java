package com.bc.activities.details.manager;

import com.bc.loader.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the loader's ads by their uuid, so the landing page, details page and download flow can
 * find the ad they were opened for. Written from its callers; only the members the loader uses
 * (setAdInfo), the lookup by uuid and the download-failure report are here so far.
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

    /**
     * Tells the ad's download listener, if the ad is kept and has one, that its download failed.
     */
    public void reportFailure(String uuid, Exception e) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null && adInfo.downloadListener != null) {
            adInfo.downloadListener.onDownloadFailed(e == null ? null : e.getMessage());
        }
    }
}
