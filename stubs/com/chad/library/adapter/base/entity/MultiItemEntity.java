package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the outside library BaseRecyclerViewAdapterHelper (com.chad.library), written from
 * the app's calls: an item that tells BaseMultiItemQuickAdapter which layout it uses.
 */
public interface MultiItemEntity {

    int getItemType();
}
