/*
 * Binds each CommentData row into a layout chosen by the caller: a rounded avatar, the commenter's
 * name, the like count, the comment text, and a short time string from DateUtils coloured with the
 * theme's content colour. The layout must contain every id that convert sets.
 */
package com.hs.feed.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.lib.R;
import com.hs.feed.model.entity.CommentData;
import com.hs.feed.utils.DateUtils;
import com.hs.feed.utils.GlideUtils;
import com.hs.feed.utils.ThemeUtils;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {

    public Context mContext;

    public CommentAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<CommentData> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, CommentData item) {

        // item.comment is read for every field, so each row needs a non-null comment.
        GlideUtils.loadRound(item.comment.user_profile_image_url, (ImageView) helper.getView(R.id.iv_avatar));
        // create_time is treated as seconds and scaled to milliseconds with a long multiply, for
        // example 1,600,000,000 becomes 1,600,000,000,000; digg_count is shown through
        // String.valueOf.
        helper.setText(R.id.tv_name, item.comment.user_name)
                .setText(R.id.tv_like_count, String.valueOf(item.comment.digg_count))
                .setText(R.id.tv_content, item.comment.text)
                .setText(R.id.tv_time, DateUtils.getShortTime(mContext, item.comment.create_time * 1000L))
                .setTextColor(R.id.tv_time, ThemeUtils.colorContent);

    }

}
