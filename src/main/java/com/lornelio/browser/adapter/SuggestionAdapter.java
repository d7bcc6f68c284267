/*
 * Feeds a RecyclerView with up to two section rows: a flexbox grid of hot words and a vertical
 * list of history entries (title and URL) read from the data store. Each row hosts its own nested
 * adapter. setHotWord is the entry point. It pins the given word at the front of the hot-word
 * list, loads more words through one of two data-manager calls chosen by a cloud flag, and then
 * reloads history. The nested adapters are rebuilt on every bind and kept in fields, so
 * loadHistory can push new rows only after the history row has been bound. Clicks and results go
 * through helper listener and callback objects that are handed this adapter.
 */
package com.lornelio.browser.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.HotWordsResp;
import com.lornelio.browser.view.RotateProgress;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.browser.core.SingletonHolder;
import app.model.HistoryItem;
import app.theme.ThemeManager;
import app.device2.OnItemActionListener;
import app.favorites.adapter.ClearHistoryDialogListener;
import app.favorites.adapter.HistoryItemClickListener2;
import app.favorites.adapter.HotWordSelectListener;
import app.favorites.adapter.HotWordsCallback;
import app.favorites.adapter.HotWordsObserver;
import app.favorites.adapter.SuggestionHeaderClickListener;
import app.favorites.adapter.SuggestionRefreshHandler;
import app.ui.dialog.ConfirmDialog;
import app.browser.base.util.CollectionUtil;
import app.cloud.CloudManager;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    public Context context;
    public List<HotWordsResp.HotWords> hotWords;
    public List<HistoryItem> historyItems;

    public HotWordsAdapter hotWordsAdapter = null;
    public HistorySearchAdapter historyAdapter = null;

    public HotWordsResp.HotWords hotWord = null;

    /**
     * Matches a run of letters, digits, hyphens or underscores, then a dot, then a final 2–3
     * character suffix of letters, hyphens or underscores at the end of the string; for example
     * "abc.com" matches and "abc.info" does not.
     */
    public final String domainPattern = "[a-zA-Z0-9-_]+\\.[a-zA-Z_-]{2,3}$";

    public static final int VIEW_TYPE_DEFAULT = 1;
    public SuggestionSelectListener selectListener = null;

    /**
     * Section view types; getItemViewType passes position 1 through unchanged, so with these
     * values the second row gets historyViewType's value 1.
     */
    public int hotWordsViewType = 0;
    public int historyViewType = 1;
    public OnItemActionListener listener;

    /**
     * A null Handler in the ContentObserver constructor makes onChange run on whichever thread
     * delivers the notification; it only posts message 1 to the adapter's handler, leaving the
     * refresh to that handler.
     */
    private class ContentChangeObserver extends ContentObserver {

        public ContentChangeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handler.sendEmptyMessage(1);
        }
    }

    public SuggestionAdapter(Context context) {
        this.context = context;
        hotWords = new ArrayList<>();
        historyItems = new ArrayList<>();
    }

    /**
     * Returns one row per non-empty section: 2 when both lists have items, 1 when only one does,
     * and 0 when both are empty.
     */
    @Override
    public int getItemCount() {
        if (!hotWords.isEmpty() || !historyItems.isEmpty()) {
            if (!historyItems.isEmpty() && !hotWords.isEmpty()) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Position 0 shows hot words when there are any, otherwise history; any other position is
     * returned as is. For example, with no hot words and three history items the count is 1, and
     * position 0 gets historyViewType.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = position;
        if (position == 0) {
            if (hotWords.isEmpty()) {
                viewType = historyViewType;
            } else {
                viewType = hotWordsViewType;
            }
        }
        return viewType;
    }

    /**
     * Does nothing when there is no history; otherwise shows a confirm dialog whose listener holds
     * this adapter.
     */
    public void confirmClearHistory() {
        if (historyItems.size() == 0) {
            return;
        }
        ConfirmDialog.show(context, new ClearHistoryDialogListener(this));
    }

    /**
     * Moves hotWord to the front: the first entry with equal keyWords is removed, then hotWord is
     * inserted at index 0, so the word appears once. For example [b, a, c] with hotWord a becomes
     * [a, b, c]. A null hotWord leaves the list untouched.
     */
    public void insertHotWord() {
        if(hotWord == null) {
            return;
        }
        HotWordsResp.HotWords temp = null;
        for (int i = 0; i < hotWords.size(); i++) {
            if (hotWord.keyWords.equals(hotWords.get(i).keyWords)) {
                temp = hotWords.get(i);
                break;
            }
        }

        if (temp != null) {
            hotWords.remove(temp);
        }

        hotWords.add(0, hotWord);
        notifyDataSetChanged();
    }

    /**
     * When hot words are already loaded, it only reorders them and records the analytics event,
     * with no new data-manager request. Otherwise the pinned word is shown at once and the rest
     * arrives later.
     */
    private void fetchHotWords() {
        if (!CollectionUtil.isEmpty(hotWords)) {
            insertHotWord();
            AnalyticsTracker.trackEvent(context, "show_search_landingpage_hotag");
            return;
        }

        if(hotWord != null) {
            hotWords.add(0, hotWord);
            notifyDataSetChanged();
        }

        // The callback is given this adapter so it can update the hot-word list when the call
        // returns.
        Injection.providerDataManager().getSogouWords().enqueue(new HotWordsCallback(this));
    }

    private void refreshHistory() {
        loadHistory();
    }

    /**
     * Rebuilds the history list from data-store rows of type 0 by reading the url and title
     * columns; each item gets 10 and 0 as its other constructor values. An exception during the
     * query or the read is printed and leaves historyItems unchanged, and the cursor is closed in
     * every case.
     */
    public void loadHistory() {
        Cursor cursor = null;
        try {
            cursor = SingletonHolder.getDataStore().queryType(0);
            ArrayList<HistoryItem> currentItems = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    HistoryItem i = new HistoryItem(title, url, 10, 0);
                    i.setTitle(title);
                    i.setUrl(url);
                    currentItems.add(i);
                }
            }
            historyItems.clear();
            historyItems = currentItems;
            // The history adapter exists only after the history row has been bound; until then the
            // new list is kept in the field and picked up by the next bind.
            if (historyAdapter != null) {
                historyAdapter.setItems(historyItems);
                historyAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Receives the content observer's refresh message; the handler object is given this adapter.
     */
    public Handler handler = new SuggestionRefreshHandler(this);

    public interface SuggestionSelectListener {
        void onSuggestionSelected(HotWordsResp.HotWords trending) ;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.g7, null, false);
        return new SuggestionViewHolder(v);
    }

    /**
     * Stores the pinned word. When the cloud boolean flag is true or missing (default true), hot
     * words load through the callback path; otherwise they load through the observable path.
     * History is reloaded afterwards in both cases.
     */
    public void setHotWord(HotWordsResp.HotWords hotWord) {
        this.hotWord = hotWord;
        if (CloudManager.getInstance().getBoolean("sogou_hotwords_api", true)) {
            fetchHotWords();
        } else {
            requestHotWords();
        }
        refreshHistory();
    }

    public void setSelectListener(SuggestionSelectListener listener) {
        selectListener = listener;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Same steps as fetchHotWords, but the data-manager call is an observable subscribed on the io
     * scheduler and observed on the ui scheduler, so HotWordsObserver receives results on the ui
     * side.
     */
    public void requestHotWords() {
        if (!CollectionUtil.isEmpty(hotWords)) {
            insertHotWord();
            AnalyticsTracker.trackEvent(context, "show_search_landingpage_hotag");
            return;
        }

        if(hotWord != null) {
            hotWords.add(0, hotWord);
            notifyDataSetChanged();
        }

        Injection.providerDataManager().getHotWords()
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new HotWordsObserver(this));
    }

    /**
     * Both sections share one row layout. Each bind sets the title and action text colours for the
     * current theme, then builds a fresh nested adapter and layout manager for the section,
     * replacing the matching adapter field.
     */
    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        boolean isDark = ThemeManager.getInstance().isDarkTheme();
        holder.title.setTextColor(isDark ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) :
                context.getResources().getColor(R.color.c3));

        holder.actionText.setTextColor(isDark ? context.getResources().getColor(com.bc.datalayer.R.color.dark_text_color) :
                context.getResources().getColor(R.color.c4));

        if (getItemViewType(position) == hotWordsViewType) {
            holder.title.setText(context.getString(R.string.rk));
            holder.actionText.setText(context.getString(R.string.ri));
            hotWordsAdapter = new HotWordsAdapter(context, hotWords);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(hotWordsAdapter);
            // The hot-words row shows the progress view; the history row hides it.
            holder.progress.setVisibility(View.VISIBLE);
            hotWordsAdapter.setListener(new HotWordSelectListener(this));
            // An empty hot-word list hides the whole row container.
            if (hotWords.isEmpty()) {
                holder.container.setVisibility(View.GONE);
            }
        } else if (getItemViewType(position) == historyViewType) {
            holder.title.setText(context.getString(R.string.a1r));
            holder.actionText.setText(context.getString(R.string.i6));
            holder.actionText.setTag(1);
            historyAdapter = new HistorySearchAdapter(context, historyItems);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(historyAdapter);
            Drawable drawable = context.getDrawable(R.drawable.ch);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.actionText.setCompoundDrawables(drawable, null, null, null);
            holder.progress.setVisibility(View.GONE);
            historyAdapter.setListener(new HistoryItemClickListener2(this));
        }
        // The header click listener receives this adapter and the bound position.
        holder.actionText.setOnClickListener(new SuggestionHeaderClickListener(this, position));
    }

    /**
     * Holds the views of one section row, looked up once when the row is inflated.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView title;
        public RecyclerView recyclerView;
        public TextView actionText;
        public TextView moreText;
        public RotateProgress progress;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.pq);
            title = itemView.findViewById(R.id.aab);
            actionText = itemView.findViewById(R.id.ek);
            moreText = itemView.findViewById(R.id.k1);
            recyclerView = itemView.findViewById(R.id.zk);
            progress = itemView.findViewById(R.id.yg);
        }
    }
}
