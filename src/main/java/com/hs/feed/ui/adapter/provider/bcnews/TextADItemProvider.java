/*
 * Binds the ad row without images, which shares feed_item_text_news with the text news row.
 */
package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of an ad without images (BCNewsListAdapter.TEXT_AD); iv_dislike closes it.
 */
public class TextADItemProvider extends BaseBCNewsItemProvider {

    public TextADItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.TEXT_AD;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_text_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        // With no images to load, the row needs only the common binding in ad mode: the ad tag
        // plus registration for interaction.
        bindCommon(helper, data, true);
    }
}
