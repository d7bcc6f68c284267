/*
 * Draws an expanding-ring animation: circleCount circles grow from the center to half the view
 * width over each PERIOD_MS cycle, fading out as they grow. start records a start time and begins
 * a loop in which RefreshHandler invalidates the view every FRAME_DELAY_MS. onDraw computes each
 * circle's radius from the elapsed time, and stop or detaching ends the loop. Width and height
 * come from onLayout, so nothing meaningful is drawn before the first layout.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class CirclesView extends View {
	public static final int PERIOD_MS = 1500;
	public static final int FRAME_DELAY_MS = 10;

	public long startTimeMillis = 0;
	/**
	 * The alpha byte of this color is zero, but drawCircleAt sets the paint alpha on its own after
	 * setting the color.
	 */
	public int color = 0x00FF00;
	public int startAlpha = 153;
	public int endAlpha = 0;
	public int circleCount = 3;
	public Paint paint;
	public int height, width;
	public RefreshHandler refreshHandler;

	public CirclesView(Context context) {
		super(context);
		init(context);
	}

	public CirclesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CirclesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void start() {
		startTimeMillis = System.currentTimeMillis();
		refreshHandler.removeMessages(RefreshHandler.MSG_INVALIDATE);
		refreshHandler.sendEmptyMessage(RefreshHandler.MSG_INVALIDATE);
	}

	public void stop() {
		startTimeMillis = 0;
		refreshHandler.removeMessages(RefreshHandler.MSG_INVALIDATE);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// A start time of zero marks the stopped state, and nothing is drawn.
		if (startTimeMillis == 0)
			return;
		long nowInMillis = System.currentTimeMillis();
		for (int i = 0; i < circleCount; i++) {
			// Start times are staggered by i * 1500 / 3 ms, giving offsets of 0, 500 and 1000. At
			// 750 ms after start, circle 0 is half through its period, circle 1 is 250 ms in, and
			// circle 2 has not begun.
			long startTimeMillis = this.startTimeMillis + (i * PERIOD_MS / circleCount);
			long timeSinceStart = nowInMillis - startTimeMillis;
			drawCircleAt(canvas, radiusFor(timeSinceStart));
		}
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		// Pulls the bottom edge down by half the view height on every frame; this assumes the
		// parent is a FrameLayout.
		params.bottomMargin = -height / 2;
		setLayoutParams(params);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		height = bottom - top;
		width = right - left;
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		refreshHandler = new RefreshHandler(this);
	}

	private float radiusFor(long timeSinceStart) {
		// Circles whose staggered start lies in the future keep radius 0.
		if (timeSinceStart < 0)
			return 0;
		long timeInPeriod = timeSinceStart % PERIOD_MS;
		float percentDone = (float) timeInPeriod / (float)PERIOD_MS;
		return percentDone * width / 2.0F;
	}

	private void drawCircleAt(Canvas canvas, float radius) {
		paint.setColor(color);
		// Alpha falls linearly with radius: 153 at radius 0, about 76 at width/4, and 0 at
		// width/2.
		paint.setAlpha((int) (startAlpha + ((endAlpha - startAlpha) * 2 * radius) / width));
		canvas.drawCircle(width / 2, height / 2, radius, paint);
	}

	private static class RefreshHandler extends Handler {

		/**
		 * Never assigned, so it keeps the default of 0.
		 */
		public static int MSG_INVALIDATE;
		public WeakReference<CirclesView> viewRef;

		public RefreshHandler(CirclesView picker) {
			viewRef = new WeakReference<CirclesView>(picker);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the view be collected while messages are still queued; once
			// it is gone the loop stops re-posting.
			CirclesView view = viewRef.get();
			if (view != null) {
				view.invalidate();
				sendEmptyMessageDelayed(MSG_INVALIDATE, FRAME_DELAY_MS);
			}
		}
	}

}
