package com.lornelio.browser.defaultbrowser.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quqi.browser.R;

/**
 * Guide step 3: tells how to pick this browser in the system's list of browsers.
 */
public class SystemDefaultListStepView extends DefaultBrowserStepView {

    public SystemDefaultListStepView(Context context) {
        this(context, null);
    }

    public SystemDefaultListStepView(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.web_default_browser_list);
    }
}
