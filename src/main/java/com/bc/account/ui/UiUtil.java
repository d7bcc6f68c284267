/*
 * Helpers shared by the account screens: dp-to-pixel conversion, short toasts on the SDK
 * application context, and login-mode flags read from boolean resources.
 */
package com.bc.account.ui;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import android.support.annotation.StringRes;

import com.bc.account.AccountSdk;
import com.bc.account.R;

public class UiUtil {

    public static float dp2px(float dpValue) {
        // Uses the system display density and rounds to the nearest pixel; for example, 150 dp at
        // density 2.625 gives 393.75 + 0.5 = 394.25, truncated to 394, returned as a float.
        final float scale = Resources.getSystem().getDisplayMetrics().density; // 这里就不自己去拿了
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showToast(@StringRes int resId) {
        // The application context lets a toast still show after the calling activity has finished.
        Context appContext = AccountSdk.getInstance().getApplicationContext();
        Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean withAll() {
        // True only when both the normal-form flag and the third-party flag are set.
        return withNormal() && withThirdParty();
    }

    public static boolean withNormal() {
        return AccountSdk.getInstance().getApplicationContext()
                .getResources().getBoolean(R.bool.with_normal);
    }

    public static boolean withOnlyFaceBook() {
        return AccountSdk.getInstance().getApplicationContext()
                .getResources().getBoolean(R.bool.with_onlyFaceBook);
    }

    public static boolean withOnlyGoogle() {
        return AccountSdk.getInstance().getApplicationContext()
                .getResources().getBoolean(R.bool.with_onlyGoogle);
    }

    public static boolean withThirdParty() {
        return AccountSdk.getInstance().getApplicationContext()
                .getResources().getBoolean(R.bool.with_thirdParty);
    }

}
