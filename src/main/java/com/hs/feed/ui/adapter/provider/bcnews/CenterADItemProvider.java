/*
 * Binds the one-big-picture ad row: the first cover image, a hidden video length, then the common
 * binding in ad mode.
 */
package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of an ad with one big centred picture (BCNewsListAdapter.CENTER_SINGLE_PIC_AD); iv_dislike closes it.
 */
public class CenterADItemProvider extends BaseBCNewsItemProvider {

    public CenterADItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.CENTER_SINGLE_PIC_AD;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_center_pic_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        loadImage(helper, R.id.iv_img, data, 0);
        // The layout is shared with CenterPicBCNewsItemProvider, which uses tv_duration for video
        // length; an ad row always hides it.
        helper.setGone(R.id.tv_duration, false);
        // Passing true shows the ad tag, leaves the publish time out of the source line and
        // registers the row with AdCreator.
        bindCommon(helper, data, true);
    }
}
