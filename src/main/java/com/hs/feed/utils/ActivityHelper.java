package com.hs.feed.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the feed's open activities (BaseActivity adds itself on create and removes itself on
 * destroy) and the one in front, so FeedApi.clearFeedActivitys can close them all.
 */
public class ActivityHelper {

    public final List<Activity> mActivities = new ArrayList<>();
    public Activity mCurrentActivity;

    public static ActivityHelper getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        public static ActivityHelper instance = new ActivityHelper();
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void rmActivity(Activity activity) {
        mActivities.remove(activity);
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    public synchronized void setmCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public synchronized Activity getmCurrentActivity() {
        return mCurrentActivity;
    }

    /** Finishes every feed activity still open. */
    public synchronized void exitApp() {
        List<Activity> activities = new ArrayList<>(mActivities);
        mActivities.clear();
        mCurrentActivity = null;
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
