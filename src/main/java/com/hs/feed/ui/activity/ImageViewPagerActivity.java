/*
 * Shows a list of image URLs from the launching intent as full-screen, swipeable pages, one
 * ImageView per page. initData copies the URLs into mImageUrls, clamps the start index and
 * installs a PagerAdapter that builds and releases pages on demand; the listener added in
 * initListener keeps the "n/total" label in step with swiping.
 */
package com.hs.feed.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.feed.base.BaseActivity;
import com.hs.feed.base.BasePresenter;
import com.hs.feed.lib.R;
import com.hs.feed.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery of an article's images, opened by WeakWebView's JS bridge (openImg) with the
 * extras "mImageUrls" (ArrayList<String>) and "position" (the tapped image, -1 if unknown, which
 * shows the first). Swiping pages through the images; a tap closes the gallery.
 */
public class ImageViewPagerActivity extends BaseActivity {

    public ViewPager mViewPager;
    public TextView mIndicator;
    /**
     * The adapter takes both its page count and each page's URL from this list, which is filled
     * once in initData.
     */
    public List<String> mImageUrls = new ArrayList<>();

    @Override
    public int provideContentViewId() {
        return R.layout.feed_activity_image_view_pager;
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_images);
        mIndicator = (TextView) findViewById(R.id.tv_indicator);
    }

    @Override
    public void initData() {
        // A missing extra leaves the list empty, giving a pager with no pages and an empty
        // indicator.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("mImageUrls");
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        int position = getIntent().getIntExtra("position", 0);
        // Any index outside the list falls back to the first image: with 3 URLs, both -1 and 4
        // become 0, and with no URLs every index becomes 0.
        if (position < 0 || position >= mImageUrls.size()) {
            position = 0;
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, the one instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap on any image closes the gallery.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Here position is the adapter's page index, not the start index read from the
                // intent.
                GlideUtils.load(mImageUrls.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Releases the Glide request for the view before it leaves the pager.
                GlideUtils.clear((ImageView) object);
                container.removeView((View) object);
            }
        });
        mViewPager.setCurrentItem(position);
        // The label is set directly, so the start page shows the right count without relying on
        // the page-change listener.
        updateIndicator(position);
    }

    @Override
    public void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private void updateIndicator(int position) {
        // Shows the one-based page over the total, e.g. index 2 of 5 gives "3/5".
        mIndicator.setText(mImageUrls.isEmpty() ? "" : (position + 1) + "/" + mImageUrls.size());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
