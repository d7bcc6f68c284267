/*
 * Backs a single-choice list of PrefChooseItem titles, marking one row as chosen. mCurValue holds
 * the chosen index: OnItemChecked updates it and redraws, and getChooseIndex reads it back.
 * getView reuses row views through their tag and restyles them from mNightMode. onThemeModeChanged
 * sets that flag and redraws, while setNightMode only sets it.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.annotation.JSONField;
import com.quqi.browser.R;

import java.util.ArrayList;
import java.util.List;

public class PrefChooseAdapter extends BaseAdapter {
    public static final String TAG = "PrefChooseAdapter";
    public List<PrefChooseItem> mDatas = new ArrayList<>();
    public int mCurValue;
    public boolean mNightMode;
    public Context mContext;

    /**
     * defaultIndex is unboxed into mCurValue, so passing null throws a NullPointerException. The
     * datas list replaces the empty default, so a null list would make getCount throw.
     */
    public PrefChooseAdapter(Context context, List<PrefChooseItem> datas, Integer defaultIndex) {
        this.mContext = context;
        this.mDatas = datas;
        this.mCurValue = defaultIndex;
    }

    /**
     * Any int is accepted. An index with no matching row leaves every icon unchecked.
     */
    public void OnItemChecked(int idx) {
        ChangeCheckPositon(idx);
    }

    public int getChooseIndex() {
        return mCurValue;
    }

    private void ChangeCheckPositon(int pos) {
        mCurValue = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // 加载布局
        PrefChooseItem item = (PrefChooseItem)getItem(i);
        PrefChooseViewHolder holder;
        // A recycled view is reused only if it carries the holder tagged below. Otherwise a new
        // row is inflated without a parent and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (PrefChooseViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g1,null);
            // 初始化 ViewHolder
            holder = new PrefChooseViewHolder();
            holder.setTitleView((TextView) convertView.findViewById(R.id.a_9));
            holder.getTitleView().setText(item.title);

            holder.setIconView((ImageView) convertView.findViewById(R.id.q8));
            holder.setRootLayout((RelativeLayout) convertView.findViewById(R.id.px));
            convertView.setTag(holder);
        }

        // Set again here because a reused view still shows the text of the row it last held.
        holder.getTitleView().setText(item.title);

        if(holder.getIconView() != null){
            // Only the row whose index equals mCurValue gets the checked icon. Every other row
            // gets the unchecked one, which also clears a check left on a recycled view.
            holder.getIconView().setBackgroundResource(i == mCurValue ? R.drawable.a5o :R.drawable.a5p);
        }

        int rootBk = mNightMode? R.drawable.da : R.drawable.db;

        holder.getRootLayout().setBackgroundResource( rootBk);

        int textColor = mContext.getResources().getColor((mNightMode)? com.bc.datalayer.R.color.custom_dialog_content_text_night :com.bc.datalayer.R.color.custom_dialog_content_text);

        holder.getTitleView().setTextColor( textColor);

        return convertView;
    }

    public void onThemeModeChanged(boolean nightMode) {
        setNightMode(nightMode);
        notifyDataSetChanged();
    }

    /**
     * Makes no redraw. Visible rows change only after notifyDataSetChanged, which
     * onThemeModeChanged does in one step.
     */
    public void setNightMode(boolean mode) {
        this.mNightMode = mode;
    }

    private static class PrefChooseViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public RelativeLayout rootLayout;

        public TextView getTitleView() {
            return titleView;
        }
        public TextView setTitleView(TextView v) {
            return titleView = v;
        }
        public ImageView getIconView() {
            return iconView;
        }
        public ImageView setIconView(ImageView v) {
            return iconView = v;
        }
        public RelativeLayout getRootLayout() {
            return rootLayout;
        }
        public RelativeLayout setRootLayout(RelativeLayout v) {
            return rootLayout = v;
        }
    }

    /**
     * The JSONField names let fastjson fill title and url from JSON keys of the same names. Only
     * title is shown by this adapter.
     */
    public static class PrefChooseItem {
        public @JSONField(name = "title")
        String title;
        public @JSONField(name = "url") String url;
    }
}
