package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen's default-browser row opens the prompt; with no default browser chosen,
 * its button opens the system's default-apps chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultActivityTest {

    @Test
    public void promptOpensSystemDefaultAppsChooser() {
        shadowOf(Looper.getMainLooper()).idle();
        // No default browser chosen: a web address resolves to the system's chooser.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        chooser.activityInfo.applicationInfo = new ApplicationInfo();
        chooser.activityInfo.applicationInfo.packageName = "android";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), chooser);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.defaultBrowserPreference.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetDefaultActivity.class.getName(), started.getComponent().getClassName());

        SetDefaultActivity prompt = Robolectric.buildActivity(SetDefaultActivity.class, started).setup().get();
        prompt.textSetDefault.performClick();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                shadowOf(prompt).getNextStartedActivity().getAction());
    }
}
