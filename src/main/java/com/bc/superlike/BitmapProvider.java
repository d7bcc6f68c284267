package com.bc.superlike;

import android.graphics.Bitmap;

/**
 * Holder of the bitmap source that the like burst draws from.
 */
public class BitmapProvider {

    /**
     * Hands out the bitmaps of a burst. (Method name is a guess: no caller names one.)
     */
    public interface Provider {
        Bitmap getRandomBitmap();
    }
}
