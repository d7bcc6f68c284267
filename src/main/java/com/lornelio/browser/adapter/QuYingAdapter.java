/*
 * Shows groups of QuYing sites as titled sections, each holding a nested QuYingListAdapter, with
 * native ad rows mixed in. Items come from setItems, or from the qu_ying_site.json asset through
 * loadSites. Both then call insertAdSlots, which inserts empty Result entries after every other
 * group when the cloud flag allows. Each item's style doubles as its view type. It chooses between
 * an ad row filled from one lazily created BcNative and a section whose span count and decoration
 * depend on the style.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bc.datalayer.model.QuYingResp;
import com.bc.mediation.sdk.ad.nativead.BcNative;
import com.bc.mediation.sdk.ad.nativead.ViewBinder;
import com.bc.mediation.sdk.bean.NativeAdInfo;
import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.device2.OnItemActionListener;
import app.favorites.adapter.QuYingRemoveClickListener;
import app.favorites.adapter.NonScrollGridLayoutManager;
import app.favorites.adapter.QuYingAdListener;
import app.cloud.CloudManager;
import com.blankj.utilcode.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class QuYingAdapter extends RecyclerView.Adapter<QuYingAdapter.QuYingViewHolder> {
    public Context context;
    public List<QuYingResp.Result> items;
    public OnItemActionListener listener;
    /**
     * Holds only the nested adapter made by the most recent bind, since each section bind replaces
     * it.
     */
    public QuYingListAdapter listAdapter = null;
    public BcNative nativeAd;
    /**
     * Style values compared against Result.style. A style of -1 marks a row drawn as an ad.
     */
    public final int adStyle = -1;
    public final int styleSmallCard = 0;
    public final int styleLargeCard = 1;
    public final int styleGrid = 2;
    public final int styleIcons = 3;
    public final String siteFileName = "qu_ying_site.json";

    public QuYingAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the style is the view type, RecyclerView reuses holders only among rows of the
        // same style, so a section holder is not handed to an ad row.
        return items.get(position).style;
    }

    public void setItems(List<QuYingResp.Result> items) {
        // The caller's list is kept and then edited in place by insertAdSlots, so the ad entries
        // also appear in that list.
        this.items = items;
        insertAdSlots();
    }

    @Override
    public QuYingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g2, viewGroup, false);
        return new QuYingViewHolder(view);
    }

    public void loadSites() {
        String result = ResourceUtils.readAssets2String(siteFileName);
        // A missing or empty asset leaves the current items untouched and skips the notify.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        items = JSON.parseArray(result, QuYingResp.Result.class);
        insertAdSlots();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private void insertAdSlots() {
        // Defaults to true, so ads are inserted unless the cloud config turns qu_ying_ad off.
        boolean needInsertAd = CloudManager.getInstance().getBoolean("qu_ying_ad", true);
        if (needInsertAd) {
            List<Integer> adPositions = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (i % 2 == 0) {
                    // Each ad index is shifted by the ads already planned, so the insertions land
                    // after every even-indexed original item. Five items A–E give indices 1, 4 and
                    // 7, which makes A, ad, B, C, ad, D, E, ad.
                    adPositions.add(i + 1 + adPositions.size());
                }
            }
            for (int i = 0; i < adPositions.size(); i++) {
                // Insertions must run in ascending order, because each index already counts the
                // earlier insertions.
                items.add(adPositions.get(i), new QuYingResp.Result());
            }
            adPositions.clear();
        }
        // Runs even when no ads are added, so both callers get a full redraw.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(QuYingViewHolder holder, int i) {
        boolean isDarkTheme = ThemeManager.getInstance().isDarkTheme();
        int textColor = 0;
        if (isDarkTheme) {
            textColor = context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color);
        } else {
            textColor = context.getResources().getColor(R.color.c3);
        }
        int style = items.get(i).style;
        if (style == adStyle) {
            // An ad row hides the section views and starts from an empty container, because the
            // holder may still hold an earlier ad view.
            holder.listView.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
            holder.expandIcon.setVisibility(View.GONE);
            holder.badge.setVisibility(View.GONE);
            holder.container.removeAllViews();
            // An item keeps its own ad object and takes one from the shared cache only when it has
            // none or its ad is no longer valid. If the cache has nothing valid either, the row
            // stays empty.
            if (items.get(i).bcNativeAd == null ||
                    !loadNativeAd().isAdValid(items.get(i).bcNativeAd)) {
                items.get(i).bcNativeAd = loadNativeAd().getCacheAd();
            }
            if (items.get(i).bcNativeAd == null ||
                    !loadNativeAd().isAdValid(items.get(i).bcNativeAd)) {
                return;
            }
            View nativeView = loadNativeAd().getNativeAdView(items.get(i).bcNativeAd, null);
            if (nativeView == null) {
                return;
            }
            TextView titleTv = nativeView.findViewById(R.id.au);
            titleTv.setVisibility(View.VISIBLE);
            // The ad title is written into the view only when the ad has no body text.
            if (items.get(i).bcNativeAd != null) {
                NativeAdInfo info = items.get(i).bcNativeAd.getInfo();
                if (info != null) {
                    if (TextUtils.isEmpty(info.text)) {
                        titleTv.setText(info.title);
                    }
                }
            }
            titleTv.setTextColor(textColor);
            if (null != nativeView) {
                holder.container.addView(nativeView);
                View adCloseView = nativeView.findViewById(R.id.q4);
                // The close listener receives this ad entry's position as it was at bind time.
                adCloseView.setOnClickListener(new QuYingRemoveClickListener(this, i));
                // The close button is shown unless the ad_btn_switch cloud flag is off, and it
                // defaults to shown.
                boolean showAdButton = CloudManager.getInstance().getBoolean("ad_btn_switch", true);
                if (showAdButton) {
                    nativeView.findViewById(R.id.q4).setVisibility(View.VISIBLE);
                } else {
                    nativeView.findViewById(R.id.q4).setVisibility(View.GONE);
                }
            }
        } else {
            holder.title.setTextColor(textColor);
            holder.title.setText(items.get(i).name);
            // A fresh nested adapter is built on each bind from the group's list, with the group's
            // style as its view type.
            listAdapter = new QuYingListAdapter(context, items.get(i).list, getItemViewType(i));
            listAdapter.setListener(listener);
            RecyclerView.LayoutManager layoutManager = null;
            // Small card, grid and any unknown style get span count 1, while icons and large card
            // get span count 2.
            if (style == styleSmallCard || style == styleGrid) {
                layoutManager = createLayoutManager(1);
            } else if (style == styleIcons || style == styleLargeCard) {
                layoutManager = createLayoutManager(2);
            } else {
                layoutManager = createLayoutManager(1);
            }
            holder.listView.setBackgroundResource(isDarkTheme ? R.drawable.a_c : R.drawable.a_b);
            // Only the icons style (3) keeps the expand icon, badge, background and padding. Every
            // other style hides or clears them.
            if (getItemViewType(i) != 3) {
                holder.expandIcon.setVisibility(View.GONE);
                holder.badge.setVisibility(View.GONE);
                // remove Background
                holder.listView.setBackground(null);
                holder.listView.setPadding(0, 0, 0, 0);
            }
            holder.listView.setLayoutManager(layoutManager);
            holder.listView.setAdapter(listAdapter);
        }
    }

    private RecyclerView.LayoutManager createLayoutManager(int spanCount) {
        return new NonScrollGridLayoutManager(this, context, spanCount);
    }

    /**
     * Static accessor for the ad close listener.
     */
    public static List<QuYingResp.Result> items(QuYingAdapter adapter) {
        return adapter.items;
    }

    public class QuYingViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView listView;
        public ImageView badge;
        public ImageView expandIcon;
        public FrameLayout container;

        public QuYingViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.pq);
            title = itemView.findViewById(R.id.aab);
            listView = itemView.findViewById(R.id.zk);
            badge = itemView.findViewById(R.id.a32);
            expandIcon = itemView.findViewById(R.id.mw);
        }
    }

    /**
     * Creates the BcNative once per adapter and starts loading on that first call. Later calls
     * return the same instance, so every ad row draws from one cache.
     */
    private BcNative loadNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }
        ViewBinder adViewBinder = buildViewBinder();
        nativeAd = new BcNative(context, "YOUR_AD_PLACEMENT_ID", adViewBinder, new QuYingAdListener(this));
        nativeAd.loadAd();
        return nativeAd;
    }

    /**
     * Maps the ad layout's view ids. The title and text both point at the TextView that
     * onBindViewHolder restyles.
     */
    private ViewBinder buildViewBinder() {
        return new ViewBinder.Builder(R.layout.ir)
                .titleId(R.id.au)
                .textId(R.id.au)
                .mideaId(R.id.ap)
                .callToActionId(R.id.al)
                .build();
    }
}
