package com.lanvenor.feed.common.utils;

import android.content.Context;

import com.hs.feed.tracelib.M1Util;
import com.hs.feed.utils.DeviceUtils;

/**
 * Phone ids for the feed's reports (EventReporter "oimei"/"gimei"). Guess: oimei is the raw IMEI
 * (slot 0, then 1; empty without permission), gimei the id with DeviceUtils' fallbacks (IMEI,
 * Android ID, UUID), so it is never empty.
 */
public class Device {

    public static String getIMEI(Context context) {
        return M1Util.getIMEI(context);
    }

    public static String getGImei(Context context) {
        return DeviceUtils.getImei(context);
    }
}
