/*
 * Builds a plain vertical settings row with a title, a right-side drawable shown through a
 * TextView, and a divider; onThemeChanged restyles all three for night or day. The row registers
 * itself as its own click listener, but its onClick is empty, so taps do nothing unless
 * setOnClickListener installs another listener.
 */
package com.lornelio.browser.settings;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.device2.ResourceHelper;

public class SettingItemOther extends LinearLayout implements View.OnClickListener {
    public LayoutInflater inflater;
    public TextView rightIcon;
    public TextView titleView;
    public View divider;

    public SettingItemOther(Context context) {
        this(context, null);
    }

    public SettingItemOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.je, this);
        titleView = (TextView) findViewById(butterknife.R.id.title);
        rightIcon = (TextView) findViewById(butterknife.R.id.right_icon);
        divider = findViewById(R.id.s9);
        setBackgroundResource(R.drawable.fn);
        setOrientation(LinearLayout.VERTICAL);
        this.setOnClickListener(this);
    }

    public void setTitle(int title) {
        titleView.setText(title);
    }

    public void setRightIcon(int icon) {
        // An icon id of 0 hides the view but keeps its space. Any other id is drawn at the right
        // of the text, and a later nonzero id does not make a hidden view visible again.
        if (icon == 0) {
            rightIcon.setVisibility(View.INVISIBLE);
        } else {
            rightIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void onThemeChanged(boolean night, int reason, String value, ResourceHelper ctx) {
        ResourceHelper resourceHelper = ctx;
        // Without a ResourceHelper, nothing is restyled, not even the divider or the title.
        if (resourceHelper == null) {
            return;
        }
        int dividerColor = getResources().getColor(
                night ? R.color.m_ : R.color.pu);
        if (divider != null) {
            divider.setBackgroundColor(dividerColor);
        }
        // Night uses a theme color for the title, while day uses plain black.
        titleView.setTextColor(night ? getResources().getColor
                (R.color.ma) : Color.BLACK);
        resourceHelper.setBackgroundRes(this,
                night ? R.drawable.g0 : R.drawable.fn);
    }
}
