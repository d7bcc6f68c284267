package com.lornelio.browser.component;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import androidx.work.impl.WorkManagerImpl;

import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.lornelio.browser.permanentnotification.service.PermanentService;

import app.context2.AppContext;

/**
 * The Application as Android runs it: binding the core service hands back the binder that
 * PermanentService.onBind returns. Robolectric answers a bind with a null binder unless it is told
 * which one the service gives, so this tells it before the Application's start-up binds. Robolectric
 * also runs one process only, so the start-up that the service's own process does (AppContext)
 * runs here too, before the main process's; each test is a new start of that process, so the
 * WorkManager that the last test's start set up is dropped first. A device also has an Android id,
 * Retrofit on a device (its VM is Dalvik) answers on the main thread, and its public Download folder
 * lies in its external storage directory: these are given here.
 */
public class TestBrowserApplicationContext extends BrowserApplicationContext {

    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        // A device answers the id from Settings.Secure, and from Settings.System, which moved it there.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Settings.System.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent bind = new Intent("com.lornelio.browser.permanentnotification.service.PermanentService")
                .setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(this, PermanentService.class), new PermanentService().onBind(bind));
        WorkManagerImpl.setDelegate(null);
        app.network.captive.CaptiveManager.instance = null; // its receiver belongs to the last start
        app.network.captive.CaptiveDetector.instance = null;
        // The last start's window registered its views and helpers for its destroy.
        ReflectionHelpers.<java.util.List<?>>getField(app.browser.core.LifecycleManager.getInstance(), "destroyables").clear();
        // FileProvider keeps each authority's folders for the process; this start's are others.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A device's public folders lie under its external storage; Robolectric makes them apart.
        java.nio.file.Path storage = new java.io.File(base.browser.app.core.StoragePaths.DOWNLOAD_DIR).getParentFile().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        AppContext.getInstance().attach(this);
        super.onCreate();
    }
}
