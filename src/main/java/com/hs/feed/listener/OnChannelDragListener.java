/*
 * Adds two channel callbacks to the move callbacks: a click by position, and a drag start that
 * receives the view holder and the channel being dragged.
 */
package com.hs.feed.listener;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.feed.model.entity.Channel;

public interface OnChannelDragListener extends OnChannelListener{
    /**
     * 点击某一项
     */
    void onChannelClick(int position);

    /**
     * 拖动某一项
     */
    void onStarDrag(BaseViewHolder viewHolder, Channel channel);
}
