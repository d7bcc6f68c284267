/*
 * Renders a mixed feed of news items and ads in a RecyclerView by mapping each BCNews to one of
 * nine view-type constants and passing the binding to the provider for that type. The constructor
 * stores the channel code and then calls finishInitialize, which leads to registerItemProvider;
 * every provider except the click-refresh one receives the channel code. getViewType picks the
 * type for each row from item_id, ad_id, has_video, cover_image_list and cover_mode.
 * onViewRecycled clears the image views of rows being recycled.
 */
package com.hs.feed.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.chaychan.adapter.MultipleItemRvAdapter;
import com.github.library.KLog;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.BCNews;
import com.hs.feed.ui.adapter.provider.bcnews.CenterADItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.CenterPicBCNewsItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.ClickRefreshItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.RightADItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.RightPicBCNewsItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.TextADItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.TextBCNewsItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.ThreeADItemProvider;
import com.hs.feed.ui.adapter.provider.bcnews.ThreePicBCNewsItemProvider;
import com.hs.feed.utils.GlideUtils;
import com.hs.feed.utils.ListUtils;

import java.util.List;

public class BCNewsListAdapter extends MultipleItemRvAdapter<BCNews, BaseViewHolder> {

    /**
     * News types run from 0 to 4 and ad types from 5 to 8, and getViewType returns only these nine
     * values.
     */
    public static final int TEXT_NEWS = 0; //无图
    public static final int CENTER_SINGLE_PIC_NEWS = 1; //居中单图
    public static final int THREE_PICS_NEWS = 2; //三图
    public static final int RIGHT_PIC_VIDEO_NEWS = 3;//右侧单图 或者视频
    public static final int CLICK_RFRESH_NEWS = 4; //点击刷新

    public static final int TEXT_AD = 5; //无图广告
    public static final int CENTER_SINGLE_PIC_AD = 6; //居中广告
    public static final int THREE_PICS_AD = 7; //三图广告
    public static final int RIGHT_PIC_VIDEO_AD = 8;//右侧图片广告

    public String mChannelCode;

    public BCNewsListAdapter(String channelCode, @Nullable List<BCNews> data) {
        super(data);
        this.mChannelCode = channelCode;
        // This comes after mChannelCode is assigned because registerItemProvider, which this call
        // leads to, passes mChannelCode to the providers; calling it earlier would hand them null.
        finishInitialize();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TextBCNewsItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new CenterPicBCNewsItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new RightPicBCNewsItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new ThreePicBCNewsItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new ClickRefreshItemProvider());
        mProviderDelegate.registerProvider(new CenterADItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new RightADItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new ThreeADItemProvider(mChannelCode));
        mProviderDelegate.registerProvider(new TextADItemProvider(mChannelCode));
    }


    @Override
    public int getViewType(BCNews bCNews) {
        // A row with neither an item id nor an ad id is the click-to-refresh marker.
        if (TextUtils.isEmpty(bCNews.item_id) && TextUtils.isEmpty(bCNews.ad_id)) {
            return CLICK_RFRESH_NEWS;
        } else if (!TextUtils.isEmpty(bCNews.ad_id)) {
            // Ads are classified first, and an ad with no cover images is a text ad whatever its
            // cover_mode says.
            if (ListUtils.isEmpty(bCNews.cover_image_list)) {
                return TEXT_AD;
            }
            // cover_mode values 1, 2, 3 and 0 pick the centered, three-picture, right-picture and
            // text ad layouts. Any other value leaves this block, and the ad is then typed by the
            // news rules below: for example, cover_mode 5 with has_video false and images present
            // ends at TEXT_NEWS.
            if (bCNews.cover_mode == 1) {
                return CENTER_SINGLE_PIC_AD;
            } else if (bCNews.cover_mode == 2) {
                return THREE_PICS_AD;
            } else if (bCNews.cover_mode == 3) {
                return RIGHT_PIC_VIDEO_AD;
            } else if (bCNews.cover_mode == 0) {
                return TEXT_AD;
            }
        }

        //video
        if (bCNews.has_video) {
            // A video uses the centered single-picture layout, and this is decided before the
            // image list or cover_mode is checked.
            return CENTER_SINGLE_PIC_NEWS;
        }

        if (ListUtils.isEmpty(bCNews.cover_image_list)) {
            return TEXT_NEWS;
        }

        // For news with images and no video, cover_mode 1 gives centered, 2 gives three pictures
        // and 3 gives right picture; any other value, including 0, falls through to plain text.
        if (bCNews.cover_mode == 1) {
            return CENTER_SINGLE_PIC_NEWS;
        } else if (bCNews.cover_mode == 2) {
            return THREE_PICS_NEWS;
        } else if (bCNews.cover_mode == 3) {
            return RIGHT_PIC_VIDEO_NEWS;
        }

        return TEXT_NEWS;
    }


    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        KLog.i("onViewRecycled:" + holder);
        // All four image ids are probed because each row layout holds only some of them. getView
        // returns null for an id that is missing from this row, so the null checks limit clearing
        // and removal to views the row actually has.
        ImageView view = (ImageView) holder.getView(R.id.iv_img);
        if (null != view) {
            GlideUtils.clear(view);
            holder.removeView(R.id.iv_img);
        }

        view = (ImageView) holder.getView(R.id.iv_img1);
        if (null != view) {
            GlideUtils.clear(view);
            holder.removeView(R.id.iv_img1);
        }

        view = (ImageView) holder.getView(R.id.iv_img2);
        if (null != view) {
            GlideUtils.clear(view);
            holder.removeView(R.id.iv_img2);
        }

        view = (ImageView) holder.getView(R.id.iv_img3);
        if (null != view) {
            GlideUtils.clear(view);
            holder.removeView(R.id.iv_img3);
        }
    }
}
