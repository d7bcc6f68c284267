/*
 * Feeds activity start and stop events into the shared InteractionTracker. It counts started
 * activities, stamps the times of entering the foreground and the background, and on each start
 * sends the user to the pattern lock screen when the lock is due. A stop caused by a configuration
 * change still lowers the count but skips the lock refresh and the background stamp.
 */
package app.context2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.BottomMenuActivity;
import com.lornelio.browser.activity.SplashActivity;
import com.lornelio.browser.pattern.PatternActivity;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final InteractionTracker tracker;

    public LifecycleTracker(InteractionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // A count of zero before this start means the app is coming to the foreground, so the time
        // is stored before the count rises.
        if (tracker.getActivityCount() == 0) {
            LogUtils.d("kzq", "记录当前时间戳");
            SPUtils.getInstance(InteractionTracker.PREFS_NAME)
                    .put(InteractionTracker.KEY_FOREGROUND_TIME , System.currentTimeMillis());
        }
        tracker.incrementActivityCount();
        Log.d("MainAppContext", activity.getComponentName() + "-->onActivityStarted: " + tracker.getActivityCount());
        String action = activity.getIntent().getAction();
        // A browser activity opened with the scan or history shortcut action skips the lock check
        // entirely.
        if (BCBrowserActivity.class.isInstance(activity)
                && ("shortcut.action.scan".equals(action) || "shortcut.action.history".equals(action))) { // 从快捷方式启动时跳过
        } else {
            // Passes without any redirect when the lock is not due.
            if (!tracker.isLockShown()) {
                return;
            }
            // Reaching the pattern screen clears the flag so it is not launched again; splash and
            // bottom menu activities pass without a lock.
            if (PatternActivity.class.isInstance(activity)) {
                tracker.setLockShown(false);
            } else if (SplashActivity.class.isInstance(activity)) {
            } else if (BottomMenuActivity.class.isInstance(activity)) {
                // ignore
            } else {
                PatternActivity.launch(activity, 3, true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        tracker.decrementActivityCount();
        Log.d("MainAppContext", activity.getComponentName() + "-->onActivityStopped: " + tracker.getActivityCount());
        // A stop during rotation is followed by a new start, so the lock state and background time
        // are left alone.
        if (activity.isChangingConfigurations()) {
            return;
        }
        tracker.refreshLockState();
        // The background time is stamped only when the last started activity stops.
        if (tracker.getActivityCount() == 0) {
            LogUtils.d("kzq", "进入后台记录当前时间戳");
            SPUtils.getInstance(InteractionTracker.PREFS_NAME)
                    .put(InteractionTracker.KEY_BACKSTAGE_TIME , System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
