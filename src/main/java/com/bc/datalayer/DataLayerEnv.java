/*
 * Holds the Application and two flags in static fields set by init. init must run first, because
 * AccountPreferenceHelper reaches its preferences through getApplication.
 */
package com.bc.datalayer;

import android.annotation.SuppressLint;
import android.app.Application;

public class DataLayerEnv {

    @SuppressLint("StaticFieldLeak")
    public static Application sApp;
    public static boolean IS_OVERSEA;
    public static boolean IS_DEV_TEST;


    public static void init(Application application, boolean isOversea, boolean isDevTest) {
        sApp = application;
        IS_OVERSEA = isOversea;
        IS_DEV_TEST = isDevTest;
    }

    public static Application getApplication() {
        return sApp;
    }


    public static boolean isOversea() {
        return IS_OVERSEA;
    }

    public static boolean isDevTest() {
        return IS_DEV_TEST;
    }

    /**
     * The dev-test flag alone has a setter, so it can be switched after init.
     */
    public static void setIsDevTest(boolean isDevTest) {
        IS_DEV_TEST = isDevTest;
    }

}
