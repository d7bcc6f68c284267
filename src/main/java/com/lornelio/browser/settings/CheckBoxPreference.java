/*
 * Builds a settings row with a title, an optional summary and an on/off indicator; setStyle picks
 * whether the indicator is a selectable image or a checkbox. Taps on the content area or the icon
 * go through onClick. If an external click listener is set, it takes over the tap. Otherwise
 * onClick computes the toggled value and lets the special listener veto it. It then updates the
 * indicator, notifies the change listener and writes the value to BrowserSettings under the row's
 * key. isSelected and setOriginalChecked read and write the same indicator that the style selects,
 * and onThemeChanged recolors the row for night or day.
 */
package com.lornelio.browser.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.device2.ResourceHelper;
import browser.settings.BrowserSettings;
import browser.settings.BrowserSettingsListener;
import app.theme.ThemeManager;

public class CheckBoxPreference extends LinearLayout implements View.OnClickListener, BrowserSettingsListener {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_IMAGE = 1;
    public static final int STYLE_CHECKBOX = 2;

    public Context context;
    public TextView titleView;
    public TextView summaryView;
    public ImageView iconView;
    public CheckBox checkBox;
    public View divider;
    public View contentView;

    public CheckBoxPreferenceChangeListener changeListener;
    public String key;
    public View.OnClickListener clickListener;

    /**
     * Decides which view holds the checked state. STYLE_DEFAULT and STYLE_IMAGE use iconView's
     * selected flag, and STYLE_CHECKBOX uses checkBox. Any other value leaves both untouched.
     */
    public int style = STYLE_DEFAULT;

    public CheckBoxPreferenceSpecialListener specialListener;

