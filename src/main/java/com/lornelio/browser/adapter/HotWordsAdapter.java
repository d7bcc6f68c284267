/*
 * Lists hot search words as themed entries, showing at most maxCount of them from the supplied
 * list. Each bound row gets a HotWordClickListener built from this adapter and the row position.
 * The HotWordSelectListener stored by setListener is not called inside this class.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bc.datalayer.model.HotWordsResp;
import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.favorites.adapter.HotWordClickListener;

import java.util.List;

public class HotWordsAdapter extends RecyclerView.Adapter<HotWordsAdapter.HotWordsViewHolder> {
    public Context context;
    public List<HotWordsResp.HotWords> hotWords;
    /**
     * A change to this value shows only after the adapter is told its data changed.
     */
    public int maxCount = 4;  // 最多显示4条
    public HotWordSelectListener listener;

    public HotWordsAdapter(Context context, List<HotWordsResp.HotWords> hotWords) {
        this.context = context;
        this.hotWords = hotWords;
    }

    @Override
    public int getItemCount() {
        // Caps the row count: 10 words yield 4 rows, 3 words yield 3, and an empty list yields
        // none.
        return hotWords.size() > maxCount ? maxCount : hotWords.size();
    }

    @Override
    public void onBindViewHolder(HotWordsViewHolder holder, int i) {
        // Background and text color are set on every bind from the current theme, so a recycled
        // row doesn't keep the other theme's look.
        holder.text.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.lm : R.drawable.ll);
        holder.text.setTextColor(ThemeManager.getInstance().isDarkTheme() ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : context.getResources().getColor(R.color.c3));
        holder.text.setText(hotWords.get(i).keyWords);
        holder.container.setOnClickListener(new HotWordClickListener(this, i));
    }

    @Override
    public HotWordsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g9, viewGroup, false);
        return new HotWordsViewHolder(view);
    }

    public void setListener(HotWordSelectListener listener) {
        this.listener = listener;
    }

    public interface HotWordSelectListener {
        void onHotWordSelected(HotWordsResp.HotWords hotWord);
    }

    public class HotWordsViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public LinearLayout container;

        public HotWordsViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.aan);
            container = itemView.findViewById(R.id.dr);
        }
    }
}
