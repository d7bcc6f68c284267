package com.bc.account.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loading for the account screens: an image (URL, path or Uri) cropped to a circle, with
 * a placeholder that also stands for a missing or failed image.
 */
public class GlideUtils {

    public static void loadImageViewCircular(Context context, Object model, int placeholder, ImageView imageView) {
        Glide.with(context)
                .load(model)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder)
                        .fallback(placeholder))
                .into(imageView);
    }
}
