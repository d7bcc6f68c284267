/*
 * Binder callback for a package install result, working like the other observer but through the
 * IPackageInstallObserver stub. It records the return code, logs it and counts the latch down once
 * per callback for every code, releasing a caller waiting on the latch.
 */
package com.hs.feed.utils;

import android.content.pm.IPackageInstallObserver;
import android.os.RemoteException;

import com.github.library.KLog;

import java.util.concurrent.CountDownLatch;

public class MyPackageInstallObserver4 extends IPackageInstallObserver.Stub {

    public static final String TAG = MyPackageInstallObserver4.class.getSimpleName();
    public CountDownLatch countDownLatch; // 同步计数器
    public int returnCode;
    public String msg;

    public MyPackageInstallObserver4(CountDownLatch latch) {
        this.countDownLatch = latch;
    }

    public int getReturnCode() {
        return returnCode;
    }
    public String getReturnMsg() {
        return msg;
    }

    @Override
    public void packageInstalled(String packageName, int returnCode) throws RemoteException {
        // This callback carries no message, so msg is never set here and getReturnMsg returns
        // null.
        this.returnCode = returnCode;
        switch (returnCode) {
            case 1:
                KLog.i(TAG, packageName+" INTALL SUCCESS, returnCode is: 1");
                countDownLatch.countDown();
                break;
            case -25:
                KLog.i(TAG, packageName+" INTALL FAILED, returnCode is: -25");
                countDownLatch.countDown();
                break;
            case -104:
                KLog.i(TAG,packageName+" INTALL FAILED, returnCode is: -104");
                countDownLatch.countDown();
                break;
            default:
                KLog.i(TAG, packageName+" INTALL FAILED returnCode is:" + returnCode);
                countDownLatch.countDown();
                break;
        }
    }

}
