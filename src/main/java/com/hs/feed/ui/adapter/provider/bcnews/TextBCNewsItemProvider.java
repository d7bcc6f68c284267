/*
 * Binds the news row without images, where only the title, source and time are filled.
 */
package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of a news item without images (BCNewsListAdapter.TEXT_NEWS).
 */
public class TextBCNewsItemProvider extends BaseBCNewsItemProvider {

    public TextBCNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.TEXT_NEWS;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_text_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        // In non-ad mode the ad tag is hidden and the publish time follows the source.
        bindCommon(helper, data, false);
    }
}
