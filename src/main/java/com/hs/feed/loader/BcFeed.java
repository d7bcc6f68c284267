/*
 * Entry point for the feed library. init stores the application context and app credentials, then
 * starts logging and the LitePal database. The getters create the shared API objects on first use.
 */
package com.hs.feed.loader;

import android.app.Application;

import com.github.library.KLog;
import com.hs.feed.api.DotApi;
import com.hs.feed.api.FeedApi;
import com.hs.feed.utils.MemUtils;
import com.hs.feed.utils.UIUtils;

import org.litepal.LitePal;

public class BcFeed {

    public static FeedApi mFeedApi;

    public static DotApi mDotApi;

    /**
     * The steps run in order. Any throwable is logged with the appId and not rethrown, so the
     * caller is not told if a later step was skipped.
     */
    public static void init(final Application app, final String appId, final String appKey) {
        try {
            // The start time is used only to log how long init took.
            long t = System.currentTimeMillis();
            UIUtils.setContext(app);
            KLog.init();
            MemUtils.putAppId(appId);
            MemUtils.putAppKey(appKey);
            LitePal.initialize(app);
            KLog.i("init cost: " + (System.currentTimeMillis() - t) + " appId:" + appId);
        } catch (Throwable e) {
            KLog.e("init appId:" + appId, e);
        }
    }

    public static void clearMem() {
        MemUtils.clear();
    }

    public static FeedApi getFeedApi(){
        // Creation is lazy and unsynchronized; the same instance is returned once one has been
        // stored.
        if(mFeedApi == null){
            mFeedApi = new FeedApi();
        }
        return mFeedApi;
    }

    public static DotApi getDotApi(){
        if(mDotApi ==null){
            mDotApi = new DotApi();
        }
        return mDotApi;
    }

}
