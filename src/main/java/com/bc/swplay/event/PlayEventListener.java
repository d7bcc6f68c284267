/*
 * Callback contract through which the SDK passes internal messages, visibility flags and play
 * start, stop, pause and resume to its host.
 */
package com.bc.swplay.event;

public interface PlayEventListener {

    /**
     * 反应广告SDK内部事件,
     * 供宿主app使用
     */
    void onMessage(int what, String extra);

    /**
     * 上报可见性，供宿主 播放器使用
     */
    void onFlag(int what, boolean tag);

    /**
     * 上报play开始，暂停，停止，
     * 供宿主 播放器使用
     */
    void onStart(int what);
    void onStop(int what);
    void onPause2();
    void onResume2();
}
