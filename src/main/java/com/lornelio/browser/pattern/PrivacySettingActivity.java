package com.lornelio.browser.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.settings.CheckBoxPreference;
import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import app.pattern.lock.PatternConstants;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

/**
 * Privacy settings (settings row yf): the pattern lock switch, kept as the lock state in the
 * "lock" preferences that the pattern screen reads and switched as the tab overview does (on sets
 * a pattern first when none is saved, off verifies and clears it); a row that changes the saved
 * pattern; and the switch for the private bookmark folder.
 * Guess: the caller only shows start(Context).
 */
public class PrivacySettingActivity extends ActivityBase implements View.OnClickListener,
        CheckBoxPreference.CheckBoxPreferenceChangeListener, CheckBoxPreference.CheckBoxPreferenceSpecialListener {
    public CheckBoxPreference lockPreference;
    public ListPreference changePatternPreference;
    public CheckBoxPreference folderPreference;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacySettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_setting);
        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.wo);
        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(this);

        lockPreference = findViewById(R.id.privacy_lock);
        lockPreference.setKey(PatternConstants.KEY_LOCK_STATE);
        lockPreference.setTitle(R.string.privacy_lock);
        lockPreference.setOnCheckBoxPreferenceSpecailListener(this);
        lockPreference.setOnCheckBoxPreferenceChangeListener(this);
        changePatternPreference = findViewById(R.id.privacy_change_pattern);
        changePatternPreference.setTitle(R.string.privacy_change_pattern);
        changePatternPreference.setOnClickListener(this);
        folderPreference = findViewById(R.id.privacy_folder);
        folderPreference.setKey("checkbox_privacy");
        folderPreference.setTitle(R.string.privacy_folder);
        folderPreference.setOriginalChecked(BrowserSettings.getInstance().isPrivacyChecked());
        folderPreference.setOnCheckBoxPreferenceChangeListener(this);
    }

    /** Shows the lock as the pattern screen left it; the change row only with the lock on. */
    @Override
    protected void onResume() {
        super.onResume();
        boolean locked = SPUtils.getInstance(PatternConstants.PREF_NAME).getBoolean(PatternConstants.KEY_LOCK_STATE, false);
        lockPreference.setOriginalChecked(locked);
        changePatternPreference.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    private static boolean hasPattern() {
        return !TextUtils.isEmpty(SPUtils.getInstance(PatternConstants.PREF_NAME).getString(PatternConstants.KEY_SAVED_PATTERN, ""));
    }

    @Override
    public void onClick(View v) {
        if (v == changePatternPreference) {
            PatternActivity.launch(this, PatternActivity.MODE_SET, false);
            return;
        }
        finish();
    }

    /** Only turning the lock on with a saved pattern switches here; else the pattern screen does. */
    @Override
    public boolean onSpecialToggle(boolean on) {
        if (on && hasPattern()) {
            return false;
        }
        PatternActivity.launch(this, on ? PatternActivity.MODE_SET : PatternActivity.MODE_VERIFY,
                on ? 20190 : PatternActivity.REQUEST_CLEAR);
        return true;
    }

    @Override
    public void onCheckedChanged(CheckBoxPreference checkBoxPref, boolean checked) {
        if (checkBoxPref == folderPreference) {
            BrowserSettings.getInstance().setPrivacyChecked(checked);
        } else {
            SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_LOCK_STATE, checked);
            changePatternPreference.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        getHelper().setBackgroundRes(findViewById(R.id.privacy_setting_root), ThemeManager.getInstance().getBackgroundColorRes());
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back),
                night ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
        lockPreference.onThemeChanged(night, colorType, color, getHelper());
        changePatternPreference.onThemeChanged(night, colorType, color, getHelper());
        folderPreference.onThemeChanged(night, colorType, color, getHelper());
    }
}
