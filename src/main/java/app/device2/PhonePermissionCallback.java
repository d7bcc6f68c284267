/*
 * Handles the result of the phone-permission request. On grant it reads the serial number
 * (Build.getSerial from Android P on, Build.SERIAL before) and stores it through
 * DeviceInfoUtils.setSerialNumber. A denial is only logged and leaves the stored serial unchanged.
 */
package app.device2;

import android.os.Build;

import com.blankj.utilcode.util.PermissionUtils;

import app.common.log.Logger;

/**
 * Completes the asynchronous phone-permission request made by DeviceInfoUtils.getSerialNumber().
 */
public final class PhonePermissionCallback implements PermissionUtils.SimpleCallback {
    public PhonePermissionCallback() {
    }

    @Override
    public void onDenied() {
        Logger.d("perm", "onDenied");
    }

    @Override
    public void onGranted() {
        Logger.d("perm", "onGranted");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DeviceInfoUtils.setSerialNumber(Build.getSerial());
        } else {
            DeviceInfoUtils.setSerialNumber(Build.SERIAL);
        }
    }

}
