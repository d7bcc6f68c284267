package com.hs.feed.ui.adapter.provider.bcnews;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.BCNewsListAdapter;

/**
 * Row of a news item with one big centred picture, or a video (BCNewsListAdapter.CENTER_SINGLE_PIC_NEWS).
 */
public class CenterPicBCNewsItemProvider extends BaseBCNewsItemProvider {

    public CenterPicBCNewsItemProvider(String channelCode) {
        super(channelCode);
    }

    @Override
    public int viewType() {
        return BCNewsListAdapter.CENTER_SINGLE_PIC_NEWS;
    }

    @Override
    public int layout() {
        return R.layout.feed_item_center_pic_news;
    }

    @Override
    public void convert(BaseViewHolder helper, BCNews data, int position) {
        loadImage(helper, R.id.iv_img, data, 0);
        // A video item shows its length over the picture.
        helper.setGone(R.id.tv_duration, data.has_video && data.video_duration > 0);
        if (data.has_video && data.video_duration > 0) {
            helper.setText(R.id.tv_duration, String.format("%02d:%02d", data.video_duration / 60, data.video_duration % 60));
        }
        bindCommon(helper, data, false);
    }
}
