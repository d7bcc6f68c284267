package com.github.chaychan.adapter;

import android.util.SparseArray;

/**
 * Stand-in for the outside library MultipleItemRvAdapter (chaychan's add-on to
 * BaseRecyclerViewAdapterHelper), written from the app's calls: the providers of an adapter, by
 * view type. The first provider registered for a type keeps it.
 */
public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            return;
        }
        int viewType = provider.viewType();
        if (mItemProviders.get(viewType) == null) {
            mItemProviders.put(viewType, provider);
        }
    }

    SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
