package com.bc.superlike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Makes the bitmap source of the like burst: small filled circles in a few colours, drawn here,
 * sized for the screen's density.
 */
public class BitmapProviderFactory {

    private static final int[] COLORS = {0xFFFF4D6A, 0xFFFFB020, 0xFF3DB8FF, 0xFF5AD16A};

    public static BitmapProvider.Provider getHDProvider(Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        final Bitmap[] bitmaps = new Bitmap[COLORS.length];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < COLORS.length; i++) {
            bitmaps[i] = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            paint.setColor(COLORS[i]);
            new Canvas(bitmaps[i]).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        final Random random = new Random();
        return () -> bitmaps[random.nextInt(bitmaps.length)];
    }
}
