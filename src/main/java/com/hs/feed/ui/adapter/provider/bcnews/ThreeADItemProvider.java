/*
 * Binds the three-picture ad row, using the same layout as ThreePicBCNewsItemProvider.
 */
package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of an ad with three pictures (BCNewsListAdapter.THREE_PICS_AD); iv_dislike closes it.
 */
public class ThreeADItemProvider extends BaseBCNewsItemProvider {

    public ThreeADItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.THREE_PICS_AD;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_three_pics_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        // Each slot takes the cover at the same index, so with only two covers iv_img3 shows the
        // default picture.
        loadImage(helper, R.id.iv_img1, data, 0);
        loadImage(helper, R.id.iv_img2, data, 1);
        loadImage(helper, R.id.iv_img3, data, 2);
        // If the layout has no iv_img, bindCommon uses iv_img1 as the ad's creative view.
        bindCommon(helper, data, true);
    }
}
