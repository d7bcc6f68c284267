/*
 * Shows a settings row whose summary displays the entry label for a stored value; entries and
 * values are parallel arrays that setSelectItem looks up by index. setSummary middle-ellipsizes
 * text to the summary view's width by posting an EllipsizeSummaryTask, which reaches the private
 * ellipsize method through the static ellipsizeSummary. The last full summary is kept so
 * onConfigurationChanged can fit it again. Clicks on the content area are forwarded to the
 * listener given to setOnClickListener, with this row as the view, and onThemeChanged recolors the
 * row.
 */
package com.lornelio.browser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.device2.ResourceHelper;
import browser.settings.BrowserSettingsListener;
import base.browser.core.settings.EllipsizeSummaryTask;
import app.theme.ThemeManager;
import app.common.log.Logger;

public class ListPreference extends LinearLayout implements View.OnClickListener, BrowserSettingsListener {

    public TextView titleView;
    public TextView summaryView;
    public ImageView iconView;
    public View divider;
    public LayoutInflater inflater;
    /**
     * Display labels, indexed in step with values.
     */
    public String[] entries;
    public String[] values;
    /**
     * Full summary text that onConfigurationChanged reuses.
     */
    public String summary;
    public View contentView;
    public OnClickListener clickListener;

    public ListPreferenceValueListener valueListener = null;
    public ListPreferenceSpecialListener specialListener = null;
    public Context context;
    public String key;

    public ListPreference(Context context) {
        this(context, null);
    }

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ji, this);
        contentView = findViewById(R.id.a2o);
        titleView = (TextView) findViewById(butterknife.R.id.title);
        iconView = (ImageView) findViewById(R.id.w1);
        summaryView = (TextView) findViewById(R.id.a4g);
        divider = findViewById(R.id.s9);
        findViewById(R.id.a2o).setOnClickListener(this);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) ListPreference.this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onClick(View v) {

        if (clickListener != null) {
            // The row itself, not the tapped child, is passed to the listener.
            clickListener.onClick(ListPreference.this);
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIconVisible(boolean isVisible) {
        iconView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is also kept in a field because taps land on the content child, which
        // forwards them through onClick.
        super.setOnClickListener(l);
        clickListener = l;
    }

    public void setTitle(int id) {
        titleView.setText(context.getResources().getString(id));
    }

    public void setTitle(String titlename) {
        if (!TextUtils.isEmpty(titlename)) {
            titleView.setText(titlename);
        }
    }

    public void setSummary(String summaryStr) {
        // A string that already contains "..." is still shown but not remembered, so a truncated
        // result never overwrites the full text.
        if (!TextUtils.isEmpty(summaryStr) && !summaryStr.contains("...")) {
            summary = summaryStr;
        }

        if (!TextUtils.isEmpty(summaryStr)) {
            summaryView.setVisibility(VISIBLE);
            postSummary(summaryView, summaryStr);
        } else {
            // An empty summary uses INVISIBLE, so the view still takes its space in the layout.
            summaryView.setVisibility(INVISIBLE);
        }
    }

    public static CharSequence ellipsizeSummary(ListPreference listPreference,
                                                TextView textView, String s) {
        return listPreference.ellipsize(textView, s);
    }

    /**
     * @param tv
     *            TextView to set the ellipsized summary text.
     * @param s
     *            The summary.
     */
    private void postSummary(TextView tv, String s) {
        // Posting defers ellipsizing until after layout, when the view has a measured width;
        // before that, getWidth returns 0.
        tv.post(new EllipsizeSummaryTask(this, tv, s));
    }

    public void setSummary(int id) {
        setSummary(context.getResources().getString(id));
    }

    public void setDividerVisible(boolean isVisible) {
        if (divider != null) {
            divider.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setValues(int id) {
        values = context.getResources().getStringArray(id);
    }

    public void setValues(String[] values) {
        if (values != null) {
            this.values = values;
        }
    }

    /**
     * Matching ignores case and shows the entry at the same index. For example, values {"a","b"}
     * and entries {"Small","Large"} with "B" show "Large". If nothing matches, the summary stays
     * unchanged.
     */
    public void setSelectItem(String value) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (value.equalsIgnoreCase(values[i])) {
                setSummary(entries[i]);
                break;
            }
        }
    }

    public void setEntries(String[] values) {
        if (values != null) {
            this.entries = values;
        }
    }

    public void setEntries(int id) {
        entries = context.getResources().getStringArray(id);
    }

    public void setSummaryDrawable(final int resId) {
        setSummaryDrawable(getResources().getDrawable(resId));
    }

    public void setSummaryDrawable(Drawable drawable) {
        summaryView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setSummaryNormal(int titleId) {
        setSummaryNormal(getResources().getString(titleId));
    }

    public void setSummaryNormal(String summaryStr) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summaryView.getLayoutParams();
        // Unlike setSummary, this sets the text directly, without ellipsizing it or remembering it
        // for configuration changes.
        params.addRule(RelativeLayout.RIGHT_OF, RelativeLayout.TRUE);

        if (!TextUtils.isEmpty(summaryStr)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summaryStr);
        } else {
            summaryView.setVisibility(INVISIBLE);
        }
    }

    private CharSequence ellipsize(TextView tv, String source) {
        int leftPadding = tv.getPaddingLeft();
        int rightPadding = tv.getPaddingRight();
        // The available width is the view width minus both paddings and another 15 pixels. For
        // example, a 300-pixel view with 10 pixels of padding on each side leaves 265.
        int avail = tv.getWidth() - leftPadding - rightPadding - 15;
        CharSequence s = "";
        try {
            // Truncating in the middle keeps both the start and the end of the text; a
            // NullPointerException leaves the empty string as the result.
            s = TextUtils.ellipsize(source, tv.getPaint(), avail, TextUtils.TruncateAt.MIDDLE);
        } catch (NullPointerException e) {
            Logger.log("wlq", "exception = " + e.getMessage());
        }
        Logger.log("ListPerference.java", "getTextString = " + s + "s.length = " + s.length());
        return s;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Runs setSummary again with the stored full text, so it is ellipsized for the new
            // width.
            if (summaryView != null && !TextUtils.isEmpty(summary)) {
                setSummary(summary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged(boolean night, int reason, String value, ResourceHelper ctx) {

        if (contentView != null) {
            ctx.setBackgroundRes(contentView, ThemeManager.getInstance().pickLightOrDefault(
                    R.drawable.fw,
                    R.drawable.fz));
        }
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
                    ThemeManager.getInstance().pickDarkOrLight(R.color.gy,
                            R.color.ma)));
        }

        // The right arrow gets a background only, and it uses the same drawable for night and day.
        ImageView right = (ImageView) findViewById(butterknife.R.id.right_icon);
        ctx.setBackgroundRes(right, R.drawable.wm);

    }

    public interface ListPreferenceValueListener {
        public void onValueChanged(String value);
    }

    public interface ListPreferenceSpecialListener {
        public void onSpecialSelected(ListPreference listPreference, String selectedValue,
                                      String oldValue);
    }

}
