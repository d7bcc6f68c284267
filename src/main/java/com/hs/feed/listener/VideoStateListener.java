/*
 * Callbacks for video player state changes, user touches and clicks, playback progress as a
 * percent, and the start of the control-view dismiss timer.
 */
package com.hs.feed.listener;

public interface VideoStateListener {
    void onPreparing();
    void onPlaying();
    void onPause();
    void onStateNormal();
    void onComplete();
    void onStartClick();

    void onStart();
    void onProgressChanged(int percent);
    void onTouch();
    void onStartDismissControlViewTimer();
}
