/*
 * Decodes image bytes at reduced resolution in two passes. The first pass reads only the
 * dimensions, computeSampleSize turns them into a subsampling factor for the target size, and the
 * second pass decodes the pixels with that factor.
 */
package app.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapSampler extends BitmapFactory {

    public static BitmapFactory.Options getBitmapBounds(byte[] imgByte, int offset, int length) {
        Options options = new Options();
        // Only the out fields such as outWidth and outHeight are filled; decodeByteArray returns
        // null here and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imgByte, offset, length, options);
        return options;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int targetW, int targetH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images that already fit both targets keep 1. For example, 4000x3000 with a 1000x1000
        // target gives a height ratio of 3 and a width ratio of 4, so 3 is returned.
        if (height > targetH || width > targetW) {
            final int heightRatio = Math.round((float) height / (float) targetH);
            final int widthRatio = Math.round((float) width / (float) targetW);
            // Choose the smallest ratio as inSimpleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] imgByte, int offset, int length, int targetW, int targetH) {
        Options options = getBitmapBounds(imgByte, offset, length);
        options.inSampleSize = computeSampleSize(options, targetW, targetH);
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        // RGB_565 uses 2 bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(imgByte, offset, length, options);
    }
}
