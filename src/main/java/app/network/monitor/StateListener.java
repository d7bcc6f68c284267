package app.network.monitor;

/**
 * These values equal NetworkStateMonitor.STATE_NONE, STATE_MOBILE and STATE_WIFI.
 */
public interface StateListener {
    /**
     * 网络状态改变监听
     *
     * -1:无网络 0:移动网络 1:wifi
     */
    public void onStateChanged(int state);
}
