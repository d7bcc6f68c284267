package com.bc.mediation.nativead.manager;

/**
 * Calls onLoadTimeout with the ids and sticky value captured when the task was created, not
 * values read when it runs.
 */
public class AdLoadTask implements Runnable {

    public final NativeAdManager manager;
    public final String posId;
    public final String managerId;
    public final String adId;
    public final int newSticky;

    public AdLoadTask(NativeAdManager manager, String posId, String managerId, String adId, int newSticky) {
        this.manager = manager;
        this.posId = posId;
        this.managerId = managerId;
        this.adId = adId;
        this.newSticky = newSticky;
    }

    @Override
    public void run() {
        manager.onLoadTimeout(posId, managerId, adId, newSticky);
    }
}
