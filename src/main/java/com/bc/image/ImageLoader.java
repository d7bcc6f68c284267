package com.bc.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bc.utils.CacheDirUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * The app's one image loader, over Glide: shows a URL or a file in an ImageView (with a
 * placeholder, rounded corners, a thumbnail or a result callback), caches a GIF ahead of display
 * and finds an image already cached on disk. Guesses: the radius is in pixels (callers pass
 * dp2px), the placeholder also shows on error, and "from cache" means any source but the network.
 */
public class ImageLoader {

    /**
     * Told the result of a load. Returning true keeps Glide from setting the image itself.
     */
    public interface ImageLoadCallback {
        boolean onLoadSuccess(boolean isFromCache);

        boolean onLoadFailed(String msg);
    }

    public static void load(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url).apply(placeholderOf(placeholder)).into(imageView);
    }

    public static void display(Context context, String url, int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        load(context, url, placeholder, imageView);
    }

    public static void load(Context context, String url, ImageView imageView, ImageLoadCallback callback) {
        Glide.with(context).load(url).listener(new CallbackListener(callback)).into(imageView);
    }

    public static void load(Context context, File file, ImageView imageView, ImageLoadCallback callback) {
        Glide.with(context).load(file).listener(new CallbackListener(callback)).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The thumbnail, when given, shows first and is replaced when the full image loads.
     */
    public static void loadImage(Context context, String url, String thumb, ImageView imageView, ImageLoadCallback callback) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url);
        if (!TextUtils.isEmpty(thumb)) {
            builder = builder.thumbnail(Glide.with(context).load(thumb));
        }
        builder.listener(new CallbackListener(callback)).into(imageView);
    }

    /**
     * Rounds the corners by radius; a null radius leaves them square.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, Integer radius) {
        RequestOptions options = placeholderOf(placeholder);
        if (radius != null) {
            options = options.transform(new RoundedCorners(radius));
        }
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Crops to the view's shape, then rounds the corners by radius.
     */
    public static void loadCroppedImage(Context context, String url, ImageView imageView, int placeholder, int radius) {
        Glide.with(context).load(url)
                .apply(placeholderOf(placeholder).transform(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }

    /**
     * Downloads and decodes a GIF into Glide's caches. Blocks, so it runs off the main thread.
     */
    public static GifDrawable loadGif(Context context, String url) throws ExecutionException, InterruptedException {
        return Glide.with(context).asGif().load(url).submit().get();
    }

    /**
     * The image's file in the ad cache (filled by BitmapCache.prefetch), else in Glide's disk cache
     * (filled by loadGif or an earlier display); null when neither holds it. Never downloads.
     * Blocks, so it runs off the main thread.
     */
    public static File getCachedFile(Context context, String url) throws InterruptedException {
        File file = CacheDirUtils.getCacheFile(context, url);
        if (file != null) {
            return file;
        }
        try {
            return Glide.with(context).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get();
        } catch (ExecutionException e) {
            return null;
        }
    }

    private static RequestOptions placeholderOf(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }

    private static class CallbackListener implements RequestListener<Drawable> {
        private final ImageLoadCallback callback;

        CallbackListener(ImageLoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return callback.onLoadFailed(e != null ? e.getMessage() : String.valueOf(model));
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return callback.onLoadSuccess(dataSource != DataSource.REMOTE);
        }
    }
}
