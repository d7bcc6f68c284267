package com.bc.account.common;

/**
 * Small helpers of the account module. The provider keys are "fb" and "google", as the screens
 * pass them to OverseaHandleLoginActivity.start.
 */
public class Utils {

    public static boolean isFacebook(String type) {
        return "fb".equals(type);
    }
}
