package com.hs.feed.ui.adapter.provider.bcnews;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chaychan.adapter.BaseItemProvider;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.AdCreator;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.model.entity.ImageEntity;
import com.hs.feed.utils.GlideUtils;
import com.hs.feed.utils.ThemeUtils;

import java.util.List;

/**
 * Shared binding of the feed rows drawn for BCNewsListAdapter (written from the adapter, FeedPageView
 * and the row ids the adapter clears): title (grey once read), source and publish time, cover
 * images iv_img / iv_img1-3 through GlideUtils, and the dislike / close button iv_dislike, whose
 * clicks go to FeedPageView's item-child listener (news: dislike dialog; ad: close). Ad rows show
 * the "ad" tag and hand the row to AdCreator's AD for click and show tracking.
 * Guess: publish_time is in seconds when it is below 10^12, else in milliseconds.
 */
public abstract class BaseBCNewsItemProvider extends BaseItemProvider<BCNews, BaseViewHolder> {

    public String mChannelCode;

    public BaseBCNewsItemProvider(String channelCode) {
        mChannelCode = channelCode;
    }

    public void bindCommon(BaseViewHolder helper, BCNews news, boolean isAd) {
        helper.setText(R.id.tv_title, news.title == null ? "" : news.title);
        int titleColor = news.is_click ? 0xFF999999 : (ThemeUtils.mThemeType == 1 ? 0xFFB0B0B0 : 0xFF222222);
        helper.setTextColor(R.id.tv_title, titleColor);
        helper.setTextColor(R.id.tv_source, ThemeUtils.colorContent);
        helper.setText(R.id.tv_source, getSourceText(news, isAd));
        helper.setGone(R.id.tv_ad_tag, isAd);
        helper.itemView.setBackgroundColor(ThemeUtils.colorBg);
        helper.addOnClickListener(R.id.iv_dislike);
        if (isAd) {
            // The whole row is the click view, the cover image the creative view.
            View creative = helper.getView(R.id.iv_img);
            if (creative == null) creative = helper.getView(R.id.iv_img1);
            AdCreator.get().createAd(news).registerViewForInteraction((ViewGroup) helper.itemView, helper.itemView, creative, null);
        }
    }

    private String getSourceText(BCNews news, boolean isAd) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(news.source)) {
            sb.append(news.source);
        }
        if (!isAd && news.publish_time > 0) {
            long time = news.publish_time < 1000000000000L ? news.publish_time * 1000 : news.publish_time;
            if (sb.length() > 0) sb.append("  ");
            sb.append(android.text.format.DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                    android.text.format.DateUtils.MINUTE_IN_MILLIS));
        }
        return sb.toString();
    }

    /** Loads cover image index into the ImageView with id viewId, if both exist. */
    public void loadImage(BaseViewHolder helper, int viewId, BCNews news, int index) {
        ImageView imageView = helper.getView(viewId);
        if (imageView == null) return;
        List<ImageEntity> images = news.cover_image_list;
        if (images != null && images.size() > index && images.get(index) != null) {
            GlideUtils.load(images.get(index).url, imageView);
        } else {
            GlideUtils.clear(imageView);
            imageView.setImageResource(R.mipmap.feed_ic_default);
        }
    }
}
