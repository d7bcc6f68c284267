package com.bc.mediation.nativead.manager;

import com.bc.mediation.core.Logger;
import com.bc.mediation.core.Tracker2;

import java.util.List;

/**
 * Works on its manager only through NativeAdManager's static accessors.
 */
public class CacheLoadTask implements Runnable {

    public final NativeAdManager manager;

    public CacheLoadTask(NativeAdManager manager) {
        this.manager = manager;
    }


    @Override
    public void run() {
        try {
            // Uses only the wrapper group at the manager's current priority index.
            List<NativeAdWrapper> adWarppers = NativeAdManager.getWrapperGroups(manager).get(NativeAdManager.getPriorityIndex(manager));
            for (int i = 0; i < adWarppers.size(); i++) {
                NativeAdWrapper adWarpper = adWarppers.get(i);
                // The first wrapper in the group becomes the current wrapper.
                if (i == 0) {
                    NativeAdManager.setCurrentWrapper(manager, adWarpper);
                    Logger.debug("current_warpper pos_id:" + NativeAdManager.getPosId(manager) + ",managerId:" + NativeAdManager.getManagerId(manager) + ",name:" + adWarpper.getName());
                }
                Logger.debug("start load adWarpper pos_id:" + NativeAdManager.getPosId(manager) + ",managerId:" + NativeAdManager.getManagerId(manager) + ",name:" + adWarpper.getName());
                // Each wrapper gets its position in the group, the view binder and a start time,
                // and a load event is tracked for it.
                adWarpper.setIndex(i);
                adWarpper.bindView(NativeAdManager.getViewBinder(manager));
                adWarpper.setLoadStartTime(System.currentTimeMillis());

                Tracker2.trackUserLoad(NativeAdManager.getContext(manager), NativeAdManager.getRequestId(manager), adWarpper.getAdSource());
            }
            // Replaces the current wrapper with the wrapper of its ad source. This runs after the
            // whole group has been prepared.
            NativeAdManager.setCurrentWrapper(manager, NativeAdManager.getCurrentWrapper(manager).getAdSource().getWrapper());
        } catch (Throwable e) {
            // The loading flag is cleared before reporting failure, so a later load on the manager
            // is not treated as still in progress.
            NativeAdManager.getLoadingFlag(manager).set(false);
            NativeAdManager.notifyFailure(manager, String.valueOf(2004));
            Logger.debug("NativeAdManager doload error", e);
        }
    }
}
