/*
 * Shares the shown gallery item to the platform the player's share action picked, building the
 * link from the item's id and using its thumbnail as the preview image.
 */
package app.joke.listeners;

import android.app.Activity;
import android.text.TextUtils;

import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;
import com.lornelio.browser.joke.view.MultiImageView;

import app.joke.helper.ShareUtils;

import app.res.R2;
import app.video.callback.PlayerCallback;

public class ImageItemShareAction extends PlayerCallback {
    public final ImageGalleryAdapter galleryAdapter;
    public final MultiImageView.ItemBean itemBean;

    public ImageItemShareAction(ImageGalleryAdapter adapter, MultiImageView.ItemBean bean) {
        galleryAdapter = adapter;
        itemBean = bean;
    }

    @Override
    public void onShare(int platformType) {
        // Null or empty item text falls back to the share_no_content string, so an item without
        // text still shares something.
        String content = TextUtils.isEmpty(itemBean.content) ? ImageGalleryAdapter.getContext(galleryAdapter).getResources().getString(R2.StringRes.share_no_content) : itemBean.content;
        // The adapter's context is cast to Activity, so the adapter must have been built with an
        // activity context.
        ShareUtils.shareToPlatform((Activity) ImageGalleryAdapter.getContext(galleryAdapter), platformType,
                content,
                ImageGalleryAdapter.getContext(galleryAdapter).getResources().getString(R2.StringRes.share_desc),
                "https://share.example/static/index.html?nhdz_id=".trim() + itemBean.id, itemBean.imageInfo.thumb);
    }
}
