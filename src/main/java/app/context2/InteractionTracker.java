/*
 * Counts started activities, decides whether the lock screen is due, and stores foreground and
 * background timestamps in shared preferences to measure time spent in the background. attach must
 * run with the Application context. It stores the context, starts the cloud, core service, captive
 * and startup helpers, and registers a LifecycleTracker that keeps the count and timestamps
 * current. It then sets the initial lock state, and refreshLockState recomputes that state later
 * from the count and the stored settings.
 */
package app.context2;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import app.cloud.CloudManager;
import app.network.captive.CaptiveManager;
import app.service.CoreServiceManager;
import app.service.task.ServiceCallerBase;
import browser.settings.BrowserSettings;
import app.browser.core.startup.reified.InitHelper;

public class InteractionTracker extends BaseContextHolder {

    public static final String PREFS_NAME = "sp_name_interaction";
    // 记录进入前台时的时间戳
    public static final String KEY_FOREGROUND_TIME = "interaction_foreground_time";
    // 记录进入后台时的时间戳
    public static final String KEY_BACKSTAGE_TIME = "INTERACTION_BACKSTAGE_TIME";
    // 超时时间
    public static final long TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * Number of activities currently started; LifecycleTracker raises it on start and lowers it on
     * stop.
     */
    private int activityCount = 0;
    private boolean lockShown = false;

    private InteractionTracker() {
        // Lifecycle callbacks will be registered in attach()
    }

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * Returns the count from before the increment, so a caller using the result sees the old
     * value.
     */
    public int incrementActivityCount() {
        return activityCount++;
    }

    public int decrementActivityCount() {
        return activityCount--;
    }

    public boolean isLockShown() {
        return lockShown;
    }

    public void setLockShown(boolean shown) {
        lockShown = shown;
    }

    public static InteractionTracker getInstance() {
        return TrackerHolder.get();
    }

    /**
     * The context must be stored first, because init and registerCallbacks read it.
     */
    public void attach(Context context) {
        this.context = context;
        init();
        updateLockState();
    }

    private void init() {
        CloudManager.getInstance().init(getContext());
        registerCallbacks();
        ServiceCallerBase.remoteEnabled = true ;
        CoreServiceManager.getInstance().bindCoreService(context);
        CaptiveManager.getInstance().init(context);
        InitHelper.start(context);
    }

    private boolean isLockEnabled() {
        // The lock is on only when the stored switch in the "lock" preferences is true and tracing
        // is off.
        return SPUtils.getInstance("lock").getBoolean("sp_key_lock_state", false) && !BrowserSettings.getInstance().isTracingEnabled();
    }

    private void updateLockState() {
        // The lock screen is due when no activity is started and the lock is enabled. The count is
        // zero when attach runs, so an enabled lock is marked shown from the first start.
        if (activityCount <= 0 && isLockEnabled()) {
            lockShown = true;
        } else {
            lockShown = false;
        }
    }

    public void refreshLockState() {
        updateLockState();
    }

    private void registerCallbacks() {
        // The cast requires attach to receive the Application itself; any other Context throws
        // ClassCastException here.
        Application app = (Application) context;
        app.registerActivityLifecycleCallbacks(new LifecycleTracker(this));
    }

    /**
     * 后台停留时间是否超过5分钟，读取后清除两个时间戳
     */
    public boolean isBackstageTimeout(){
        long foregroundTime = SPUtils.getInstance(PREFS_NAME).getLong(KEY_FOREGROUND_TIME , 0L);
        long backstageTime = SPUtils.getInstance(PREFS_NAME).getLong(KEY_BACKSTAGE_TIME, 0L);
        // A missing timestamp, or a foreground time not later than the background time, means no
        // completed background stay; the keys are then kept.
        if (foregroundTime == 0L || backstageTime==0L || foregroundTime <= backstageTime){
            return false;
        }
        long stayTime = foregroundTime - backstageTime;
        SPUtils.getInstance(PREFS_NAME).remove(KEY_FOREGROUND_TIME);
        SPUtils.getInstance(PREFS_NAME).remove(KEY_BACKSTAGE_TIME);
        LogUtils.d("kzq", "后台停留时间:"+stayTime);
        // Example: background at 1,000,000 ms and foreground at 1,400,000 ms give 400,000 ms,
        // above the 300,000 ms limit, so the result is true.
        return stayTime>TIMEOUT_MS;
    }

    private static class TrackerHolder {
        private static InteractionTracker instance = new InteractionTracker();

        public static InteractionTracker get() {
            return instance;
        }
    }
}
