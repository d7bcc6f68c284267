package com.lornelio.browser.defaultbrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quqi.browser.R;

/**
 * Guide step 2: tells how to clear the current default browser in its app settings.
 */
public class ClearDefaultBrowserStepView extends DefaultBrowserStepView {

    public ClearDefaultBrowserStepView(Context context) {
        this(context, null);
    }

    public ClearDefaultBrowserStepView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.web_default_browser_clear);
    }
}
