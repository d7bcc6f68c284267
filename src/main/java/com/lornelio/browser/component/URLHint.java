package com.lornelio.browser.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of quick-input keys over the keyboard in the suggestion panel. It holds five key
 * TextViews given by setHints; the hint type picks their texts: type 0 offers address starts
 * (a tap puts "http://", "https://" or a host prefix such as "www." in front of the address), any
 * other type offers pieces that a tap inserts at the cursor. A click listener set on the row goes
 * to each key, so it receives the tapped key. Guess: the key texts, which the callers leave open.
 */
public class URLHint extends LinearLayout {

    public static final String[] URL_START_HINTS = {"http", "https", "www.", "m.", "wap."};
    public static final String[] INSERT_HINTS = {"www.", ".", "/", ".com", ".cn"};

    public TextView[] hintViews = new TextView[0];
    public int hintType;
    public boolean hidden;

    public URLHint(Context context) {
        super(context);
    }

    public URLHint(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHints(TextView hint1, TextView hint2, TextView hint3, TextView hint4, TextView hint5) {
        hintViews = new TextView[]{hint1, hint2, hint3, hint4, hint5};
        showHintTexts();
    }

    public void setHintType(int type) {
        hintType = type;
        showHintTexts();
    }

    public int getHintType() {
        return hintType;
    }

    /**
     * Hides the row (for example in landscape) until it is unhidden.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        for (TextView hintView : hintViews) {
            if (hintView != null) {
                hintView.setOnClickListener(listener);
            }
        }
    }

    private void showHintTexts() {
        String[] texts = hintType == 0 ? URL_START_HINTS : INSERT_HINTS;
        for (int i = 0; i < hintViews.length && i < texts.length; i++) {
            if (hintViews[i] != null) {
                hintViews[i].setText(texts[i]);
            }
        }
    }
}
