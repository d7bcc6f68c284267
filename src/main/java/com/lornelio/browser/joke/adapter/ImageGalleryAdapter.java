/*
 * Supplies ViewPager pages for a list of MultiImageView.ItemBean, one page per item. Each page is
 * inflated in instantiateItem and detached in destroyItem. Image pages load a bitmap through the
 * shared Glide RequestManager into ImageLoadTarget, and HideOnLoadListener handles the loading
 * view. Video pages get a player with a thumbnail, a tag, a position, a full-screen listener and
 * the share callback. initialIndex marks the one page whose video starts on its own, and
 * setPrimaryItem keeps the shown page in currentView.
 */
package com.lornelio.browser.joke.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.joke.module.R;
import com.lornelio.browser.joke.view.MultiImageView;
import com.lornelio.browser.view.photoview.PhotoView;
import com.service.player.video.video.MyStandardVideoPlayer;

import app.joke.listeners.GalleryVideoFullscreenClickListener;
import app.joke.listeners.HideOnLoadListener;
import app.joke.listeners.ImageItemShareAction;
import app.joke.listeners.ImageLoadTarget;

import java.util.List;

/**
 * Pages of ImageGalleryActivity, written from its callers. An image page loads the picture with
 * Glide into ImageLoadTarget (PhotoView, or the subsampling view for very tall images) and hides
 * its loading indicator through HideOnLoadListener. A video page sets up a player tagged
 * "ImageGalleryAdapter" with the page position, its share callback and full-screen button.
 * Guess: the page the gallery opens on starts its video at once, as later pages are started by
 * GalleryPageListener.
 */
public class ImageGalleryAdapter extends PagerAdapter {
    /**
     * Each video page's player gets this tag together with its page position.
     */
    private static final String PLAY_TAG = "ImageGalleryAdapter";

    public Context context;
    public List<MultiImageView.ItemBean> imageList;
    public RequestManager requestManager;
    /**
     * -1 means no page should start playing. setInitialIndex arms it, and bindVideo resets it
     * after the first use.
     */
    public int initialIndex = -1;
    public View currentView;

    public ImageGalleryAdapter(Context context, List<MultiImageView.ItemBean> list) {
        this.context = context;
        this.imageList = list;
        // One Glide RequestManager, tied to this context, serves the thumbnails and images of
        // every page.
        this.requestManager = Glide.with(context);
    }

    public static Context getContext(ImageGalleryAdapter adapter) {
        return adapter.context;
    }

    public static RequestManager getRequestManager(ImageGalleryAdapter adapter) {
        return adapter.requestManager;
    }

    public void setInitialIndex(int index) {
        initialIndex = index;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MultiImageView.ItemBean bean = imageList.get(position);
        View itemView;
        // isVideo picks both the layout and the binding used for the page.
        if (bean.isVideo) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_image_gallery_video, container, false);
            bindVideo((MyStandardVideoPlayer) itemView.findViewById(R.id.video_player), bean, position);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_image_gallery, container, false);
            bindImage(itemView, bean);
        }
        // The page is attached here because ViewPager expects instantiateItem to add it to the
        // container.
        container.addView(itemView);
        return itemView;
    }

    private void bindImage(View itemView, MultiImageView.ItemBean bean) {
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photo_view);
        SubsamplingScaleImageView subsamplingView = (SubsamplingScaleImageView) itemView.findViewById(R.id.subsampling_view);
        View loadingView = itemView.findViewById(R.id.pb_loading);
        // A missing imageInfo still issues the Glide request, with a null URL.
        String url = bean.imageInfo == null ? null : bean.imageInfo.url;
        requestManager.asBitmap()
                .load(url)
                .listener(new HideOnLoadListener(this, loadingView))
                .into(new ImageLoadTarget(this, photoView, subsamplingView, url));
    }

    private void bindVideo(MyStandardVideoPlayer player, MultiImageView.ItemBean bean, int position) {
        ImageView thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without imageInfo the thumbnail view is left empty.
        if (bean.imageInfo != null) {
            requestManager.load(bean.imageInfo.thumb).into(thumbView);
        }
        player.setUp(bean.videoUrl, true, "");
        player.setThumbImageView(thumbView);
        player.setPlayTag(PLAY_TAG);
        player.setPlayPosition(position);
        player.getBackButton().setVisibility(View.GONE);
        // Casts the context to Activity, so video pages need the adapter to have been built with
        // an Activity context.
        player.getFullscreenButton().setOnClickListener(new GalleryVideoFullscreenClickListener(this, (Activity) context, player));
        player.setVideoAllCallBack(new ImageItemShareAction(this, bean));
        // For example, if the gallery opens at 2, page 2 starts playing and initialIndex becomes
        // -1.
        if (position == initialIndex) {
            // Only once: a page built again after scrolling away does not start by itself.
            initialIndex = -1;
            player.startPlayLogic();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Updated on each primary-page change, so currentView is the page now shown. It is null
        // before the first call.
        currentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. A page that comes back is inflated and bound again by
        // instantiateItem.
        container.removeView((View) object);
    }
}
