/*
 * Slot holding one centered icon view: setIcon clears every child, stores the new view and adds
 * it, so it never holds more than one child. Passing null just empties the slot.
 */
package com.bc.mediation.sdk.ad.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class IconView extends RelativeLayout {
    public View icon;

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getIcon() {
        return icon;
    }

    public void setIcon(View webView){
        this.removeAllViews();

        this.icon=webView;
        if(this.icon!=null) {
            this.addView(this.icon);
            // After addView the child carries RelativeLayout params, so the cast holds and
            // CENTER_IN_PARENT can be added.
            LayoutParams layoutParams = (LayoutParams) this.icon.getLayoutParams();
            layoutParams.addRule(CENTER_IN_PARENT);
        }
    }
}
