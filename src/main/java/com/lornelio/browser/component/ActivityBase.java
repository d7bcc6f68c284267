package com.lornelio.browser.component;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.device2.ResourceHelper;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

/**
 * The themed base of the app's screens: each screen themes its views through getHelper() in
 * onThemeChanged, which ThemeManager calls once the screen is built and again on every theme switch.
 */
public class ActivityBase extends FragmentActivity implements ThemeListener {
    private ResourceHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        helper = new ResourceHelper(getResources());
        lockPortrait();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After the subclass's onCreate has found its views.
        ThemeManager.getInstance().addListener(this, true);
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    public ResourceHelper getHelper() {
        return helper;
    }

    /**
     * Screens that keep to portrait override this; the default leaves the orientation free.
     */
    public void lockPortrait() {
    }

    @Override
    public void onThemeChanged(boolean isNightMode, int themeId, String themeColor) {
    }
}
