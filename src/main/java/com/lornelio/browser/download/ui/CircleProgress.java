/*
 * Draws a round progress indicator. It first draws a full ring with ringPaint, then an arc with
 * progressPaint whose sweep is mainProgress's share of 360 degrees, starting at the top. Both
 * paints use the same stroke width, and the oval is inset by half of it so the stroke stays inside
 * the padded view.
 */
package com.lornelio.browser.download.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round progress of a download row (DownloadItem): a grey ring with an arc of the paint colour
 * for the main progress, 0 to 100, drawn clockwise from the top.
 */
public class CircleProgress extends View {

    /**
     * Kept in 0..100 when set through setMainProgress.
     */
    public int mainProgress;
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp converted to pixels, so at density 2.0 it is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xffdddddd);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xff3697ff);
    }

    public void setMainProgress(int progress) {
        // Clamps the value, so 130 becomes 100 and -5 becomes 0. This does not call invalidate, so
        // the new value shows on the next draw.
        mainProgress = Math.max(0, Math.min(100, progress));
    }

    public void setPaintColor(int color) {
        progressPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it from
        // being clipped at the view bounds.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is the top. Its sweep is progress times 3.6, so 25
        // gives 90 degrees, a quarter turn clockwise.
        canvas.drawArc(bounds, -90, mainProgress * 360f / 100, false, progressPaint);
    }
}
