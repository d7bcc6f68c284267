/*
 * Receives the result of a package install and releases a waiting thread. It stores the return
 * code and message, logs them, and counts the shared latch down once per callback, so a caller
 * blocked on the latch can then read getReturnCode and getReturnMsg.
 */
package com.hs.feed.utils;

import android.app.PackageInstallObserver;
import android.os.Bundle;

import com.github.library.KLog;

import java.util.concurrent.CountDownLatch;

public class MyPackageInstallObserver extends PackageInstallObserver {

    public static final String TAG = MyPackageInstallObserver.class.getSimpleName();
    public CountDownLatch countDownLatch; // 同步计数器
    public int returnCode;
    public String msg;

    public MyPackageInstallObserver(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public int getReturnCode() {
        return returnCode;
    }
    public String getReturnMsg() {
        return msg;
    }

    @Override
    public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
        this.returnCode = returnCode;
        this.msg = msg;
        // The cases differ only in log text; every branch, default included, counts down, so the
        // latch is released on any result.
        switch (returnCode) {
            case 1:
                KLog.i(TAG, basePackageName+" INTALL SUCCESS, returnCode is: 1");
                countDownLatch.countDown();
                break;
            case -25:
                KLog.i(TAG, basePackageName+" INTALL FAILED, returnCode is: -25");
                countDownLatch.countDown();
                break;
            case -104:
                KLog.i(TAG, basePackageName+" INTALL FAILED, returnCode is: -104");
                countDownLatch.countDown();
                break;
            default:
                KLog.i(TAG, basePackageName+" INTALL FAILED returnCode is:" + returnCode);
                countDownLatch.countDown();
                break;
        }
    }


}
