/*
 * First stage of showing a gallery image: Glide delivers the decoded bitmap, and images of normal
 * size go straight into the PhotoView. Very tall ones switch to the SubsamplingScaleImageView
 * instead, for which the same URL is fetched again as a file and passed on to
 * DownloadedImageTarget. Only one of the two views is left visible for tall images.
 */
package app.joke.listeners;

import android.graphics.Bitmap;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;
import com.lornelio.browser.view.photoview.PhotoView;

import app.common.log.Logger;

public class ImageLoadTarget extends SimpleTarget<Bitmap> {
    public final ImageGalleryAdapter galleryAdapter;
    public final PhotoView photoView;
    public final SubsamplingScaleImageView subsamplingView;
    public final String imageUrl;

    public ImageLoadTarget(ImageGalleryAdapter adapter, PhotoView photoView,
                           SubsamplingScaleImageView subsamplingView, String imageUrl) {
        super();
        galleryAdapter = adapter;
        this.photoView = photoView;
        this.subsamplingView = subsamplingView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        //获取图片的高度
        int height = resource.getHeight();
        int width = resource.getWidth();
        Logger.info(new Object[]{"hwh", "拿到图片的高：" + height + "宽：" + width});
        //如果图片的高超过1920或者高宽比超过8，则用SubsamplingView显示，否则使用普通的显示方式
        if (height > 1920 || height > (long) width * 8) {
            photoView.setVisibility(View.GONE);
            subsamplingView.setVisibility(View.VISIBLE);
            ImageGalleryAdapter.getRequestManager(galleryAdapter)
                    .load(imageUrl)
                    .downloadOnly(new DownloadedImageTarget(this));
        } else {
            photoView.setImageBitmap(resource);
        }
    }

}
