/*
 * Binds the news row with one picture on the right, using the same layout as the right-picture ad.
 */
package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of a news item with one picture on the right (BCNewsListAdapter.RIGHT_PIC_VIDEO_NEWS).
 */
public class RightPicBCNewsItemProvider extends BaseBCNewsItemProvider {

    public RightPicBCNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.RIGHT_PIC_VIDEO_NEWS;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_right_pic_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        // Only cover 0 is shown; a missing list or entry falls back to the default picture.
        loadImage(helper, R.id.iv_img, data, 0);
        // Passing false keeps the ad tag hidden and adds the relative publish time after the
        // source.
        bindCommon(helper, data, false);
    }
}
