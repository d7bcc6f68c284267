/*
 * Builds short toasts from the application context held by a lazily created singleton. When the
 * screen is locked and PermissionUtils reports the alert-window check as granted, it raises the
 * toast's window type to TYPE_SYSTEM_ERROR. getToast first reaches the LayoutParams through the
 * toast's getWindowParams method by reflection, and on failure through the mParams of its mTN
 * field. If both fail, the toast is still returned with its default type. showSingletonToast wraps
 * creation and show so no exception escapes to the caller.
 */
package com.zalnenor.common.utils;

import app.common.log.Logger;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastUtil {
    public static final String TAG = "ToastUtil";
    public Context context;

    public static ToastUtil mInstance;

    public ToastUtil(Context c) {
        // Keeping the application context rather than the caller's keeps the singleton from
        // holding an Activity for its whole lifetime.
        context = c.getApplicationContext();
    }

    public static ToastUtil getInstance(Context c) {
        // Only the Context passed on the first call builds the instance; later calls ignore their
        // argument.
        if (null == mInstance) {
            synchronized (ToastUtil.class) {
                if (null == mInstance) {
                    mInstance = new ToastUtil(c);
                }
            }
        }

        return mInstance;
    }

    private Toast getToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

        if (DisplayUtils.isScreenLocked(context) &&
                PermissionUtils.checkSystemAlertPermission(context)) {

            try {
                // 反射 toast.getWindowParams 方法，获取窗体布局参数
                Method method = toast.getClass().getDeclaredMethod("getWindowParams");
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) method.invoke(toast);
                // The LayoutParams object is changed in place; nothing is set back on the toast
                // afterwards.
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                Logger.info(TAG, "set toast window param to TYPE_SYSTEM_ERROR success");
                // Returning here skips the mTN fallback once the first route has worked.
                return toast;
            } catch (Exception e) {
                Logger.e(TAG, "set toast window param to TYPE_SYSTEM_ERROR error." + e.getMessage());
                // 反射 toast.mTN.mParams 方法，获取窗体布局参数
                try {
                    Field tnField = toast.getClass().getDeclaredField("mTN");
                    tnField.setAccessible(true);

                    Object tnObj = tnField.get(toast);
                    Field WMLParamsField = tnObj.getClass().getDeclaredField("mParams");
                    WMLParamsField.setAccessible(true);

                    WindowManager.LayoutParams params = (WindowManager.LayoutParams)WMLParamsField.get(tnObj);
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

                    Logger.info(TAG, "set toast window param to TYPE_SYSTEM_ERROR success");
                } catch (Exception ex) {
                    Logger.e(TAG, "set toast window param to TYPE_SYSTEM_ERROR error." + ex.getMessage());
                    ex.printStackTrace();
                }

            }
        }

        // Reached when the screen is unlocked, the permission check fails, or both reflection
        // routes failed, so the toast keeps its default window type.
        return toast;
    }

    public void showSingletonToast(String message) {
        try {
            getToast(message).show();
        } catch (Exception e) {
            Logger.e(TAG, "Show singleton toast exception. " + e.getMessage());
            e.printStackTrace();
        }

    }


}
