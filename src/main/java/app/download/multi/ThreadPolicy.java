package app.download.multi;

import android.content.Context;

import com.lornelio.baselibrary.utils.NetUtils;

/**
 * Network rules a download task runs under. Guess (callers only build it with forContext): it
 * records whether the device was on Wi-Fi when the task was made, the buffer size and the
 * minimum time between progress writes.
 */
public class ThreadPolicy {

    public static final int BUFFER_SIZE = 8192;

    public static final long MIN_PROGRESS_TIME = 1500;

    public final boolean wifi;

    public ThreadPolicy(boolean wifi) {
        this.wifi = wifi;
    }

    public static ThreadPolicy forContext(Context context) {
        return new ThreadPolicy(NetUtils.isWifiNetwork(context));
    }
}
