/*
 * Shows an error panel for a page that could not be opened: an image, a message with an inline
 * link to the mobile data settings, and settings and retry buttons. The layout is inflated
 * according to the screen orientation and rebuilt whenever the configuration changes. Clicks go to
 * a ClickObserver if one is set, and otherwise to an OnItemActionListener. A connectivity-change
 * receiver is registered only while the view is attached, and a handler delivers delayed refresh
 * messages until cancelRefresh releases it.
 */
package com.lornelio.browser.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quqi.browser.R;

import app.common.log.Logger;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.device2.OnItemActionListener;
import app.browser.ui.CanNotOpenPageHandler;
import app.browser.ui.CanNotOpenPageLinkSpan;
import app.browser.ui.CanNotOpenPageReceiver;

public class CanNotOpenPageView extends FrameLayout implements View.OnClickListener, ThemeListener {
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CLOSED = 4;
	public static final String TAG = "CanNotOpenPageView";
	/**
	 * The context passed to the constructor, used for strings and for starting the system settings
	 * screen.
	 */
	public final Context mHostCtx;
	public ImageView mImageView;
	public TextView mTextView;
	public TextView mSettingsTextView;
	public TextView mRetryTextView;
	public Handler mHandler;

	public OnItemActionListener actionListener = null;
	/**
	 * When set, the observer takes over every click and actionListener is bypassed.
	 */
	public ClickObserver clickObserver=null;
	/**
	 * Built with this view; registered in onAttachedToWindow and unregistered in
	 * onDetachedFromWindow, so the two calls must stay paired.
	 */
	public BroadcastReceiver mReceiver = new CanNotOpenPageReceiver(this);

	public CanNotOpenPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new CanNotOpenPageHandler(this);
		mHostCtx = context;
		// Portrait inflates layout ba and landscape inflates b_, each attached to this FrameLayout
		// as parent.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			inflate(getContext(), R.layout.ba,this);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			inflate(getContext(), R.layout.b_,this);
		// Must follow inflation, because initViews looks up its children in the layout just
		// inflated.
		initViews();
	}

	public CanNotOpenPageView(Context context) {
		this(context, null);
	}

	private void initViews() {
		mImageView = (ImageView) findViewById(R.id.wr);
		mTextView = (TextView) findViewById(R.id.f2);
		mSettingsTextView = (TextView) findViewById(R.id.a8r);
		mRetryTextView = (TextView) findViewById(R.id.a_m);
		
		mSettingsTextView.setOnClickListener(this);
		mRetryTextView.setOnClickListener(this);
		String cantOpenPageText = mHostCtx
				.getString(R.string.h8);
		SpannableString ss = new SpannableString(cantOpenPageText);
		CanNotOpenPageLinkSpan activeSpan = new CanNotOpenPageLinkSpan(this);
		// Characters 15 to 18 of string h8 (end index 19 is exclusive) become the link that opens
		// the data settings.
		ss.setSpan(activeSpan, 15, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(ss);
		// Without LinkMovementMethod the TextView would not deliver taps to the span.
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Applies the current theme at once, so both fresh and reinflated children get their
		// colors.
		onThemeChanged(ThemeManager.getInstance().isDarkTheme(),ThemeManager.getInstance().getThemeType(),ThemeManager.getInstance().getThemeColorString());
	}

	/**
	 * Static wrapper for the private openDataSettings, for the link span of the message.
	 */
	public static void openDataSettings(CanNotOpenPageView view) {
		view.openDataSettings();
	}

	// Opens the mobile data settings screen, choosing the activity by device model.
	private void openDataSettings() {
		// Holds the package name and then the activity class name; the model checks for
		// ME525/MB525 run before the HTC manufacturer check.
		String[] pairs = new String[2];
		String device = Build.MODEL;
		String manufacture = Build.MANUFACTURER;

		if (device.equalsIgnoreCase("ME525")
				|| device.equalsIgnoreCase("MB525")) {
			pairs[0] = "com.motorola.blur.datamanager.app";
			pairs[1] = "com.motorola.blur.datamanager.app.DataManagerAppPreferenceActivity";
		} else if (manufacture.equalsIgnoreCase("HTC")) {
			pairs[0] = "com.android.settings";
			pairs[1] = "com.android.settings.WirelessSettings";
		}

		else if (device.equalsIgnoreCase("AMOI N820")) {
			pairs[0] = "com.android.phone";
			pairs[1] = "com.android.phone.MobileNetworkSettings";
		} else {
			pairs[0] = "com.android.phone";
			pairs[1] = "com.android.phone.Settings";
		}

		// Any failure to start the activity, such as an unresolved class name, is caught and
		// ignored, so the link then does nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(pairs[0], pairs[1]);
			getContext().startActivity(intent);
		} catch (Exception e) {
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(mReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public void onClick(View v) {
		if(clickObserver!=null){
			clickObserver.onClick(v);
		}else{
			if (actionListener == null) {
				Logger.log(TAG, "Action listener is null!");
				return;
			}

			// The settings button opens the general system settings through mHostCtx; the retry
			// button passes a fixed action code to the listener.
			switch (v.getId()) {
			case R.id.a8r:
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				mHostCtx.startActivity(intent);
				break;
			case R.id.a_m:
				actionListener.onAction(65601542);
				break;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The old children are cleared first, otherwise the new layout would be added beside them.
		removeAllViews();
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			inflate(getContext(), R.layout.ba,this);
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			inflate(getContext(), R.layout.b_,this);
		initViews();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
	}

	public void setActionListener(OnItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	public void setClickObserver(ClickObserver observer){
		clickObserver=observer;
	}

	public void setFixedSize(int width, int height) {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		layout(0, 0, width, height);
	}

	/**
	 * Schedules only while attached to a parent; removing any pending message 0 first means
	 * repeated calls leave a single refresh, which fires 1000 ms after the last call.
	 */
	public void scheduleRefresh() {
		if (getParent() != null) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	public void cancelRefresh() {
		// Drops every pending message and callback, then releases the handler.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void onThemeChanged(boolean dayNightChanged, int themeType,
			String IdentityKey) {
		// A true first argument selects background gc, text color gj and the night image; false
		// selects gb, gi and the day image. Child k7 gets the same background as the panel.
		Resources res=getResources();
		setBackgroundColor(dayNightChanged ? res
				.getColor(R.color.gc) : res
				.getColor(R.color.gb));
		findViewById(R.id.k7).setBackgroundColor(dayNightChanged ? res
				.getColor(R.color.gc) : res
				.getColor(R.color.gb));
		mTextView.setTextColor(dayNightChanged ? res
				.getColor(R.color.gj) : res
				.getColor(R.color.gi));
		mImageView.setImageResource(dayNightChanged ? com.bc.datalayer.R.drawable.error_page_night : com.bc.datalayer.R.drawable.error_page);

	}

	public interface ClickObserver{
		void onClick(View v);
	}

}
