package com.bc.mediation.core;

import com.bc.loader.CloverApi;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.init.BcSettings;

import app.cloud.CloudManager;

/**
 * Test helper: forget() drops what the cloud config and the ad SDKs keep from a test's start
 * (each test is a new process start on a device), so the next test initialises them again.
 */
public final class AdSdkState {

    private AdSdkState() {
    }

    public static void forget() {
        CloudManager.getInstance().cache.clear();
        CloudManager.getInstance().loaded = false;
        ConfigLoader.config = null;
        NativeAds.loader = null;
        BcInitializer.initialized = false;
        BcInitializer.getInstance().lastInitTime = 0;
        BcSettings.appId = "";
        BcSettings.appName = "";
        CloverApi.getInstance().appId = null;
        CloverApi.getInstance().appKey = null;
    }
}
