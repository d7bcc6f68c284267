/*
 * Hides a loading indicator when a Glide bitmap request ends, whether it succeeded or failed, so
 * the indicator does not stay on screen either way.
 */
package app.joke.listeners;

import android.graphics.Bitmap;
import android.view.View;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;

public class HideOnLoadListener implements RequestListener<Bitmap> {
    public final ImageGalleryAdapter galleryAdapter;
    public final View loadingView;

    public HideOnLoadListener(ImageGalleryAdapter adapter, View v) {
        galleryAdapter = adapter;
        loadingView = v;
    }

    /**
     * 加载出错时回调
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        loadingView.setVisibility(View.GONE);
        // Returning false lets Glide go on with its normal failure handling for the target, such
        // as showing an error drawable.
        return false;
    }

    /**
     * 加载成功后回调
     */
    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                   DataSource dataSource, boolean isFirstResource) {
        //隐藏loading
        loadingView.setVisibility(View.GONE);
        // False here likewise lets Glide hand the bitmap to the target, which does the actual
        // display.
        return false;
    }
}
