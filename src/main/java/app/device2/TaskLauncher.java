/*
 * Starts the ping and warm-up background tasks. Each starts only when a context is given and, for
 * the ping, a non-empty URL; otherwise the call does nothing.
 */
package app.device2;

import android.content.Context;
import android.text.TextUtils;

/**
 * 开启任务线程
 */
public class TaskLauncher {

    public static void startPingTask(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            new UrlPingTask(url).execute(new Void[]{null, null});
        }
    }

    public static void startWarmupTask(Context context) {
        if (context != null) {
            new WarmupTask().execute(new Void[]{null, null});
        }
    }
}
