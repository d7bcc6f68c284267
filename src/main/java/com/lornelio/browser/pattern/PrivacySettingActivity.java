package com.lornelio.browser.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.settings.CheckBoxPreference;
import com.quqi.browser.R;

import app.pattern.lock.PatternConstants;
import app.theme.ThemeManager;

/**
 * Privacy settings (settings row yf): one switch for the pattern lock, kept as the lock state in
 * the "lock" preferences that the pattern screen reads.
 * Guess: the caller only shows start(Context). Drawing and saving the pattern itself belongs to
 * PatternActivity and its lock view, which are missing; this screen only switches the state.
 */
public class PrivacySettingActivity extends ActivityBase implements View.OnClickListener,
        CheckBoxPreference.CheckBoxPreferenceChangeListener {
    public CheckBoxPreference lockPreference;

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
        lockPreference.setOriginalChecked(SPUtils.getInstance(PatternConstants.PREF_NAME)
                .getBoolean(PatternConstants.KEY_LOCK_STATE, false));
        lockPreference.setOnCheckBoxPreferenceChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(CheckBoxPreference checkBoxPref, boolean checked) {
        SPUtils.getInstance(PatternConstants.PREF_NAME).put(PatternConstants.KEY_LOCK_STATE, checked);
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        getHelper().setBackgroundRes(findViewById(R.id.privacy_setting_root), ThemeManager.getInstance().getBackgroundColorRes());
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back),
                night ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
        lockPreference.onThemeChanged(night, colorType, color, getHelper());
    }
}
