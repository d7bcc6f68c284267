/*
 * Static helpers for bitmaps and files: masking a bitmap to rounded corners, decoding from
 * resources, byte arrays or assets, scaling by target size, saving a bitmap to a timestamped file,
 * and deleting a directory tree while keeping files whose names start with "server:". The decode
 * helpers catch OutOfMemoryError and return null instead of failing. Several methods are static
 * synchronized, so their calls serialize on the class across threads.
 */
package app.device2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateFormat;

import app.browser.util.BrowserUtils;
import app.common.log.Logger;

import com.lornelio.browser.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Draws a rounded rectangle in color at full alpha, then draws the source with SRC_IN so it
     * shows only where that shape is opaque. color's RGB only forms the mask, and the corners come
     * out transparent; a null input returns null.
     */
    public static Bitmap roundedBitmap(Bitmap bitmap, int radius, int color) {
        if (bitmap == null) return null;
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Starts from fully transparent pixels so everything outside the rounded shape keeps alpha
        // 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setAlpha(255);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * 删除文件夹（以 "server:" 开头的文件会被保留）
     *
     * @throws java.io.IOException
     */
    public static synchronized void deleteRecursively(File file) throws IOException {
        if (null == file) return;
        // A plain file passed in is left alone; only directories are walked.
        if (!file.isDirectory()) return;
        File[] files = file.listFiles();
        if (files == null) return;
        int i = 0;
        int j = files.length;
        while (true) {
            if (i >= j) {
                // Runs after all children; File.delete only removes empty directories, so a
                // directory still holding a kept "server:" file stays.
                file.delete();
                break;
            }
            if (files[i].isDirectory()) {
                deleteRecursively(files[i]);
            } else if (!files[i].getName().startsWith("server:") && files[i].delete()) {
                Logger.debug("clear", "Success!......");
            }
            i++;
        }
    }

    public static synchronized Bitmap decodeResource(Resources resources, int resID) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(resources, resID, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Scale factors are newW/oldW and newH/oldH; for example 200x100 to 100x50 gives 0.5 and 0.5.
     * Returns null on OutOfMemoryError or any exception.
     */
    public static synchronized Bitmap scaleBitmap(Bitmap bitmap, int oldW, int oldH, int newW, int newH) {

        float scaleW = (float) newW / oldW;

        float scaleH = (float) newH / oldH;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);


        Bitmap sbm = null;

        try {
            sbm = Bitmap.createBitmap(bitmap, 0, 0, oldW, oldH, matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return sbm;
    }

    /**
     * Returns null when the bytes do not decode or memory runs out; a null array still throws,
     * since only OutOfMemoryError is caught.
     */
    public static final Bitmap decodeByteArray(byte[] bArray) {
        Bitmap bTemp = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            bTemp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length, options);
        } catch (OutOfMemoryError oome) {

            oome.printStackTrace();
        }

        return bTemp;
    }

    public static final Bitmap decodeAsset(String assetName, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        return decodeAssetStream(context, assetName, options);
    }

    public static final Bitmap decodeAssetStream(Context context, String assetName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        // A null or empty name returns null without opening the asset manager.
        if ((assetName != null) && (!assetName.equals(""))) {
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open(assetName);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);


            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Logger.error("OOM", "OOM Exception: BitmapManager.java | Line: 196 ***************** OOM Exception");
            } finally {
                // The stream is closed even when decoding fails.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }


    /**
     * The path is dirPath followed by "jietu_", a date-time in the pattern yyyyMMdd_kkmmss and
     * ".jpg". saveAbsPath is set only when saveFile succeeds; a null bitmap yields saveSuccess
     * false.
     */
    public static final ImageInfo saveBitmap(Context context, Bitmap bitmap, String dirPath) {
        ImageInfo imageInfo = new ImageInfo();

        if (bitmap != null) {
            ByteArrayOutputStream outputStream = null;


            try {
                outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                String path = BrowserUtils.concatStrings(new String[]{
                        dirPath,
                        DateFormat.format("jietu_yyyyMMdd_kkmmss", System.currentTimeMillis()).toString(),
                        ".jpg"
                });
                imageInfo.saveSuccess = FileUtils.saveFile(context, path, outputStream.toByteArray());
                if (imageInfo.saveSuccess) {
                    imageInfo.saveAbsPath = path;
                }
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        // The bitmap is recycled even when saving failed, so the caller must not
                        // draw it afterwards.
                        bitmap.recycle();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        return imageInfo;
    }

}
