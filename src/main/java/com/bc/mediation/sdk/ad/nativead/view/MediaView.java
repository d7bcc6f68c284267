/*
 * Slot holding one centered media view: setMedia removes all children, stores the given view and
 * adds it, so at most one child remains. A null argument leaves the slot empty.
 */
package com.bc.mediation.sdk.ad.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public View media;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getMedia() {
        return media;
    }

    public void setMedia(View webView){
      this.removeAllViews();

      this.media=webView;
      if(this.media!=null) {
          this.addView(this.media);
          // addView has given the child RelativeLayout params, which makes this cast valid and
          // lets the centering rule apply.
          LayoutParams layoutParams = (LayoutParams) this.media.getLayoutParams();
          layoutParams.addRule(CENTER_IN_PARENT);
      }
    }
}
