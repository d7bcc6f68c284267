/*
 * Transforms ViewPager pages for a depth effect. Pages fully off-screen are hidden and the left or
 * current page is drawn normally. The incoming right page fades and shrinks in place.
 */
package com.lornelio.browser.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    public static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1f) {
            view.setAlpha(0f);
        } else if (position <= 0f) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) {
            view.setAlpha(1f - position);
            // Cancels the pager's own slide so the page stays in place under the outgoing one. At
            // position 0.5, alpha is 0.5, the page shifts half its width to the left, and the
            // scale is 0.75 + 0.25 × 0.5 = 0.875.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0f);
        }
    }
}
