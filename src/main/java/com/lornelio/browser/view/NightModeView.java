/*
 * Full-size overlay that is added to a parent FrameLayout to play the night-mode switch.
 * showNightMode adds a mask and an image overlay and fades the image; hideNightMode reuses or
 * creates the image with another picture and fades it again. Both use one shared fade animation
 * whose listener is this view: its start sets the theme when turning on, and its end posts
 * NightModeCheckTask and NightModeRefreshTask. Only the two-argument constructor given a
 * FrameLayout sets parentLayout, and show and hide need it set.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.browser.ui.NightModeCheckTask;
import app.browser.ui.NightModeRefreshTask;
import app.browser.ui.NightModeAnimationListener;

/**
 * 夜间模式总View，为FrameLayout
 *
 */
public class NightModeView extends FrameLayout implements Animation.AnimationListener {

    public View nightMask;
    public ImageView nightOverlay;
    public FrameLayout parentLayout;
    public Animation fadeAnimation;
    /**
     * Set true by an animated show and false by an animated hide; onAnimationStart reads it.
     */
    public boolean nightModeOn = false;

    public NightModeView(Context context) {
        super(context, null);
        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.al);
        initLayout();
    }

    public NightModeView(Context context, View anyView) {
        super(context, null);
        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.al);
        if(anyView instanceof FrameLayout)
            parentLayout = (FrameLayout) anyView;
        initLayout();

    }

    public NightModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.al);
        initLayout();
    }

    /**
     * 对指定View播放动画
     * @param view 要播放动画的View
     */
    public void animateView(View view){
        // Uses its own animation and NightModeAnimationListener, not the shared fade animation.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.v);
        animation.setAnimationListener(new NightModeAnimationListener(this));
        view.startAnimation(animation);

    }

    public void showNightMode(boolean animation) {
        // Adds itself only when not already a child, so repeated calls do not add it twice.
        if(parentLayout.indexOfChild(this) < 0)
            parentLayout.addView(this);
        if(animation) {
            nightModeOn = true;
            try {
                nightOverlay = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.h6, null);
                nightOverlay.setImageResource(R.drawable.p5);
                nightOverlay.setVisibility(View.VISIBLE);
                nightMask   = LayoutInflater.from(getContext()).inflate(R.layout.h7, null);
                addView(nightMask);
                addView(nightOverlay);
                nightOverlay.startAnimation(fadeAnimation);
                // The listener is attached after startAnimation; animation callbacks arrive when
                // the view next draws, so they still reach this view.
                fadeAnimation.setAnimationListener(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // The two tasks run 100 ms and 300 ms after the fade ends, in that order.
        postDelayed(new NightModeCheckTask(this), 100);
        postDelayed(new NightModeRefreshTask(this), 300);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

        if(nightModeOn) {
            // Runs only when turning on; a hide animation starts without changing the theme here.
            ThemeManager.getInstance().setTheme(-1, null);
        }

    }
    public void hideNightMode(boolean animation) {
        if(parentLayout.indexOfChild(this) < 0)
            parentLayout.addView(this);
        if(animation) {
           nightModeOn = false;
            try {
                // Reuses the overlay from an earlier show, whose listener was attached at that
                // time.
                if(nightOverlay != null){
                    nightOverlay.setVisibility(View.VISIBLE);
                    nightOverlay.setImageResource(R.drawable.o5);
                    nightOverlay.startAnimation(fadeAnimation);
                }else{
                    nightOverlay = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.h6, null);
                    nightOverlay.setVisibility(View.VISIBLE);
                    nightOverlay.setImageResource(R.drawable.o5);
                    addView(nightOverlay);
                    nightOverlay.startAnimation(fadeAnimation);
                    fadeAnimation.setAnimationListener(this);
                }
            } catch (OutOfMemoryError e) { 
				e.printStackTrace();
			}
        }

    }

    public static boolean isNightModeOn(NightModeView view) {
        return view.nightModeOn;
    }

    public void initLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(lp);
        this.setId(R.id.w8);
    }


}
