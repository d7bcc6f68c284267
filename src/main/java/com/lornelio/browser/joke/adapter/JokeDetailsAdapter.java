/*
 * Binds the rows of a joke's detail list, where each JokeCommentResponse is drawn by one of three
 * layouts chosen by its item type: a hot-review header, a user comment with an optional image
 * grid, or a slot holding a prebuilt ad view. Each bind method reads the static JokeView.darkMode
 * flag at bind time and picks light or dark colours, so a theme switch only shows once rows are
 * rebound. The ad view and its ad are handed in through setAdView, and idx is passed on to the
 * media builder for every comment row.
 */
package com.lornelio.browser.joke.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.datalayer.model.JokeCommentResponse;
import com.bc.mediation.sdk.ad.nativead.BcNativeAd;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.view.JokeView;
import com.lornelio.browser.joke.view.MultiImageView;

import com.bc.image.ImageLoader;
import app.joke.listeners.ImageItemClickListener;
import app.joke.helper.MultiImageBuilder;
import app.resources.base.R2;

import java.util.List;

public class JokeDetailsAdapter extends BaseMultiItemQuickAdapter<JokeCommentResponse, BaseViewHolder> {

    /**
     * Single ad view shared by every ad row; while it is null, ad rows keep their inflated look.
     */
    public View adView;
    public BcNativeAd ad;

    /**
     * Passed unchanged to MultiImageBuilder.buildMediaItems for each comment row.
     */
    public long idx;

    public JokeDetailsAdapter(List<JokeCommentResponse> data, long idx) {
        super(data);
        this.idx = idx;
        // The type numbers 1, 2 and 3 registered here must match the cases in convert.
        addItemType(1, R2.LayoutRes.item_joke_details_hot_review);
        addItemType(2, R2.LayoutRes.item_joke_details_comment);
        addItemType(3, R2.LayoutRes.item_ad_layout);
    }

    @Override
    public void convert(BaseViewHolder helper, JokeCommentResponse item) {
        // The base adapter sets the holder's type from the item's own type, so this switch sends
        // each row to the bind method for its layout; any other type binds nothing.
        int type = helper.getItemViewType();
        switch (type) {
            case 1: {
                bindHotReview(helper, item);
            }
            break;

            case 2: {
                bindComment(helper, item);
            }
            break;

            case 3: {
                bindAdItem(helper, item);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Only re-tints the header's text, icon and dividers; the item itself is not read.
     */
    private void bindHotReview(BaseViewHolder helper, JokeCommentResponse item) {
        TextView textView = ((TextView) helper.getView(R2.IdRes.tv_hot_review));
        ImageView imageView = ((ImageView) helper.getView(R2.IdRes.iv_comment));

        boolean isDarkMode = JokeView.darkMode;

        textView.setTextColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) : mContext.getResources().getColor(R2.ColorRes.color222222));
        imageView.setImageResource(isDarkMode ? R2.DrawableRes.comment_night : R2.DrawableRes.comment);
        helper.getView(R2.IdRes.support_view).setBackgroundResource(isDarkMode ? R2.ColorRes.dark_line_color : R2.ColorRes.joke_divider_color);
        helper.getView(R2.IdRes.details_line).setBackgroundColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_line_color) : mContext.getResources().getColor(R2.ColorRes.common_split_line_light_new));
    }

    private void bindComment(BaseViewHolder helper, JokeCommentResponse item) {
        boolean isDarkMode = JokeView.darkMode;
        ImageView imageView = (ImageView) helper.getView(R2.IdRes.img_head);
        TextView headName = (TextView) helper.getView(R2.IdRes.tv_user_name);
        TextView content = ((TextView) helper.getView(R2.IdRes.tv_content));
        MultiImageView multiImageView = ((MultiImageView) helper.getView(R2.IdRes.fixed_multiply_image));
        ImageView ivHotReview = ((ImageView) helper.getView(R2.IdRes.iv_hot_review));
        View detailsLine = helper.getView(R2.IdRes.details_line);

        content.setText(item.content);
        headName.setText(item.userName);
        // Both branches are needed because holders are recycled, and a row reused from a hot
        // comment would otherwise keep the icon.
        if (item.isHotComment) {
            ivHotReview.setVisibility(View.VISIBLE);
        } else {
            ivHotReview.setVisibility(View.GONE);
        }

        content.setTextColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) : mContext.getResources().getColor(R2.ColorRes.color222222));
        headName.setTextColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) : mContext.getResources().getColor(R2.ColorRes.color888888));
        detailsLine.setBackgroundColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_line_color) : mContext.getResources().getColor(R2.ColorRes.common_split_line_light_new));

        ImageLoader.load(imageView.getContext(), item.userIconUrl, R2.DrawableRes.default_head, imageView);
        // A null or empty list hides the grid; otherwise the grid gets the items and a click
        // listener built around this adapter, set again on each bind since the view may be
        // recycled.
        List<MultiImageView.ItemBean> itemBeans = MultiImageBuilder.buildMediaItems(item, this.idx);
        if (itemBeans == null || itemBeans.isEmpty()) {
            multiImageView.setVisibility(View.GONE);
        } else {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setItemBeanList(itemBeans);
            multiImageView.setOnItemClickListener(new ImageItemClickListener(this));
        }
    }


    /**
     * Fills the ad slot with the shared adView; when adView is null the row, its title and its
     * divider are left as inflated.
     */
    private void bindAdItem(BaseViewHolder helper, JokeCommentResponse item) {
        boolean isDarkMode = JokeView.darkMode;
        LinearLayout adParent = (LinearLayout) helper.getView(R2.IdRes.ll_ad_parent);
        if (null != adView) {
            // A view can have only one parent, so the ad view is first taken out of whatever row
            // held it before; adding it while still attached would throw IllegalStateException.
            adParent.removeAllViews();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adParent.addView(adView);
            TextView adTitle = (TextView) adView.findViewById(R2.IdRes.ad_title);
            adTitle.setVisibility(View.VISIBLE);
            if (ad != null) {
                NativeAdInfo adInfo = ad.getInfo();
                if (adInfo != null) {
                    // The title is written only when the ad info has no text; when text is present
                    // the title view keeps what the ad view already showed.
                    if (TextUtils.isEmpty(adInfo.text)) {
                        adTitle.setText(adInfo.title);
                    }
                }
            }
            adTitle.setTextColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_text_color) : mContext.getResources().getColor(R2.ColorRes.color222222));
            View detailsLine = helper.getView(R2.IdRes.details_line);
            detailsLine.setBackgroundColor(isDarkMode ? mContext.getResources().getColor(R2.ColorRes.dark_line_color) : mContext.getResources().getColor(R2.ColorRes.common_split_line_light_new));

        }
    }


    /**
     * Nothing here refreshes the list, so the ad row shows the new view only when it is bound
     * after this call.
     */
    public void setAdView(View adView, BcNativeAd ad) {
        this.adView = adView;
        this.ad = ad;
    }
}
