/*
 * Both tests go through openPromptFromSettings, which makes a view intent of a web address resolve
 * to one given activity, opens the prompt from the settings row and returns its intent. The
 * package chosen there decides the path. With the system resolver, no default is chosen and the
 * prompt's button opens the default-apps settings; another browser package leads to the step guide
 * instead. In the guide only the clear step shows, its button opens that package's app-details
 * settings, and pausing the guide finishes it.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.lornelio.browser.defaultbrowser.activity.SetDefaultBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The settings screen's default-browser row opens the prompt; with no default browser chosen,
 * its button opens the system's default-apps chooser; with another browser as default, the step
 * guide's clear step, which opens that browser's app settings and closes as the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDefaultActivityTest {

    @Test
    public void promptOpensSystemDefaultAppsChooser() {
        // No default browser chosen: a web address resolves to the system's chooser.
        Intent started = openPromptFromSettings("android", "com.android.internal.app.ResolverActivity");
        SetDefaultActivity prompt = Robolectric.buildActivity(SetDefaultActivity.class, started).setup().get();
        prompt.textSetDefault.performClick();
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
                shadowOf(prompt).getNextStartedActivity().getAction());
    }

    @Test
    public void anotherDefaultBrowserGoesThroughClearStepGuide() {
        // This package reappears below as the data of the app-details intent.
        Intent started = openPromptFromSettings("com.other.browser", "com.other.browser.Main");
        SetDefaultActivity prompt = Robolectric.buildActivity(SetDefaultActivity.class, started).setup().get();
        prompt.textSetDefault.performClick();
        Intent guideIntent = shadowOf(prompt).getNextStartedActivity();
        assertEquals(SetDefaultBrowserActivity.class.getName(), guideIntent.getComponent().getClassName());

        ActivityController<SetDefaultBrowserActivity> guide =
                Robolectric.buildActivity(SetDefaultBrowserActivity.class, guideIntent).setup();
        assertEquals(View.VISIBLE, guide.get().clearStepView.getVisibility());
        assertEquals(View.GONE, guide.get().systemListStepView.getVisibility());
        guide.get().clearStepView.actionButton.performClick();
        Intent appSettings = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:com.other.browser", appSettings.getDataString());
        // Pausing is what happens as the user leaves for the system settings page; the guide must
        // finish then.
        guide.pause();
        assertTrue(guide.get().isFinishing());
    }

    /** A web address resolves to the given activity; the settings row's click opens the prompt. */
    private static Intent openPromptFromSettings(String pkg, String activityName) {
        // Lets work queued at application start run before the settings screen is built.
        shadowOf(Looper.getMainLooper()).idle();
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = new ActivityInfo();
        resolved.activityInfo.packageName = pkg;
        resolved.activityInfo.name = activityName;
        resolved.activityInfo.applicationInfo = new ApplicationInfo();
        resolved.activityInfo.applicationInfo.packageName = pkg;
        // The package manager returns this entry when a view intent of this address is resolved,
        // so it acts as the device's default handler for web addresses.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), resolved);
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.defaultBrowserPreference.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // Checked here once, so both tests fail at the settings step if the row stops opening the
        // prompt.
        assertEquals(SetDefaultActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}
