/*
 * Pages through a list of MultiImageView.ItemBean items passed in the launching Intent, with a
 * 1-based "n/total" counter. start packs the list and the starting index into extras. onCreate
 * reads them back: if the list is missing or empty, it shows an error toast and finishes;
 * otherwise it sets up the ViewPager and adds a GalleryPageListener. onDestroy removes pending
 * MSG_UPDATE_INDEX messages from mHandler.
 */
package com.lornelio.browser.joke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lornelio.browser.joke.activity.VideoPlayBaseActivity;
import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;
import com.lornelio.browser.joke.view.MultiImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.joke.module.R;
import com.gyf.immersionbar.ImmersionBar;
import app.joke.detail.GalleryPageListener;
import app.joke.detail.GalleryVideoHandler;

import java.util.ArrayList;

public class ImageGalleryActivity extends VideoPlayBaseActivity {
    public static final String EXTRA_IMAGE_URL_LIST = "param_image_url_list";
    public static final String EXTRA_CURRENT_INDEX = "param_current_image_index";
    /**
     * The message code that onDestroy removes from mHandler.
     */
    public static final int MSG_UPDATE_INDEX = 1001;

    public ViewPager viewPager;
    public TextView indexText;
    public ArrayList<MultiImageView.ItemBean> imageList;
    public ImageGalleryAdapter adapter;
    /**
     * Built once per instance with this activity and handed out through getHandler.
     */
    public Handler mHandler = new GalleryVideoHandler(this);

    public static ImageGalleryAdapter getAdapter(ImageGalleryActivity activity) {
        return activity.adapter;
    }

    public static ArrayList<MultiImageView.ItemBean> getImageList(ImageGalleryActivity activity) {
        return activity.imageList;
    }

    public static TextView getIndexText(ImageGalleryActivity activity) {
        return activity.indexText;
    }

    public static Handler getHandler(ImageGalleryActivity activity) {
        return activity.mHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ImmersionBar.with(this)
                .statusBarColor(R.color.dark_main_color)
                .init();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indexText = (TextView) findViewById(R.id.tv_size);
        // 图片列表为空时已关闭页面
        if (!initData()) {
            return;
        }

        // Reached when the list loaded, or when there was no Intent at all, in which case no
        // adapter has been set.
        viewPager.addOnPageChangeListener(new GalleryPageListener(this));

    }

    /**
     * Returns false only after finishing the activity because the list is missing or empty. A null
     * Intent returns true without setting an adapter.
     */
    private boolean initData() {
        if (getIntent() == null) {
            return true;
        }
        imageList = (ArrayList<MultiImageView.ItemBean>) getIntent().getSerializableExtra(EXTRA_IMAGE_URL_LIST);
        if (imageList == null || imageList.size() == 0) {
            ToastUtils.showShort(R.string.load_error);
            finish();
            return false;
        }
        int index = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);

        adapter = new ImageGalleryAdapter(this, imageList);
        // The adapter is given the start index before the pager shows its first page.
        adapter.setInitialIndex(index);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(index, false);
        // The counter is 1-based: index 2 of 5 items shows 3/5.
        indexText.setText((index + 1) + "/" + imageList.size());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_INDEX);
        }
    }

    /**
     * Uses the same extra keys that initData reads. The list travels as a Serializable extra, so
     * its items must serialize.
     */
    public static void start(Context context, ArrayList<MultiImageView.ItemBean> imageList, int index) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(EXTRA_CURRENT_INDEX, index);
        intent.putExtra(EXTRA_IMAGE_URL_LIST, imageList);
        context.startActivity(intent);
    }

    @Override
    public String getPlayTag() {
        return "ImageGalleryAdapter";
    }

}
