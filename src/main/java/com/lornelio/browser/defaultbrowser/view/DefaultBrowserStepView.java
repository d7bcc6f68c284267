package com.lornelio.browser.defaultbrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

/**
 * One step of the default-browser guide: a hint text and one button.
 * Guesses: the button clicks the whole step until the activity gives it a listener; the
 * orientation only changes the side margins; from_source is kept for the listener.
 */
public class DefaultBrowserStepView extends LinearLayout {
    public final TextView hintView;
    public final Button actionButton;
    public int fromSource;

    public DefaultBrowserStepView(Context context, AttributeSet attrs, int hintRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setText(hintRes);
        hintView.setGravity(Gravity.CENTER);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton = new Button(context);
        actionButton.setText(R.string.web_default_browser_go);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        updateOrientation(getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setOnDefaultBrowserClick(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void updateOrientation(boolean portrait) {
        int side = (int) ((portrait ? 24 : 96) * getResources().getDisplayMetrics().density);
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
    }
}
