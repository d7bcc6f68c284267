/*
 * Callbacks for reordering channels, each given old and new positions: a move within the list, and
 * moves between my channels and the other channels.
 */
package com.hs.feed.listener;

public interface OnChannelListener {

    /**
     *拖动ItemView的事件回调接口
     */
    void onItemMove(int oldPosition, int newPosition);

    /**
     * 从其他频道移动到我的频道
     */
    void onMoveToMyChannel(int oldPosition, int newPosition);

    /**
     * 从我的频道移动到其他频道
     */
    void onMoveToOtherChannel(int oldPosition, int newPosition);
}
