package app.browser.core.settings.defaults;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.lornelio.browser.defaultbrowser.activity.SetDefaultBrowserActivity;

import app.device2.DefaultBrowserHelper;

/**
 * SetDefaultActivity's helper that asks the system to make this app the default browser. When
 * another browser holds the default (extra defaultBrowserName), that browser's app settings are
 * opened so its default can be cleared; otherwise the system's default-apps settings (Android 7
 * and up) or an http link for the system's "open with" choice. The app-settings and http steps go
 * through SetDefaultBrowserActivity's step guide (guide_type 2 and 3).
 * Guess: requestDefault's flag becomes the guide's from_source (1 from the user, else 0).
 */
public class SetDefaultHelper {
    public Activity activity;
    public String defaultBrowserPackage;

    public SetDefaultHelper(Activity activity) {
        this.activity = activity;
    }

    public void init(Bundle extras) {
        if (extras != null) {
            defaultBrowserPackage = extras.getString(DefaultBrowserHelper.EXTRA_DEFAULT_BROWSER_NAME);
        }
    }

    /** Reads again which package holds the default now (the user may have changed it meanwhile). */
    public void refresh(boolean force) {
        if (activity != null) {
            defaultBrowserPackage = DefaultBrowserHelper.getInstance().getDefaultBrowserPackage(activity);
        }
    }

    public void requestDefault(boolean fromUser) {
        if (activity == null) {
            return;
        }
        Intent intent;
        if (!TextUtils.isEmpty(defaultBrowserPackage)
                && !DefaultBrowserHelper.NO_DEFAULT_SETTINGS.equals(defaultBrowserPackage)
                && !defaultBrowserPackage.equals(activity.getPackageName())) {
            // the guide's clear step, which opens that browser's app settings
            intent = new Intent(activity, SetDefaultBrowserActivity.class).putExtra("guide_type", 2)
                    .putExtra("from_source", fromUser ? 1 : 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        } else {
            // the guide's system-list step, which opens a web address for the system's list
            intent = new Intent(activity, SetDefaultBrowserActivity.class).putExtra("guide_type", 3)
                    .putExtra("from_source", fromUser ? 1 : 0);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device can take the request; the screen stays as it is
        }
    }

    public void release() {
        activity = null;
    }
}
