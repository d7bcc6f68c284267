package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The container of the tabs' web pages on the main screen: BrowserView shows it as its content
 * while a page (not the home page) is open, and the main screen puts the tabs' web views in it,
 * one shown at a time.
 */
public class TabPageFlipper extends ViewFlipper {

    public TabPageFlipper(Context context) {
        super(context);
    }

    public TabPageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
