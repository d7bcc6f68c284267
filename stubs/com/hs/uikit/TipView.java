package com.hs.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.hs.feed.utils.ThemeUtils;

/**
 * Stand-in for the UI kit's TipView (the app's vendored, customised copy, not served by a
 * registry), written from its callers (FeedPageView, BGARefreshLayout.setTipView): a bar over the
 * news list that shows a short message after a refresh (e.g. "N new items") and hides itself.
 * Guess: shown for 1.5 s; setTheme() takes its colours from the feed's ThemeUtils.
 */
public class TipView extends TextView {

    public static final long SHOW_TIME = 1500;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setTheme();
    }

    /** Shows the message, then hides after SHOW_TIME. An empty message shows nothing. */
    public void show(String content) {
        if (content == null || content.length() == 0) {
            return;
        }
        removeCallbacks(mHide);
        setText(content);
        setVisibility(VISIBLE);
        postDelayed(mHide, SHOW_TIME);
    }

    public void setTheme() {
        if (ThemeUtils.mThemeType == 1) {
            setBackgroundColor(0xFF2B3A4A);
            setTextColor(0xFF8FA9C4);
        } else {
            setBackgroundColor(0xFFD6E9F6);
            setTextColor(0xFF3D7BE0);
        }
    }
}
