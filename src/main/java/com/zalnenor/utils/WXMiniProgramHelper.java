/*
 * Launches mini programs and checks launch support through the OpenSDK. The static sEnable switch
 * turns both calls into no-ops when off. overWXLog routes the SDK's own logging into Logger.
 */
package com.zalnenor.utils;

import android.content.Context;

import app.common.log.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;

public class WXMiniProgramHelper {
    public static boolean sEnable = true;

    public WXMiniProgramHelper() {
    }

    /**
     * A new API object is created on every call. The result of sendReq is discarded, so the caller
     * learns nothing about whether the launch happened.
     */
    public static void launch(Context context, String appId, String miniProgramOriId, String path) {
        if (!sEnable) return;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramOriId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }



    /**
     * Compares the installed app's supported API level against a fixed minimum, and returns false
     * while sEnable is off.
     */
    public static boolean isSupportLaunch(Context context) {
        if (!sEnable) return false;

        IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
        return api.getWXAppSupportAPI() >= 620757000;
    }

    /**
     * Affects every later call to launch and isSupportLaunch.
     */
    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    /**
     * Routes SDK logs to Logger. Verbose, debug and warn all go to info; only errors go to
     * error.
     */
    public static void overWXLog() {
        Log.setLogImpl(new ILog() {
            @Override
            public void v(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Logger.info(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Logger.e(tag, msg);
            }
        });
    }
}
