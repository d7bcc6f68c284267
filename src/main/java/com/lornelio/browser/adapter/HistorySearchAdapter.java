/*
 * Shows search history entries as rows, themed at bind time from ThemeManager's dark flag. Each
 * row shows the entry title, or its URL when the title is missing or blank. It wires a
 * SearchHistoryClickListener for the row and a DeleteHistoryClickListener for the delete icon,
 * both built from this adapter. A HistoryActionListener can be stored with setListener, but the
 * code in this class does not call it.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.favorites.adapter.SearchHistoryClickListener;
import app.favorites.adapter.DeleteHistoryClickListener;
import app.model.HistoryItem;

import java.util.List;

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.HistorySearchViewHolder> {
    public Context context;
    public List<HistoryItem> items;
    public HistoryActionListener listener;

    public HistorySearchAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list makes this throw, so both the constructor and setItems need a non-null list.
        return items.size();
    }

    /**
     * Only swaps the list reference and makes no notify call here, so redrawing is left to the
     * caller.
     */
    public void setItems(List<HistoryItem> items) {
        this.items = items;
    }

    @Override
    public HistorySearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.g8, viewGroup, false);
        return new HistorySearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistorySearchViewHolder holder, int i) {
        // Colors and the delete icon are reapplied on every bind, so a theme change shows once
        // rows are bound again.
        boolean isDarkTheme = ThemeManager.getInstance().isDarkTheme();
        holder.background.setBackgroundColor(Color.parseColor(isDarkTheme ? "#1C1F23" : "#EEEEEE"));
        holder.title.setTextColor(isDarkTheme ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : context.getResources().getColor(R.color.c3));
        holder.deleteIcon.setImageResource(isDarkTheme ? R.drawable.a94 : R.drawable.lh);

        HistoryItem historyItem = items.get(i);
        holder.typeIcon.setImageResource(R.drawable.xc);
        // A title made only of spaces counts as missing, so an item titled "  " displays its URL
        // instead.
        holder.title.setText(historyItem.title != null && historyItem.title.trim().length() > 0 ? historyItem.title : historyItem.getUrl());
        holder.clickArea.setOnClickListener(new SearchHistoryClickListener(this, holder));

        // The listener keeps the position from bind time, so rows must be bound again after the
        // list shifts for that index to match.
        holder.deleteIcon.setOnClickListener(new DeleteHistoryClickListener(this, i));
    }

    public void setListener(HistoryActionListener listener) {
        this.listener = listener;
    }

    public interface HistoryActionListener {
        void onItemAction(Object action);
    }

    public class HistorySearchViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView title;
        public ImageView deleteIcon;
        public ImageView typeIcon;
        public LinearLayout clickArea;

        public HistorySearchViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.s9);
            title = itemView.findViewById(R.id.aan);
            deleteIcon = itemView.findViewById(R.id.e2);
            typeIcon = itemView.findViewById(R.id.nu);
            clickArea = itemView.findViewById(R.id.dr);
        }
    }
}