    public CheckBoxPreference(Context context) {
        this(context, null);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.jh, this);
        this.context = context;
        titleView = (TextView) findViewById(butterknife.R.id.title);
        summaryView = (TextView) findViewById(R.id.a4g);
        iconView = (ImageView) findViewById(R.id.og);
        checkBox = (CheckBox) findViewById(R.id.fe);
        divider = findViewById(R.id.s9);
        contentView = findViewById(R.id.a2o);
        //截取点击事件
        contentView.setOnClickListener(this);
        iconView.setOnClickListener(this);
        style = STYLE_DEFAULT;
        // The checkbox ignores taps itself, so every toggle passes through onClick and its
        // listener chain.
        checkBox.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // An external click listener replaces the whole toggle logic, so nothing is flipped,
        // reported or saved.
        if (clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        // The new value is the inverse of the current indicator; with an unknown style it stays
        // false.
        boolean checked = false;
        if (style == STYLE_DEFAULT || style == STYLE_IMAGE) {
            checked = !iconView.isSelected();
        } else if (style == STYLE_CHECKBOX) {
            checked = !checkBox.isChecked();
        }
        // A special listener that returns true consumes the toggle, leaving the indicator and the
        // stored preference unchanged.
        if (specialListener != null && specialListener.onSpecialToggle(checked)) {
            return;
        }
        if (style == STYLE_DEFAULT || style == STYLE_IMAGE) {
            iconView.setSelected(checked);
        } else if (style == STYLE_CHECKBOX) {
            checkBox.setChecked(checked);
        }
        if (key != null) {
            if (changeListener != null) {
                changeListener.onCheckedChanged(this, checked);
            }
            // These two keys are still reported to the change listener, but this row does not
            // write them to BrowserSettings.
            if (!"screen_orientation".equals(key) &&
                    !"switch_notification".equals(key)) {
                BrowserSettings.getInstance().setBooleanPref(key, checked);
            }
        } else {
            try {
                throw new IllegalAccessError("key should be setted");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnCheckBoxPreferenceChangeListener(CheckBoxPreferenceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTitle(String titleStr) {
        // A null or empty title is ignored and the existing text is kept.
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
    }

    public void setSummary(String summaryStr) {
        // A non-empty summary makes the view visible; empty input leaves both the text and the
        // visibility as they were.
        if (!TextUtils.isEmpty(summaryStr)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summaryStr);
        }
    }

    public void setTitle(int id) {
        titleView.setText(context.getResources().getString(id));
    }

    public void setSummary(int id) {
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(context.getResources().getString(id));
    }

    public void setIcon(int drawableId) {
        // Places the drawable to the left of the title text.
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    @Override
    public boolean isSelected() {
        // Reads the state from the indicator that matches the current style. It falls back to
        // false if that view is missing or the style is unknown.
        if (style == STYLE_DEFAULT || style == STYLE_IMAGE) {
            if (iconView != null) {
                return iconView.isSelected();
            }
        }
        if (style == STYLE_CHECKBOX) {
            return checkBox != null ? checkBox.isChecked() : false;
        }
        return false;
    }

    /**
     * Sets the indicator only. Unlike onClick, it neither notifies the listeners nor writes
     * BrowserSettings.
     */
    public void setOriginalChecked(boolean checked) {
        if (style == STYLE_DEFAULT || style == STYLE_IMAGE) {
            iconView.setSelected(checked);
        } else if (style == STYLE_CHECKBOX) {
            checkBox.setChecked(checked);
        }
    }

    /**
     * Call this before setOriginalChecked, because the style decides which view receives the
     * state. An unknown style is stored but changes no visibility.
     */
    public void setStyle(int style) {
        this.style = style;
        switch (this.style) {
            case STYLE_IMAGE:
                iconView.setVisibility(VISIBLE);
                checkBox.setVisibility(GONE);
                // Image style also resets the icon to its day drawable.
                iconView.setImageResource(R.drawable.ib);
                break;
            case STYLE_CHECKBOX:
                iconView.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
                break;
            case STYLE_DEFAULT:
                iconView.setVisibility(VISIBLE);
                checkBox.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void hideDivider() {
        findViewById(R.id.s9).setVisibility(View.GONE);
    }

    public View getmContentView() {
        return contentView;
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setOnCheckBoxPreferenceSpecailListener(CheckBoxPreferenceSpecialListener listener) {
        specialListener = listener;
    }

    @Override
    public void onThemeChanged(boolean night, int reason, String value, ResourceHelper ctx) {
        applyTheme(night, reason, value, ctx);
    }

    private void applyTheme(boolean night, int reason, String value, ResourceHelper ctx) {
        // Nothing is restyled without a ResourceHelper. Otherwise each background and color is
        // picked per style, and night selects the first drawable of each pair.
        if (ctx == null) {
            return;
        }
        if (contentView != null) {
            ctx.setBackgroundRes(contentView, ThemeManager.getInstance().pickLightOrDefault(
                    R.drawable.fw,
                    R.drawable.fz));
        }
        if (style == STYLE_DEFAULT && iconView != null) {
            ctx.setBackgroundRes(iconView,
                    night ? R.drawable.i_ : R.drawable.ic);
        }
        if (style == STYLE_IMAGE && iconView != null) {
            ctx.setBackgroundRes(iconView,
                    night ? R.drawable.ia : R.drawable.ib);
        }
        if (style == STYLE_CHECKBOX && checkBox != null) {
            checkBox.setButtonDrawable(night ? R.drawable.cc : R.drawable.cb);
        }
        // The divider color comes from the theme manager rather than from the night flag.
        int dividerColor = getResources().getColor(
                ThemeManager.getInstance().getDividerColorRes());
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }

        if (titleView != null) {
            titleView.setTextColor(context.getResources().getColor(
                    ThemeManager.getInstance().pickDarkOrLight(R.color.rl,
                            R.color.ma)));
        }
        if (summaryView != null) {
            summaryView.setTextColor(context.getResources().getColor(
                    ThemeManager.getInstance().pickDarkOrLight(R.color.ma,
                            R.color.gy)));
        }
    }

    public interface CheckBoxPreferenceChangeListener {
        void onCheckedChanged(CheckBoxPreference checkBoxPref, boolean checked);
    }

    public interface CheckBoxPreferenceSpecialListener {
        boolean onSpecialToggle(boolean newToggledValue);
    }
}
