/*
 * Shows browsing history as a grouped, expandable list in which entries can be checked and
 * deleted. onStart registers a content observer on the history table and creates an
 * AsyncQueryHandler. Every finished query, including those the observer triggers, ends in
 * populateHistory, which rebuilds the adapter, expands each group and closes the cursor. Listener
 * objects built with this fragment reach its fields and private methods through the static
 * accessors below. Edit mode is a flag in the adapter: enterEditMode and exitEditMode flip it,
 * reinitialise the activity's system bars and post follow-up tasks to the decor view.
 */
package com.lornelio.browser.fragment;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.view.IphoneTreeView;
import com.quqi.browser.R;

import app.favorites.adapter.HistoryRecordAdapter;
import app.ui.dialog.ActionMenu;
import app.ui.dialog.ConfirmDialog;
import com.browser.app.history.EnterEditModeTask;
import com.browser.app.history.ExitEditModeTask;
import app.browser.listeners2.HistoryChildClickListener;
import com.browser.app.history.HistoryClickListener;
import app.browser.listeners2.HistoryItemLongClickListener;
import com.browser.app.history.HistoryPopupActionListener;
import app.browser.listeners2.HistoryRefreshListener;
import app.browser.listeners2.HistoryTouchListener;
import browser.store.BrowserContract;
import app.browser.core.AnalyticsTracker;
import app.theme.ThemeManager;
import app.db.util.SqliteRepair;

/**
 * The base-class hooks toggleEditMode, clearSelection, isListEmpty and onBackPressed are all
 * answered from the adapter, the tree view or the popup menu.
 */
public class HistoryFragment extends FragmentFavoriteHistoryBase {
    public static final String TAG = "HistoryFragment";

    /**
     * 加载历史记录操作
     */
    public static final int QUERY_TOKEN = 1;

    /**
     * These two values are also the item ids given to the popup menu, and DIALOG_TYPE_CONFIRM is
     * the type passed to ConfirmDialog.show.
     */
    public static final int ACTION_CLEAR = 1;
    public static final int DIALOG_TYPE_CONFIRM = 2;


    /**
     * A new handler is created on every onStart, so this stays null until the fragment first
     * starts.
     */
    public HistoryQueryHandler queryHandler;
    public IphoneTreeView treeView;
    public HistoryRecordAdapter adapter;
    public View containerView, footerView, emptyView, headerView;
    public TextView editButton, deleteButton, clearAllButton;
    public LinearLayout contentLayout;
    /**
     * Set in onStart and cleared in onStop after unregistering, so it is non-null only while the
     * fragment is started.
     */
    public ContentObserver historyObserver;

    public ActionMenu popupMenu;

    /**
     * Limits the show_history event to once per fragment instance, however often the visibility
     * hint turns on.
     */
    public boolean hasReportedStats = false;

    /**
     * Each listener is built when the fields initialise, before any view exists, and receives this
     * fragment; initViews attaches them to views.
     */
    public ExpandableListView.OnChildClickListener childClickListener = new HistoryChildClickListener(this);

