/*
 * Runnable that prepares every wrapper in the manager's current priority group and then arms the
 * timeout for the group's first wrapper.
 */
package com.bc.mediation.nativead.manager;

import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;

import java.util.List;

/**
 * Works on its manager through the manager's fields.
 */
public class CacheLoadTask implements Runnable {

    public final NativeAdManager manager;

    public CacheLoadTask(NativeAdManager manager) {
        this.manager = manager;
    }


    @Override
    public void run() {
        try {
            // Picks the wrapper list at the manager's priorityIndex; index 0 of that list becomes
            // currentWrapper, which the scheduleTimeout call after the loop reads.
            List<NativeAdWrapper> adWarppers = manager.wrapperGroups.get(manager.priorityIndex);
            for (int i = 0; i < adWarppers.size(); i++) {
                NativeAdWrapper adWarpper = adWarppers.get(i);
                if (i == 0) {
                    manager.currentWrapper = adWarpper;
                    Logger.debug("current_warpper pos_id:" + manager.posId + ",managerId:" + manager.getManagerId() + ",name:" + adWarpper.getPlatformName());
                }
                Logger.debug("start load adWarpper pos_id:" + manager.posId + ",managerId:" + manager.getManagerId() + ",name:" + adWarpper.getPlatformName());
                // Priority is the wrapper's position inside this group, so a group of three
                // wrappers gets 0, 1 and 2.
                adWarpper.setPriority(i);
                adWarpper.bindView(manager.viewBinder);
                adWarpper.setLoadTime(System.currentTimeMillis());

                Tracker2.trackMLoad(manager.context, manager.requestId, adWarpper.getPlacement());
            }
            // Starts the first wrapper's timeout once the whole group has been prepared, as
            // loadNextWrapper does for each later current wrapper.
            manager.scheduleTimeout(manager.currentWrapper.getRemainingTime());
        } catch (Throwable e) {
            // Any failure, including one from the group lookup or the timeout call, clears the
            // loading flag and reports failure code 2004 through the manager instead of
            // propagating.
            manager.loading.set(false);
            manager.notifyLoadFailed(String.valueOf(2004));
            Logger.debug("NativeAdManager doload error", e);
        }
    }
}
