/*
 * Initializes the ad SDK in stages: init applies a 10-second call gate, requestConfig posts the
 * bytes from ConfigLoader.encryptRequest and hands the reply to ConfigLoader, and invokeCore
 * starts SdkInitializer and registers it with NativeAds. Each outcome ends in notifySuccess or
 * notifyFailure, which post the listener callback through BcAds.runOnUiThread. After a core start,
 * scheduleRetry queues an InitTask on TaskScheduler, using the config's status as a delay in
 * seconds.
 */
package com.bc.mediation.core;

import android.content.Context;

import app.device.NetworkUtil2;
import app.telemetry.DeviceInfo2;

import com.bc.datalayer.api.Urls;
import com.bc.mediation.cache.AdResponse2;
import com.bc.mediation.cache2.ConfigLoader;
import com.bc.mediation.init.SdkInitializer;
import com.bc.mediation.sdk.BcAds;
import com.bc.mediation.sdk.SdkInitListener;
import com.bc.mediation.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class BcInitializer {
    public static final BcInitializer instance = new BcInitializer();
    /**
     * Epoch milliseconds at which the InitTask queued by scheduleRetry is due.
     */
    public static long retryDeadline = 0;
    /**
     * Starting at 0 lets the first call pass the gate, since now minus 0 far exceeds 10000 ms.
     */
    public long lastInitTime = 0;
    /**
     * Nothing in this class resets it to false, so a later failed re-init still leaves it true.
     */
    public static boolean initialized;

    public static long getRetryDeadline() {
        return retryDeadline;
    }

    public static BcInitializer getInstance() {
        return instance;
    }

    /**
     * Example: status 300 sets retryDeadline to now + 300000 ms and runs an InitTask built from
     * this object and context 300 s later.
     */
    private void scheduleRetry(Context context, int status) {
        // schedule retry
        BcInitializer.retryDeadline = System.currentTimeMillis() + (status * 1000);
        Runnable initTask = new InitTask(this, context);
        TaskScheduler.schedule(initTask, status, TimeUnit.SECONDS);
    }

    private void notifySuccess(final SdkInitListener listener) {
        // Set before the null check so isReady reflects success even without a listener.
        initialized = true;
        // notify listener
        if (listener == null) {
            return;
        }
        BcAds.runOnUiThread(new InitSuccessTask(this, listener));
    }

    /**
     * Tracks the error before the null check, so failures are recorded even without a listener;
     * every caller in this class passes an empty error string.
     */
    private void notifyFailure(Context context, final SdkInitListener listener, final String error) {
        // fire track
        Tracker2.trackInitError(context, error);
        // notify listener
        if (listener == null) {
            return;
        }
        BcAds.runOnUiThread(new InitErrorTask(this, listener, error));
    }

    // static entry to requestConfig
    public static void runRequestConfig(BcInitializer initializer, Context context, String appId, String appKey,
            String appChannel, SdkInitListener listener) {
        // Calls requestConfig directly, skipping the 10-second gate and the INIT event that init
        // applies.
        initializer.requestConfig(context, appId, appKey, appChannel, listener);
    }

    /**
     * Treats a null config, a false init result or any Throwable as failure; start is the request
     * start time from requestConfig, so the tracked init time includes the network round trip.
     */
    private void invokeCore(Context context, SdkInitListener listener, long start) {
        Logger.debug("invokeCore start");
        AdResponse2 response = ConfigLoader.loadConfig(context);
        if (response == null) {
            // fail if empty
            Logger.debug("empty shellconfig");
            notifyFailure(context, listener, "");
            return;
        }
        try {
            // init core
            SdkInitializer initializer = new SdkInitializer();
            boolean initResult = initializer.init(context);
            Logger.debug("core init_result :" + initResult);
            // if core failed
            if (!initResult) {
                notifyFailure(context, listener, "");
                return;
            }
            NativeAds.setLoader(initializer);
            // fire track
            Tracker2.trackInitSuccess(context, start);
            Logger.debug("BcAds init success");
            // notify listener
            notifySuccess(listener);
            // schedule next init
            try {
                // Failures here are only logged, because the listener has already been told of
                // success.
                scheduleRetry(context, response.getStatus());
            } catch (Throwable e) {
                Logger.debug("regular_init error :", e);
            }
        } catch (Throwable throwable) {
            Logger.debug("error", throwable);
            // fail if any error
            notifyFailure(context, listener, "");
        }
    }

    private void requestConfig(Context context, String appId, String appKey, String appChannel, final SdkInitListener listener) {
        if (!NetworkUtil2.isNetworkConnected(context)) {
            // we have no network
            Logger.debug("init error: network unavailable");
            notifyFailure(context, listener, "");
            return;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        long start = System.currentTimeMillis();
        try {
            String baseUrl;
            // Modes 0, 2 and 3 use the first config host; any other mode uses the second.
            switch (BcAds.getModeType(context)) {
                case "0":
                case "2":
                case "3":
                    baseUrl = "https://config-a.example/new_cfg?sv=";
                    break;
                default:
                    baseUrl = "https://config-b.example/new_cfg?sv=";
                    break;
            }
            URL url = new URL(Urls.toStubServer(baseUrl + "1.2.0" + "" + appId));
            Logger.debug("init url:" + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.connect();

            OutputStream out = conn.getOutputStream();
            out.write(ConfigLoader.encryptRequest(context, appKey, appChannel));
            out.close();

            // Only 200 is accepted; any other code is logged with its message and reported as
            // failure.
            if (conn.getResponseCode() == 200) {
                Logger.debug("http Response ok");
                in = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                IoUtils.copy(in, baos);
                in.close();
                conn.disconnect();
                // invokeCore runs only when refreshConfig accepts the downloaded bytes, and still
                // inside this try, so a Throwable escaping it is also reported as failure.
                if (ConfigLoader.refreshConfig(context, appKey, baos.toByteArray())) {
                    invokeCore(context, listener, start);
                } else {
                    notifyFailure(context, listener, "");
                }
            } else {
                String result = conn.getResponseCode() + " " + conn.getResponseMessage();
                Logger.debug("http error status: " + result);
                notifyFailure(context, listener, "");
            }
        } catch (Throwable e) {
            Logger.debug("init error: ", e);
            // failed getting config
            notifyFailure(context, listener, "");
        } finally {
            // Covers paths where an exception cut the read short; conn is closed quietly in every
            // case.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            IoUtils.closeQuietly(conn);
        }
    }

    /**
     * Logs device info and ids with appKey masked and records an INIT event before gating.
     * Example: after an accepted call at 0 s, a call at 4 s fails and one at 11 s proceeds.
     */
    public void init(Context context, String appId, String appKey, String appChannel, SdkInitListener listener) {
        try {
            Logger.debug(DeviceInfo2.describe());
            Logger.debug("init appId:" + appId + ",appKey:***" + ",appChannel:" + appChannel);
            // fire track
            Tracker2.trackInit(context);
            // if call init too often
            if ((System.currentTimeMillis() - lastInitTime) < (10 * 1000)) {
                Logger.debug("init error: method called too frequent,wait 10s");
                notifyFailure(context, listener, "");
                return;
            }
            // request new config
            lastInitTime = System.currentTimeMillis();
            // lastInitTime is stored before the request, so even a failed request blocks new calls
            // for 10 s.
            requestConfig(context, appId, appKey, appChannel, listener);
        } catch (Exception e) {
            Logger.debug("init error: " + e.toString());
            notifyFailure(context, listener, "");
        }
    }

    /**
     * True only after a recorded success while a loader is registered with NativeAds.
     */
    public static boolean isReady() {
        return initialized && NativeAds.hasLoader();
    }
}
