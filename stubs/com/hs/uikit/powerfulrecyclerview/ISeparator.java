package com.hs.uikit.powerfulrecyclerview;

/**
 * Stand-in for the UI kit's ISeparator (app's vendored PowerfulRecyclerView, customised), written
 * from its caller FeedPageView.DividerSeparator: tells PowerfulRecyclerView which rows are marked.
 */
public interface ISeparator {
    boolean hasSplitter(int position);
}
