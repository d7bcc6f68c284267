package com.bc.player.playinterface;

import android.app.Fragment;

/**
 * Stand-in for the cloud try-play SDK: a loaded stream player. The stand-in's loader has no
 * stream server, so it never hands one out; these are the members the app calls, kept simple.
 */
public class SWPlayer {

    private final Fragment fragment = new Fragment();
    private boolean enableQueue;
    private int playLevel = 3;
    private boolean playing;
    private IPlayCallback.IPlayPropertyChangedListener propertyListener;
    private IPlayCallback.IPlayRealTimeListener realTimeListener;

    public Fragment getFragment() {
        return fragment;
    }

    public void setPlayPropertyChangedListener(IPlayCallback.IPlayPropertyChangedListener listener) {
        this.propertyListener = listener;
    }

    public void setPlayRealTimeListener(IPlayCallback.IPlayRealTimeListener listener) {
        this.realTimeListener = listener;
    }

    public void setEnableQueue(boolean enableQueue) {
        this.enableQueue = enableQueue;
    }

    public boolean isEnableQueue() {
        return enableQueue;
    }

    public boolean hasQueueInfo() {
        return false;
    }

    public String getPlayQueueInfo() {
        return null;
    }

    public int getCurrentPlayLevel() {
        return playLevel;
    }

    public void changePlayLevel(int level) {
        this.playLevel = level;
        if (propertyListener != null) {
            propertyListener.onQualityLevelChanged(level);
        }
    }

    public void play() {
        playing = true;
    }

    public void stopPlay() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
