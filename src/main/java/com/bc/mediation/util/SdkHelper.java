package com.bc.mediation.util;

import android.content.Context;

import com.bc.mediation.core.Logger;
import com.bc.mediation.sdk.BcAds;

/**
 * Readies the mediation SDK before the ad networks are started (SdkInitializer.init).
 * Guess: the caller gives no hint what prepare does; here it switches the SDK's debug log on only
 * in the test mode ("0"), the one switch the SDK has that nothing else sets.
 */
public class SdkHelper {

    public static void prepare(Context context) {
        Logger.setEnabled("0".equals(BcAds.getModeType(context)));
    }
}
