/*
 * Abstract base activity that owns a presenter of type T and runs a fixed startup sequence: it
 * sets status bar translucency, the day or night theme and lock-screen visibility, then creates
 * the presenter, inflates the layout and calls the initView, initData and initListener hooks in
 * that order. Subclasses supply the layout id and the presenter, and onCreate is final so they
 * cannot reorder these steps. Resume and pause report this activity as current to ActivityHelper,
 * and destroy detaches the presenter. Runtime permission requests send their outcome through one
 * stored PermissionListener.
 */
package com.hs.feed.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalnenor.common.utils.DisplayUtils;
import com.github.library.KLog;
import com.hs.feed.lib.R;
import com.hs.feed.listener.PermissionListener;
import com.hs.feed.utils.ActivityHelper;
import com.hs.feed.utils.ThemeUtils;
import com.hs.uikit.statusbar.Eyes;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    public T mPresenter;
    public Bundle savedInstanceState;
    /**
     * Set by requestRuntimePermission and read back in onRequestPermissionsResult; a second
     * request made before the first result arrives replaces it, so the first request's result also
     * goes to the newer listener.
     */
    public PermissionListener mPermissionListener;

    /**
     * Registers this activity with ActivityHelper; no lifecycle method here calls this or
     * rmActivity, so subclasses decide when to register and unregister.
     */
    public void addActivity() {
        ActivityHelper.getInstance().addActivity(this);
    }

    public void rmActivity() {
        ActivityHelper.getInstance().rmActivity(this);
    }

    public boolean isSetTheme() {
        // LOLLIPOP_MR1 is API 22, so the translucent status bar is applied only from API 23 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) return true;
        return false;
    }

    public abstract int provideContentViewId();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Throwable from theme setup, presenter creation, inflation or the init hooks is
        // logged and swallowed, leaving the activity open with whatever was set up before the
        // failure.
        try {
            if (isSetTheme()) Eyes.setStatusBarTranslucent(this, true);

            // 0 = day theme, 1 = night theme
            if (ThemeUtils.mThemeType == 0)
                setTheme(R.style.AppThemeDay);
            else if (ThemeUtils.mThemeType == 1)
                setTheme(R.style.AppThemeNight);

            // FLAG_SHOW_WHEN_LOCKED lets the window show over the lock screen; it is added only
            // while the screen is locked and removed otherwise.
            if (DisplayUtils.isScreenLocked(this)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }

            this.savedInstanceState = savedInstanceState;
            // The presenter is created before setContentView and the hooks, so initView, initData
            // and initListener can already use mPresenter.
            mPresenter = createPresenter();
            // Inflation comes after setTheme so the views pick up the chosen day or night style.
            setContentView(provideContentViewId());
            this.initView();
            this.initData();
            this.initListener();

        } catch (Throwable e) {
            KLog.e("BaseActivity", e);
        }
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are kept; for example, with CAMERA granted and
        // READ_CONTACTS not, only READ_CONTACTS is requested.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // Request code 1 is the one case onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // When every permission is already granted, onGranted runs synchronously before this
            // method returns.
            mPermissionListener.onGranted();
        }
    }

    public abstract T createPresenter();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array calls neither onGranted nor onDenied.
                if (grantResults.length > 0) {
                    List<String> deniedList = new ArrayList<>();
                    // permissions and grantResults are parallel arrays; every refused entry is
                    // collected so onDenied gets them all at once, and onGranted fires only if
                    // none was refused.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permission);
                        }
                    }
                    if (deniedList.isEmpty()) {
                        mPermissionListener.onGranted();
                    } else {
                        mPermissionListener.onDenied(deniedList);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detachView drops the view reference and clears the presenter's pending subscriptions.
        if (mPresenter != null) mPresenter.detachView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set on resume, so ActivityHelper holds this activity as current
        // only while it is in the foreground.
        ActivityHelper.getInstance().setmCurrentActivity(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHelper.getInstance().setmCurrentActivity(this);
    }


    public void registerEventBus(Object subscriber) {
        // Checking isRegistered first makes repeated register or unregister calls no-ops; EventBus
        // itself throws when the same subscriber registers twice.
        if (!isEventBusRegisted(subscriber)) EventBus.getDefault().register(subscriber);
    }

    public void unregisterEventBus(Object subscriber) {
        if (isEventBusRegisted(subscriber)) EventBus.getDefault().unregister(subscriber);
    }

    public boolean isEventBusRegisted(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }


}