    public AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);

    /**
     * Stored through setTouchX and read back through getTouchX.
     */
    public float touchX = 0;
    public View.OnTouchListener touchListener = new HistoryTouchListener(this);

    public View.OnClickListener clickListener = new HistoryClickListener(this);

    /**
     * Finds, themes and wires every view in the inflated layout. The adapter is created and set on
     * the tree view here, so the list is empty until the first query in onStart fills it.
     */
    private void initViews(View view) {
        boolean isDarkMode = ThemeManager.getInstance().isDarkTheme();
        containerView = view.findViewById(R.id.gp);
        treeView = view.findViewById(R.id.nh);

        // This same view is fetched again below as emptyView for theming.
        treeView.setEmptyView(view.findViewById(R.id.nf));
        treeView.setDividerHeight(1);
        treeView.setChildDivider(isDarkMode ? getResources().getDrawable(R.drawable.dq) : getResources().getDrawable(R.drawable.dp));
        treeView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);

        //初始化adapter
        adapter = new HistoryRecordAdapter(getContext());
        adapter.setNightMode(isDarkMode);
        //初始化header
        headerView = getLayoutInflater().inflate(R.layout.ff, treeView, false);
        LinearLayout layoutHeader = headerView.findViewById(com.hs.feed.lib.R.id.title_layout);
        layoutHeader.setBackgroundResource(isDarkMode ? R.color.c3 : com.bc.datalayer.R.color.record_group_header_bg);
        TextView headerTitleTv = headerView.findViewById(R.id.dg);
        headerTitleTv.setTextColor(isDarkMode ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color)
                : getContext().getResources().getColor(com.bc.datalayer.R.color.custom_dialog_content_text));

        // headerView was inflated against treeView without being attached, so it takes its layout
        // params from the list before being handed over here.
        treeView.setHeaderView(headerView);
        treeView.setAdapter(adapter);
        treeView.setOnChildClickListener(childClickListener);
        treeView.setOnItemLongClickListener(itemLongClickListener);
        treeView.setOnTouchListener(touchListener);
        containerView.setBackgroundResource(R.color.o_);

        footerView = view.findViewById(R.id.ne);
        footerView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? com.bc.datalayer.R.color.dark_main_color : R.drawable.r6);

        //编辑按钮
        editButton = view.findViewById(R.id.ji);
        editButton.setText(R.string.hs);
        // Starts hidden with the R.string.hs label, the same text isEditLabelSet looks for.
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(clickListener);
        editButton.setTextColor(isDarkMode ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color)
                : getContext().getResources().getColor(R.color.rl));

        deleteButton = view.findViewById(R.id.jj);
        deleteButton.setText(R.string.kv);
        deleteButton.setOnClickListener(clickListener);
        // Starts at half opacity, and nothing in this class changes the alpha afterwards.
        deleteButton.setAlpha(0.5f);
        deleteButton.setTextColor(isDarkMode ? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color)
                : getContext().getResources().getColor(R.color.rl));

        clearAllButton = view.findViewById(R.id.jt);
        clearAllButton.setText(R.string.i6);
        clearAllButton.setOnClickListener(clickListener);
        clearAllButton.setTextColor(ThemeManager.getInstance().isDarkTheme() ? getResources().getColor(com.bc.datalayer.R.color.dark_text_color)
                : getResources().getColor(R.color.c3));

        emptyView = view.findViewById(R.id.nf);
        emptyView.setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        ImageView imageView = view.findViewById(R.id.wf);
        imageView.setImageResource(ThemeManager.getInstance().isDarkTheme() ? R.drawable.a2y : R.drawable.a2w);
    }

    /**
     * Reads the state from the button's text: it returns true only when the label equals
     * R.string.hs, which setEditLabel(true) applies. A null button or empty text gives false.
     */
    private boolean isEditLabelSet() {
        if (editButton != null) {
            String editLabel = editButton.getText().toString();
            if (!TextUtils.isEmpty(editLabel) && editLabel.equals(getString(R.string.hs)))
                return true;
        }
        return false;
    }

    /**
     * Receives the item chosen in each new popup menu that showPopupMenu builds.
     */
    public ActionMenu.ActionListener popupMenuListener = new HistoryPopupActionListener(this);

    private void showPopupMenu(RecordInfo record, int x, int y) {
        // Null records, records tagged 1 and records of type 5 get no menu.
        if (record == null || record.getTag() == 1 || record.getType() == 5) {
            return;
        }

        // The menu is kept in popupMenu so that onBackPressed can dismiss it.
        popupMenu = new ActionMenu(getActivity());
        popupMenu.addItem(R.string.k8, ACTION_CLEAR);
        popupMenu.addItem(R.string.l2, DIALOG_TYPE_CONFIRM);

        popupMenu.setRecord(record);
        popupMenu.setActionListener(popupMenuListener);
        popupMenu.showAt(x, y);
    }

    private void showClearConfirm() {
        // The adapter supplies a WHERE clause for the checked records, and the message includes
        // how many are checked. The dialog and HistoryRefreshListener act on that clause.
        String whereClause = adapter.getCheckedWhereClause();
        String msg = getString(R.string.jn, adapter.getCheckedCount());
        ConfirmDialog.show(getActivity(), whereClause, DIALOG_TYPE_CONFIRM, R.string.l_, R.string.wa, msg, new HistoryRefreshListener(this));
    }

    private void showDeleteDialog(RecordInfo record) {
        if (record == null) {
            return;
        }

        // Targets only this record's row: id 42 gives the clause _id in (42).
        String where = "_id in (" + record.getId() + ")";
        String title = record.getTitle();
        // A title longer than 30 characters keeps its first 30 and gains "...", so a 45-character
        // title becomes 33 characters. A null title passes through unchanged.
        if (title != null && title.length() > 30) {
            title = title.substring(0, 30) + "...";
        }
        String msg = getResources().getString(R.string.jk, new Object[]{title});
        ConfirmDialog.show(getActivity(), where, DIALOG_TYPE_CONFIRM, R.string.l_, R.string.wa, msg, new HistoryRefreshListener(this));
    }

    private void queryHistory() {
        // Runs asynchronously, and the cursor arrives in HistoryQueryHandler.onQueryComplete. Only
        // rows with visits >= 0 and a positive created value are loaded, newest first.
        queryHandler.startQuery(QUERY_TOKEN, null, BrowserContract.HistoryTable.contentUri, BrowserContract.HistoryTable.projection, "visits >= 0 AND created > 0", null, "created DESC");
    }

    private void setEditLabel(boolean isEditMode) {
        if (editButton != null) {
            // True shows R.string.hs, which makes isEditLabelSet return true; false shows
            // R.string.hu.
            editButton.setText(isEditMode ? R.string.hs : R.string.hu);
        }
    }

    /**
     * Each static method below forwards to a field or private method of the given fragment.
     */
    public static IphoneTreeView getTreeView(HistoryFragment fragment) {
        return fragment.treeView;
    }

    public static TextView getClearAllButton(HistoryFragment fragment) {
        return fragment.clearAllButton;
    }

    public static TextView getEditButton(HistoryFragment fragment) {
        return fragment.editButton;
    }

    public static HistoryRecordAdapter getAdapter(HistoryFragment fragment) {
        return fragment.adapter;
    }

    public static TextView getDeleteButton(HistoryFragment fragment) {
        return fragment.deleteButton;
    }

    public static float getTouchX(HistoryFragment fragment) {
        return fragment.touchX;
    }

    public static void refreshHistory(HistoryFragment fragment) {
        fragment.queryHistory();
    }

    public static boolean isEditLabelShown(HistoryFragment fragment) {
        return fragment.isEditLabelSet();
    }

    public static void confirmClearChecked(HistoryFragment fragment) {
        fragment.showClearConfirm();
    }

    public static void onHistoryQueried(HistoryFragment fragment, Cursor cursor) {
        fragment.populateHistory(cursor);
    }

    public static void confirmDeleteRecord(HistoryFragment fragment, RecordInfo record) {
        fragment.showDeleteDialog(record);
    }

    public static void updateEditLabel(HistoryFragment fragment, boolean isEditMode) {
        fragment.setEditLabel(isEditMode);
    }

    /**
     * Returns the stored value so a caller can assign and use it in one expression.
     */
    public static float setTouchX(HistoryFragment fragment, float touchX) {
        fragment.touchX = touchX;
        return touchX;
    }

    public static void openPopupMenu(HistoryFragment fragment, RecordInfo record, int x, int y) {
        fragment.showPopupMenu(record, x, y);
    }

    @Override
    public void toggleEditMode() {
        // Only entering edit mode is tracked, as click_history_edit.
        if (adapter.isEditMode()) {
            exitEditMode();
        } else {
            enterEditMode();
            AnalyticsTracker.trackEvent(getActivity(), "click_history_edit");
        }
    }

    public void enterEditMode() {
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        ((FavoritesHistoryActivity) getActivity()).initSystemBars();
        // The task is posted to run later from the UI thread's message queue, after the adapter
        // has been notified.
        getActivity().getWindow().getDecorView().post(new EnterEditModeTask(this));
    }

    public void exitEditMode() {
        adapter.setEditMode(false);
        // Unchecking every record means the next edit session starts with nothing selected.
        adapter.setAllChecked(false);
        adapter.notifyDataSetChanged();
        ((FavoritesHistoryActivity) getActivity()).initSystemBars();
        getActivity().getWindow().getDecorView().post(new ExitEditModeTask(this));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eo, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes undelivered query results so they no longer reach populateHistory after
        // detaching.
        queryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        historyObserver = new HistoryObserver();
        // notifyForDescendants is true, so changes to URIs below the history table also trigger a
        // refresh.
        getActivity().getContentResolver().registerContentObserver(BrowserContract.HistoryTable.contentUri, true, historyObserver);
        queryHandler = new HistoryQueryHandler(getActivity().getContentResolver());
        queryHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field after unregistering stops a second onStop from unregistering the same
        // observer.
        if (getActivity() != null && historyObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(historyObserver);
            historyObserver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasReportedStats) {
            hasReportedStats = true;
            AnalyticsTracker.trackEvent(getActivity(), "show_history");
        }
    }

    /**
     * Clears the adapter before reading, so a null or empty cursor leaves the list empty and hides
     * the footer. If an exception occurs, the remaining steps are skipped, but the finally block
     * still closes the cursor.
     */
    private void populateHistory(Cursor cursor) {
        try {
            adapter.clearAll();
            int preCount = cursor == null ? 0 : cursor.getCount();
            boolean hasData = cursor != null && preCount > 0;
            if (hasData) {
                while (cursor.moveToNext()) {
                    // Each cursor row becomes one RecordInfo, and the adapter places it into its
                    // groups.
                    RecordInfo record = RecordInfo.getRecordInfoFromHistory(cursor);
                    adapter.addRecord(record);
                }
            }

            footerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            // Every group is expanded, so three groups give expandGroup(0), (1) and (2).
            for (int i = 0; i < groupCount; i++) {
                treeView.expandGroup(i);
            }
            ((FavoritesHistoryActivity) getActivity()).initSystemBars();
        } catch (Exception e) {

        } finally {
            SqliteRepair.closeCursor(cursor);
        }
    }

    @Override
    public boolean clearSelection() {
        // Returns the adapter's edit-mode flag without changing any checked state.
        return adapter.isEditMode();
    }

    @Override
    public boolean isListEmpty() {
        // A tree view that has not been created yet counts as empty.
        return treeView == null || treeView.getCount() == 0;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed in order: an open popup menu closes first, then edit mode ends, and
        // otherwise false lets the caller handle it.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return true;
        }
        if (adapter.isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * Created in onStart on the UI thread, so onQueryComplete runs there as well. Results that
     * arrive before treeView exists are dropped.
     */
    class HistoryQueryHandler extends AsyncQueryHandler {
        public HistoryQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (treeView == null) {
                return;
            }
            switch (token) {
                case QUERY_TOKEN:
                    populateHistory(cursor);
            }
        }

    }

    /**
     * The null handler means onChange can run off the UI thread, so the query is switched to the
     * UI thread. It is skipped once the fragment has no activity.
     */
    private class HistoryObserver extends ContentObserver {
        public HistoryObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> queryHistory());
            }
        }
    }
}
