package com.bc.player.playinterface.model;

/**
 * Stand-in for the cloud try-play SDK: the app a play queue is for.
 */
public class QueueAppInfo {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
