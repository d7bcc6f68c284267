package com.bc.superlike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent view laid over a screen that plays the like burst: launch(x, y) sends a fan of the
 * provider's bitmaps up and out from that point on the screen, fading out over 800 ms.
 */
public class SuperLikeLayout extends View {

    private static final long DURATION = 800;
    private static final int COUNT = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap[] bitmaps = new Bitmap[COUNT];
    private BitmapProvider.Provider provider;
    private float startX;
    private float startY;
    private long startTime = -1;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    /** x and y are screen coordinates. */
    public void launch(int x, int y) {
        if (provider == null) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        startX = x - location[0];
        startY = y - location[1];
        for (int i = 0; i < COUNT; i++) {
            bitmaps[i] = provider.getRandomBitmap();
        }
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float done = (SystemClock.uptimeMillis() - startTime) / (float) DURATION;
        if (done >= 1f) {
            startTime = -1;
            return;
        }
        float distance = done * 120 * getResources().getDisplayMetrics().density;
        paint.setAlpha((int) (255 * (1f - done)));
        for (int i = 0; i < COUNT; i++) {
            Bitmap bitmap = bitmaps[i];
            if (bitmap == null) {
                continue;
            }
            // The fan spreads from straight left to straight right, over the top.
            double angle = Math.PI * (i + 0.5) / COUNT;
            float cx = startX - (float) Math.cos(angle) * distance;
            float cy = startY - (float) Math.sin(angle) * distance;
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, paint);
        }
        postInvalidateOnAnimation();
    }
}
