package app.joke.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helper of the image gallery. getScaleRatio gives the scale at which a long image opens in
 * the subsampling view; as the view starts at the image's top-left corner, the guess is the scale
 * that makes the image as wide as the screen.
 */
public class BitmapUtils {

    public static float getScaleRatio(Context context, String imagePath) {
        // Reads only the image's size, not its pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0) {
            return 1f;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (float) screenWidth / options.outWidth;
    }

    /** The bitmap as PNG bytes (WeChat share thumbnails); recycles it when asked. */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
