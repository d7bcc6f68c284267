/*
 * Starts the browser and loads a page so the current tab has a web view, then sends the settings
 * event and builds the settings screen from the intent it starts. Each block changes one setting
 * through the screen's own views and reads it back from the BrowserSettings singleton. The
 * user-agent block also checks that the tab's web view got the desktop agent. The reset block
 * checks values the earlier blocks changed, so it must stay last.
 */
package com.lornelio.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.settings.ResetDefaultPreference;
import com.quqi.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.ui.SearchEngineDialog2;
import app.device2.DataSizeFormatter;
import app.ui.dialog.UserAgentChooserDialog;
import browser.settings.BrowserSettings;

/**
 * The bottom menu's settings command opens the settings screen; a switch, the user-agent chooser,
 * the search engine and reset to defaults land in BrowserSettings.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingActivityTest {

    @Test
    public void settingsCommandOpensScreenWhoseChoicesLandInBrowserSettings() {
        BCBrowserActivity browser = Robolectric.buildActivity(BCBrowserActivity.class).setup().get();
        browser.loadUrl("http://www.example.com/", 0);
        browser.sendEvent(66125830, new Object[0]);
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), started.getComponent().getClassName());

        MainSettingActivity activity = Robolectric.buildActivity(MainSettingActivity.class, started).setup().get();
        BrowserSettings settings = BrowserSettings.getInstance();
        // Read rather than assumed, since the singleton may hold a value left by another test; the
        // click must flip it either way.
        boolean sliding = settings.isSlidingScreenEnabled();
        activity.slidingScreenPreference.contentView.performClick();
        assertEquals(!sliding, settings.isSlidingScreenEnabled());

        // The user-agent row opens the chooser; the second item is the desktop agent.
        activity.userAgentPreference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UserAgentChooserDialog dialog = (UserAgentChooserDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.listView;
        // Position 1 and id 1 pick the second row of the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("pc", settings.getBrowserUa());
        assertEquals(BrowserSettings.DESKTOP_USER_AGENT, browser.getCurrentTab().webView.getSettings().getUserAgentString());
        assertFalse(dialog.isShowing());

        // The search engine row: the second engine.
        activity.searchEnginePreference.performClick();
        ListView engines = activity.searchEngineDialog.listView;
        engines.performItemClick(engines.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settings.getSearchEngineType());
        // The summary must show the name DataSizeFormatter gives for the stored engine, so the row
        // is refreshed after the choice.
        assertEquals(DataSizeFormatter.getSearchEngineName(), activity.searchEnginePreference.summaryView.getText().toString());

        // The text-size row, with a size in the older numeric form stored: a picked size is stored.
        BrowserSettings.setTextSizePref(activity, "120");
        activity.textSizePreference.performClick();
        ((SearchEngineDialog2) ShadowDialog.getLatestDialog()).optionThird.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's third option is stored as LARGER, replacing the numeric value set above.
        assertEquals("LARGER", settings.getTextSizeSetting());

        // Reset to defaults: confirm in the reset dialog.
        activity.resetDefaultPreference.contentView.performClick();
        // dialogOf hands out the preference's reset dialog, whose positive button confirms.
        ResetDefaultPreference.dialogOf(activity.resetDefaultPreference).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("phone", settings.getBrowserUa());
        // Sliding is on after reset whatever the first block left it at, so its default is true.
        assertTrue(settings.isSlidingScreenEnabled());
        assertEquals(0, settings.getSearchEngineType());
    }
}
