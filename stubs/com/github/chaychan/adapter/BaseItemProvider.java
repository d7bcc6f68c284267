package com.github.chaychan.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for the outside library MultipleItemRvAdapter (chaychan's add-on to
 * BaseRecyclerViewAdapterHelper), written from the app's calls: draws the rows of one view type.
 * MultipleItemRvAdapter sets mContext before each convert.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
