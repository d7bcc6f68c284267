/*
 * Wraps Glide image loading into ImageView targets with the feed's placeholders and cache
 * settings, and adds app-wide memory and request controls. Each load method builds its own
 * RequestOptions and binds the request to the view through Glide.with(imageView). loadOnProgress
 * also posts CommonEvent(0) on the default EventBus when an image is ready, so subscribers learn
 * that the load finished.
 */
package com.hs.feed.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.hs.feed.lib.R;
import com.hs.feed.model.event.CommonEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class GlideUtils {

    /**
     * Decodes as a bitmap in RGB_565, which takes two bytes per pixel instead of four and has no
     * alpha, and cross-fades in from the placeholder.
     */
    public static void load(String path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.feed_ic_default)//加载图片占位
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        Glide.with(imageView)
                .asBitmap()
                .load(path)
                .transition(BitmapTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);
    }

    /**
     * Uses ARGB_8888 so the corners outside the circle stay transparent. centerCrop runs before
     * circleCrop, so the image is first cropped to fill the view and then masked to a circle.
     */
    public static void loadRound(String path, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.feed_ic_circle_default)//加载图片占位
                .format(DecodeFormat.PREFER_ARGB_8888)
                .centerCrop()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(imageView)
                .load(path)
                .apply(options)
                .into(imageView);
    }

    public static void load(File file, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.feed_ic_default)//加载图片占位
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(imageView)
                .load(file)
                .apply(options)
                .into(imageView);
    }

    /**
     * Disk caching is off, so every call loads the path again. Both listener methods return false,
     * so Glide still sets the image, or its failure drawable, on the view itself; the listener
     * only adds the event post.
     */
    public static void loadOnProgress(String path, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.feed_ic_default)//加载图片占位
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        Glide.with(imageView)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Posted only on success, so a failed load sends no event and a subscriber
                        // waiting for one never hears back.
                        EventBus.getDefault().post(new CommonEvent(0));
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    /**
     * Cancels any pending load for this view and releases its resource, which matters before a
     * recycled view shows a different image.
     */
    public static void clear(ImageView imageView) {
        Glide.with(imageView).clear(imageView);
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * level is handed straight to Glide, so pass the value received in onTrimMemory.
     */
    public static void trimMemory(Context context, int level) {
        Glide.get(context).trimMemory(level);
    }

    /**
     * Pause and resume act on the request manager for the given context, so call them in pairs
     * with the same context.
     */
    public static void pauseRequest(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequest(Context context) {
        Glide.with(context).resumeRequests();
    }
}
