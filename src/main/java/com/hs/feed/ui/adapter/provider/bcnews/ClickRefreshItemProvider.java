package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chaychan.adapter.BaseItemProvider;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;
import com.hs.feed.utils.ThemeUtils;

/**
 * The "read up to here, tap to refresh" row (a BCNews with neither item_id nor ad_id, its title
 * the last_refresh text): FeedPageView's item click removes it and refreshes.
 */
public class ClickRefreshItemProvider extends BaseItemProvider<BCNews, BaseViewHolder> {

    @Override
    public int viewType() {
        return BCNewsListAdapter.CLICK_RFRESH_NEWS;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_click_refresh;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        helper.setText(R.id.tv_refresh, data.title == null ? mContext.getString(R.string.last_refresh) : data.title);
        helper.itemView.setBackgroundColor(ThemeUtils.colorTipBg);
    }
}
