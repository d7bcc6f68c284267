package com.hs.feed.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag support of the channel-edit grid (ChannelFragment): drags start only when the adapter asks
 * (ChannelAdapter calls onStarDrag on a long press), an item moves only over an item of the same
 * type (a channel of the same section, 3 or 4), and each move is passed to onItemMove. No swipe.
 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {

    public OnChannelListener mOnChannelListener;

    public ItemDragHelperCallBack(OnChannelListener onChannelListener) {
        mOnChannelListener = onChannelListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags;
        // A grid moves in four directions, a list only up and down.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Titles and the other section are never drop targets.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (mOnChannelListener != null) {
            mOnChannelListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
