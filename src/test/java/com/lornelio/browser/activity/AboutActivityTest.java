/*
 * Drives the settings screen's about row end to end. The click's started intent is taken from the
 * settings activity's shadow and used to build the about screen, whose version text and two rows
 * are then checked. Both rows load into the same web dialog, so after each click the test compares
 * the last URL its web view loaded.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's about row shows the app's version and opens the terms and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsVersionAndOpensTermsAndPrivacy() {
        shadowOf(Looper.getMainLooper()).idle();
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        settings.aboutPreference.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        // Only the end of the text is compared, so any label put before the version number still
        // passes.
        assertTrue(about.versionName.getText().toString().endsWith("1.0.0"));
        about.rlAgreementItem.performClick();
        assertTrue(about.webDialog.isShowing());
        assertEquals("http://www.site.example/terms_zh.html", shadowOf(about.webDialog.webView).getLastLoadedUrl());
        // ButterKnife's click listener takes one click a frame.
        shadowOf(Looper.getMainLooper()).idle();
        about.rlPrivacyItem.performClick();
        assertEquals("http://www.site.example/privacy_policy_zh.html", shadowOf(about.webDialog.webView).getLastLoadedUrl());
    }
}
