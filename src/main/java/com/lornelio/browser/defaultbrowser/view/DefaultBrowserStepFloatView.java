package com.lornelio.browser.defaultbrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quqi.browser.R;

/**
 * Guide step 1: a floating hint over the browser asking to make it the default browser.
 */
public class DefaultBrowserStepFloatView extends DefaultBrowserStepView {

    public DefaultBrowserStepFloatView(Context context) {
        this(context, null);
    }

    public DefaultBrowserStepFloatView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.web_default_browser_float);
    }
}
