/*
 * Second stage of loading a tall gallery image: once Glide has saved the image to a file, its path
 * goes to the ImageLoadTarget's subsampling view, with a starting zoom from BitmapUtils, anchored
 * at the top-left corner and unrotated.
 */
package app.joke.listeners;

import android.graphics.PointF;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;

import app.joke.helper.BitmapUtils;

import java.io.File;

public class DownloadedImageTarget extends SimpleTarget<File> {
    public final ImageLoadTarget imageTarget;

    public DownloadedImageTarget(ImageLoadTarget target) {
        super();
        imageTarget = target;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        // The ratio is worked out from the file on disk, so it needs the gallery adapter's context
        // and the absolute path.
        float scaleRatio = BitmapUtils.getScaleRatio(ImageGalleryAdapter.getContext(imageTarget.galleryAdapter), resource.getAbsolutePath());
        imageTarget.subsamplingView.setImage(ImageSource.uri(resource.getAbsolutePath()),
                new ImageViewState(scaleRatio, new PointF(0, 0), 0));
    }
}
