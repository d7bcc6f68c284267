/*
 * Full-screen guide screen that shows one of three step views, chosen by the "guide_type" intent
 * extra, and fades it in over 500 ms. All three views get click listeners that are handed this
 * activity, whichever view is shown. Orientation changes are forwarded to every view. The back key
 * is ignored. The activity finishes itself on pause only after shouldFinish has been set to true
 * through the static setter.
 */
package com.lornelio.browser.defaultbrowser.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.lornelio.browser.defaultbrowser.view.ClearDefaultBrowserStepView;
import com.lornelio.browser.defaultbrowser.view.DefaultBrowserStepFloatView;
import com.lornelio.browser.defaultbrowser.view.SystemDefaultListStepView;
import com.quqi.browser.R;

import app.browser.core.defaultbrowser.listener.ClearStepClickListener;
import app.browser.core.defaultbrowser.listener.FloatStepClickListener;
import app.browser.core.defaultbrowser.listener.SystemListStepClickListener;
import app.browser.core.defaultbrowser.util.WindowHelper;

public class SetDefaultBrowserActivity extends Activity {

	public DefaultBrowserStepFloatView floatStepView;
	public ClearDefaultBrowserStepView clearStepView;
	public SystemDefaultListStepView systemListStepView;
	public boolean shouldFinish;

	/**
	 * Returns the value it assigns, e.g. setShouldFinish(a, true) yields true; it lets code
	 * holding the activity decide whether the next onPause finishes it.
	 */
	public static boolean setShouldFinish(SetDefaultBrowserActivity activity,
			boolean shouldFinish) {
		return activity.shouldFinish = shouldFinish;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape passes false; portrait and any other orientation value pass true to the
		// views.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			applyLandscape(false);
		} else {
			applyLandscape(true);
		}
	}

	/**
	 * Empty body without a call to super, so pressing back does not finish the activity.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowHelper.configureWindow(getWindow(), false);
		setContentView(R.layout.af);

		// getExtras may be null when the intent carries none; setupGuide then shows no step and
		// starts no animation.
		setupGuide(getIntent().getExtras());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing here depends on the flag having been set before the pause, for example by one
		// of the step listeners holding this activity.
		if (shouldFinish) {
			finish();
		}
	}

	/**
	 * The casts assume the layout holds these three view types under these ids; a mismatch fails
	 * with ClassCastException during onCreate.
	 */
	private void setupGuide(Bundle extras) {
		floatStepView = (DefaultBrowserStepFloatView) findViewById(R.id.h7);
		clearStepView = (ClearDefaultBrowserStepView) findViewById(R.id.fz);
		systemListStepView = (SystemDefaultListStepView) findViewById(R.id.a4r);

		Animator animator = null;
		if (extras != null) {
			// 1: floating step, 2: clear defaults step, 3: system list step
			final int guideType = extras.getInt("guide_type");
			// A missing "guide_type" reads as 0, which matches no case, so every view keeps its
			// layout visibility and animator stays null.
			switch (guideType) {
			case 1:
				floatStepView.setVisibility(View.VISIBLE);
				systemListStepView.setVisibility(View.GONE);
				clearStepView.setVisibility(View.GONE);
				animator = ObjectAnimator.ofFloat(floatStepView, "alpha", 0f,
						1f);
				break;
			case 3:
				systemListStepView.setVisibility(View.VISIBLE);
				floatStepView.setVisibility(View.GONE);
				clearStepView.setVisibility(View.GONE);
				// A missing "from_source" is passed on as 0.
				systemListStepView.setFromSource(extras
						.getInt("from_source"));
				animator = ObjectAnimator.ofFloat(systemListStepView, "alpha",
						0f, 1f);
				break;
			case 2:
				clearStepView.setVisibility(View.VISIBLE);
				systemListStepView.setVisibility(View.GONE);
				floatStepView.setVisibility(View.GONE);
				clearStepView.setFromSource(extras
						.getInt("from_source"));
				animator = ObjectAnimator.ofFloat(clearStepView, "alpha", 0f,
						1f);
				break;
			}

			// Null when guide_type is outside 1 to 3; otherwise the shown view's alpha goes from 0
			// to 1 in 500 ms.
			if (animator != null) {
				animator.setDuration(500);
				animator.start();
			}
		}

		// Runs even when extras is null, so the listeners are attached to every view, including
		// hidden ones.
		clearStepView.setOnDefaultBrowserClick(new ClearStepClickListener(this));
		floatStepView.setOnClickListener(new FloatStepClickListener(this));
		systemListStepView
				.setOnDefaultBrowserClick(new SystemListStepClickListener(this));
	}

	/**
	 * The null checks let this run before setupGuide has assigned the view fields.
	 */
	private void applyLandscape(boolean portrait) {
		if (floatStepView != null) {
			floatStepView.updateOrientation(portrait);
		}
		if (clearStepView != null) {
			clearStepView.updateOrientation(portrait);
		}
		if (systemListStepView != null) {
			systemListStepView.updateOrientation(portrait);
		}
	}

}
