/*
 * Backs the downloads list screen. It reads download rows from the shared DownloadQuery cursor,
 * splits the visible rows into an unfinished section and a finished section, and renders each
 * section as a header row followed by its items. A content change on the cursor posts a refresh
 * through AsyncDataJobHandler. A data-set change rebuilds both sections, switches the activity
 * between its empty view and its list view, and redraws. Row taps and checkbox taps both arrive in
 * onItemClick, which either toggles selection or dispatches on the item view's taskType to open,
 * start, stop, resume or redownload a task. Selection lives as a flag on each DownloadTask plus a
 * running selectedCount mirrored to the activity, and deletions collect download ids and go
 * through ConfirmDialog with a callback.
 */
package com.lornelio.browser.download.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.baselibrary.utils.NetUtils;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.device2.AsyncDataJobHandler;
import app.device2.ToastHelper;
import app.ui.dialog.ActionDialog2;
import app.ui.dialog.ConfirmDialog;
import app.download.multi.DownloadTaskManager;
import app.core.browser.download.mobile.MobileDialog;
import app.core.browser.download.task.ClearAllCallback;
import app.core.browser.download.task.DeleteFilesCallback;
import app.core.browser.download.task.DownloadQuery;
import app.core.browser.download.task.DownloadTask;
import app.core.browser.download.task.MobileChoiceListener;
import app.core.browser.download.task.RedownloadListener;
import app.core.browser.download.task.RefreshRunnable;
import app.core.browser.download.task.ResumeNotSupportedListener;
import app.filelist.ui.FileBrowser;
import app.core.browser.ui.DownloadLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the list's data source and its item click listener, so one object renders rows and
 * reacts to taps on them.
 */
public class DownloadAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public static final int ITEM_VIEW_TYPE = 1;
    public static final String TAG = "DownloadAdapter";

    public DownloadActivity activity;
    public Context context;
    /**
     * Every DownloadTask stores a row index into this cursor, so the cursor must keep matching the
     * rows the two lists were built from.
     */
    public Cursor cursor;
    public CursorObserver cursorObserver;
    public DataChangeObserver dataChangeObserver;

    /**
     * Holds rows that are not STATUS_SUCCESSFUL and have a size column of 0. They are shown in
     * reverse list order under the first header.
     */
    public List<DownloadTask> unfinishedItems = new ArrayList<>();
    /**
     * Holds all other visible rows, sorted newest timestamp first.
     */
    public List<DownloadTask> finishedItems = new ArrayList<>();
    public ItemComparator sortComparator = new ItemComparator();
    /**
     * Keyed by ListView position, with header rows counted, not by cursor row. Entries are added
     * only as getView binds item rows, so a position never rendered has no entry.
     */
    public HashMap<Integer, DownloadTask> itemsByPosition = new HashMap<>();

    public View finishedHeader;
    public View unfinishedHeader;
    /**
     * Counts selectable rows without headers. The constructor sets it to the raw cursor count, and
     * every later rebuildLists sets it to the visible row count only.
     */
    public int itemCount;
    /**
     * Running tally kept in step with the per-task selected flags through updateSelectedCount. It
     * is compared against itemCount to detect that every item is selected.
     */
    public int selectedCount = 0;
    public boolean selectMode = false;
    /**
     * Read by getView and by the header builders on each call. setNightMode alone does not trigger
     * a redraw.
     */
    public boolean nightMode;

    public interface SelectionCallback {

        void onSelectionChanged();
    }

    public DownloadAdapter(Context context, ListView parent) {

        this.context = context;
        // The cast sits outside the try block, so creating the adapter with any context other than
        // a DownloadActivity throws ClassCastException.
        this.activity = (DownloadActivity) context;
        this.cursor = DownloadQuery.getInstance().query();
        cursorObserver = new CursorObserver();
        dataChangeObserver = new DataChangeObserver();

        // Any failure while registering observers or building the lists leaves every list empty
        // and itemCount at 0, so getCount reports 0 rather than a half-built state.
        try {
            cursor.registerContentObserver(cursorObserver);
            cursor.registerDataSetObserver(dataChangeObserver);
            DownloadQuery.getInstance().attachCursor(cursor);
            rebuildLists();
            // Replaces the visible-row count that rebuildLists just computed with the total cursor
            // count, hidden rows included.
            itemCount = cursor.getCount();
        } catch (Exception e) {
            itemCount = 0;
            itemsByPosition.clear();
            unfinishedItems.clear();
            finishedItems.clear();
        }
    }

    /**
     * This and the other static helpers below expose private members and fields of the adapter to
     * code outside the class.
     */
    public static void runDeleteItems(DownloadAdapter adapter, ArrayList list) {
        adapter.deleteItems(list);
    }

    public static Context contextOf(DownloadAdapter adapter) {
        return adapter.context;
    }

    public static Cursor cursorOf(DownloadAdapter adapter) {
        return adapter.cursor;
    }

    public static void runRequestRefresh(DownloadAdapter adapter) {
        adapter.requestRefresh();
    }

    public static DataChangeObserver dataChangeObserverOf(DownloadAdapter adapter) {
        return adapter.dataChangeObserver;
    }

    public static void runRebuildLists(DownloadAdapter adapter) {
        adapter.rebuildLists();
    }

    public static int itemCountOf(DownloadAdapter adapter) {
        return adapter.itemCount;
    }

    public static DownloadActivity activityOf(DownloadAdapter adapter) {
        return adapter.activity;
    }

    public static ArrayList selectedPositionsOf(DownloadAdapter adapter) {
        return adapter.getSelectedPositions();
    }

    public static List finishedItemsOf(DownloadAdapter adapter) {
        return adapter.finishedItems;
    }

    /**
     * Only assigns the field and returns the new cursor. It does not close the old cursor, move
     * observers or rebuild the lists.
     */
    public static Cursor replaceCursor(DownloadAdapter adapter, Cursor cursor) {
        adapter.cursor = cursor;
        return cursor;
    }

    public static void runRetryItem(DownloadAdapter adapter, DownloadTask downloadItem) {
        adapter.retryItem(downloadItem);
    }

    /**
     * Selection survives a rebuild by cursor row index: the selected indexes are captured before
     * the lists are cleared, then reapplied to the newly created task at the same row.
     */
    private void rebuildLists() {

        ArrayList<Integer> selectedPositions = getSelectedPositions();

        itemsByPosition.clear();
        unfinishedItems.clear();
        finishedItems.clear();

        // A visibleColumn of -1 means there is no visibility column, so every row is shown.
        // Otherwise rows holding 0 in that column are skipped.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            if (DownloadQuery.getInstance().visibleColumn == -1 || cursor.getInt(DownloadQuery.getInstance().visibleColumn) != 0) {

                int cursorPosition = cursor.getPosition();
                int status = cursor.getInt(DownloadQuery.getInstance().statusColumn);
                long totalBytes = cursor.getLong(DownloadQuery.getInstance().sizeColumn);
                DownloadTask downloadItem = DownloadQuery.getInstance().createTask(cursor);
                if (selectedPositions.contains(cursorPosition))
                    downloadItem.setSelected(true);

                downloadItem.setPosition(cursorPosition);
                // Only a non-successful row with size 0 counts as unfinished. For example, a row
                // with a non-successful status and a size of 500 goes into the finished list.
                if (status != DownloadManager.STATUS_SUCCESSFUL && totalBytes == 0)
                    unfinishedItems.add(downloadItem);
                else
                    finishedItems.add(downloadItem);
                // Runs after every visible row is added, so once the loop ends the finished list
                // is in descending timestamp order.
                Collections.sort(finishedItems, sortComparator);
            }

        // Excludes headers and hidden rows, so after a rebuild itemCount can be smaller than the
        // cursor count set in the constructor.
        itemCount = finishedItems.size() + unfinishedItems.size();
    }

    /**
     * Inflates the header view once and reuses it. Each call only recolours it for the current
     * mode and sets the count text, e.g. "(5)" for five finished items. The pair's second value is
     * null because a header has no task.
     */
    private Pair<View, DownloadTask> createFinishedHeader() {

        if (finishedHeader == null)
            finishedHeader = LayoutInflater.from(context).inflate(R.layout.cx, null);

        TextView textSummary = (TextView) finishedHeader.findViewById(R.id.j8);
        textSummary.setTextColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_text_color : R.color.g7));
        TextView textHeader = (TextView) finishedHeader.findViewById(R.id.j9);
        textHeader.setTextColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_text_color : R.color.rl));
        finishedHeader.setBackgroundColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.white));
        textSummary.setText("(" + finishedItems.size() + ")");

        return (Pair) new Pair(this.finishedHeader, null);
    }

    /**
     * Works the same way as the finished header, with its own lazily inflated view and the
     * unfinished count.
     */
    private Pair<View, DownloadTask> createUnfinishedHeader() {

        if (unfinishedHeader == null)
            unfinishedHeader = LayoutInflater.from(context).inflate(R.layout.cy, null);

        TextView tvTotal = (TextView) unfinishedHeader.findViewById(R.id.j_);
        TextView tvSubtitle = (TextView) unfinishedHeader.findViewById(R.id.ja);
        tvTotal.setTextColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_text_color : R.color.rl));
        tvSubtitle.setTextColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_text_color : R.color.rl));
        unfinishedHeader.setBackgroundColor(context.getResources().getColor(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.white));
        tvTotal.setText("(" + unfinishedItems.size() + ")");
        return (Pair) new Pair(this.unfinishedHeader, null);
    }

    /**
     * Returns cursor row indexes, not ListView positions, gathered from both lists. The result is
     * empty when nothing is selected.
     */
    private ArrayList<Integer> getSelectedPositions() {

        ArrayList selectedPositions = new ArrayList();
        if (unfinishedItems.size() > 0) {
            for (DownloadTask downloadItem : unfinishedItems)
                if (downloadItem.isSelected())
                    selectedPositions.add(downloadItem.getPosition());
        }

        if (finishedItems.size() > 0) {
            for (DownloadTask downloadItem : finishedItems)
                if (downloadItem.isSelected())
                    selectedPositions.add(downloadItem.getPosition());
        }

        return selectedPositions;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public DownloadTask getItem(int position) {
        return itemsByPosition.get(position);
    }

    /**
     * Every row reports id 0, so list item ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * Reuses convertView only when it is a DownloadItem. A recycled header is never reused as an
     * item row, because each header is a single shared instance.
     */
    private DownloadItem asDownloadItem(View view) {
        return view == null || !(view instanceof DownloadItem) ? (DownloadItem) LayoutInflater.from(context).inflate(R.layout.cv, null) : (DownloadItem) view;
    }

    /**
     * Each non-empty section adds its items plus one header row. Example: 3 unfinished and 2
     * finished give (3 + 1) + (2 + 1) = 7. With both sections empty the count is 0. The locals
     * shadow the fields of the same names.
     */
    public int getCount() {

        int unfinishedItems = this.unfinishedItems.size();
        int finishedItems = this.finishedItems.size();

        if (unfinishedItems != 0)
            unfinishedItems++;

        if (finishedItems != 0)
            unfinishedItems += finishedItems + 1;

        return unfinishedItems;
    }

    /**
     * An item layout may be obtained even for a header position, because which view is returned is
     * only known after createItemView decides.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadItem downloadItem;
        downloadItem = asDownloadItem(convertView);

        Pair<View, DownloadTask> data = (Pair<View, DownloadTask>) createItemView(position, downloadItem);
        View view = (View) ((Pair) data).first;
        DownloadTask task = (DownloadTask) ((Pair) data).second;

        // Header rows receive only a background colour and are never put into itemsByPosition.
        if (!(view instanceof DownloadItem)) {
            applyItemBackground(view);
            return view;
        } else {

            // Storing the task here is what lets onItemClick, setItemChecked and isItemChecked
            // find it by list position.
            itemsByPosition.put(position, task);
            // Forwards a checkbox tap to the list's own item click listener with this row view and
            // position, so a checkbox tap follows the same path as a row tap.
            downloadItem.checkBox.setOnClickListener(new ItemClickListener((AdapterView) parent, downloadItem, position));
            downloadItem.setSelectable(task, selectMode);
            if (downloadItem.totalSize == -1)
                downloadItem.refreshState(task);
            if (downloadItem.taskType == 1)
                downloadItem.showActionIcon(task);
            downloadItem.applyTheme(nightMode);
            return downloadItem;
        }
    }

    /**
     * Chooses the layout scheme by which sections are non-empty. It returns null when both are
     * empty, a case getCount excludes by reporting 0 rows.
     */
    private Pair<View, DownloadTask> createItemView(int position, DownloadItem downloadItem) {

        int unfinishedItemsSize = unfinishedItems.size();
        int finishedItemsSize = finishedItems.size();

        if (finishedItemsSize == 0 && unfinishedItemsSize > 0)
            return (Pair) createUnfinishedItemView(position, downloadItem);
        else if (unfinishedItemsSize == 0 && finishedItemsSize > 0)
            return (Pair) createFinishedItemView(position, downloadItem);
        else if (unfinishedItemsSize > 0 && finishedItemsSize > 0) return (Pair) createMixedItemView(position, downloadItem);
        else return null;
    }

    /**
     * Position 0 is the header. Position p maps to finishedItems[p - 1], so finished rows keep
     * their newest-first order.
     */
    private Pair<View, DownloadTask> createFinishedItemView(int position, DownloadItem downloadItem) {

        if (position == 0)
            return (Pair) createFinishedHeader();
        else {
            DownloadTask item = (DownloadTask) finishedItems.get(position - 1);
            bindItemView(downloadItem, item);
            return new Pair(downloadItem, item);
        }
    }

    private Pair<View, DownloadTask> createUnfinishedItemView(int position, DownloadItem downloadItem) {

        if (position == 0)
            return (Pair) createUnfinishedHeader();
        else {
            // Unfinished rows appear in reverse list order. With 3 items, position 1 shows index 2
            // and position 3 shows index 0.
            DownloadTask item = (DownloadTask) unfinishedItems.get(unfinishedItems.size() - position);
            bindItemView(downloadItem, item);
            return new Pair(downloadItem, item);
        }
    }

    /**
     * Layout order is: unfinished header at 0, unfinished rows at 1..u, finished header at u + 1,
     * then finished rows.
     */
    private Pair<View, DownloadTask> createMixedItemView(int position, DownloadItem downloadItem) {

        int unfinishedItemsSize = unfinishedItems.size();
        int finishedItemsSize = finishedItems.size();
        DownloadTask listItem = null;

        if (position == 0 && unfinishedItemsSize > 0) return (Pair) createUnfinishedHeader();
        else if (position == unfinishedItemsSize + 1 && finishedItemsSize > 0) return (Pair) createFinishedHeader();
        else {
            if (unfinishedItemsSize > 0 && position < unfinishedItemsSize + 1)
                listItem = (DownloadTask) unfinishedItems.get(unfinishedItems.size() - position);
            else if (finishedItemsSize > 0 && position < finishedItemsSize + unfinishedItemsSize + 2)
                listItem = (DownloadTask) finishedItems.get((position - unfinishedItemsSize) - 2);

            bindItemView(downloadItem, listItem);
            return new Pair(downloadItem, listItem);
        }
    }

    private View bindItemView(DownloadItem itemView, DownloadTask item) {

        // The item view receives the shared cursor along with the task it displays.
        itemView.bindData(item, cursor);
        return itemView;
    }

    /**
     * Called only for header rows. Day mode uses a fixed light grey colour instead of a resource.
     */
    private void applyItemBackground(View view) {
        if (nightMode)
            view.setBackgroundResource(com.bc.datalayer.R.color.dark_main_color);
        else
            view.setBackgroundColor(Color.parseColor("#eeeff0"));
    }

    /**
     * Orders tasks newest first by timestamp, and equal timestamps compare as 0. If either side is
     * null the result is -1.
     */
    private class ItemComparator implements Comparator<DownloadTask> {

        public ItemComparator() {
        }

        public int compare(DownloadTask lhs, DownloadTask rhs) {
            if (lhs == null || rhs == null) return -1;
            long l = lhs.getTimestamp();
            long r = rhs.getTimestamp();
            return l > r ? -1 : (l < r ? 1 : 0);
        }
    }

    /**
     * new Handler() binds to the constructing thread's looper, so onChange callbacks are delivered
     * on that thread.
     */
    private class CursorObserver extends ContentObserver {
        public CursorObserver() {
            super(new Handler());
        }

        public boolean deliverSelfNotifications() {
            return true;
        }

        public void onChange(boolean selfChange) {
            // Skips the refresh only once the cursor has been closed, for example after close(),
            // so late notifications do not post work against it.
            if (cursor == null || !cursor.isClosed())
                requestRefresh();
        }
    }

    /**
     * Public so it can be returned by dataChangeObserverOf. After a rebuild it uses itemCount to
     * choose between the activity's empty view and its list view before redrawing.
     */
    public class DataChangeObserver extends DataSetObserver {
        public DataChangeObserver() {
        }

        public void onChanged() {
            rebuildLists();
            if (itemCount == 0)
                activity.showEmptyView();
            else
                activity.showDownloadList();
            notifyDataSetChanged();
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        /**
         * Never assigned, so forwarded clicks always carry id 0, the same as getItemId.
         */
        public int itemId;
        public int position;
        public AdapterView parent;
        public View clickedView;

        public ItemClickListener(
                AdapterView parent,
                View clickedView,
                int position) {
            this.position = position;
            this.parent = parent;
            this.clickedView = clickedView;
        }

        public void onClick(View v) {

            AdapterView.OnItemClickListener listener = parent.getOnItemClickListener();
            if (listener != null) listener.onItemClick(parent, clickedView, position, itemId);
        }
    }

    /**
     * The per-item loops raise selectedCount, but it is then set to itemCount, so the final value
     * does not depend on what it was before.
     */
    public void selectAll() {

        setUnfinishedChecked(true);
        setFinishedChecked(true);
        selectedCount = itemCount;
        activity.setSelectedCount(selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Forces selectedCount to 0 after the loops, whatever the previous tally was.
     */
    public void deselectAll() {

        setUnfinishedChecked(false);
        setFinishedChecked(false);
        selectedCount = 0;
        activity.setSelectedCount(selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Takes the ids from DownloadTaskManager rather than from the cursor. Clearing happens in
     * ClearAllCallback once the dialog is confirmed. The last argument is true here and false in
     * deleteFiles.
     */
    public void clearAll() {

        long[] finishedIds = DownloadTaskManager.getTaskIds(context, false);
        long[] unfinishedIds = DownloadTaskManager.getTaskIds(context, true);

        ConfirmDialog.show(context, finishedIds, unfinishedIds, new ClearAllCallback(DownloadAdapter.this), true);
    }

    /**
     * Sorts the single id into the finished or unfinished array by status alone, unlike
     * rebuildLists, which also checks size. A null task is ignored.
     */
    public void deleteItem(DownloadTask downloadItem) {

        if (downloadItem == null) return;

        ArrayList<Long> finishedItems = new ArrayList<>();
        ArrayList<Long> unfinishedItems = new ArrayList<>();

        if (downloadItem.getStatus() == DownloadManager.STATUS_SUCCESSFUL)
            finishedItems.add(downloadItem.getDownloadId());
        else
            unfinishedItems.add(downloadItem.getDownloadId());

        deleteFiles(unfinishedItems, finishedItems);
    }

    /**
     * On a mobile connection the user is asked first, and MobileChoiceListener receives REDOWNLOAD
     * with this task. Otherwise the task's cursor row goes straight through deleteItems and
     * editing ends.
     */
    public void redownloadItem(DownloadTask downloadItem) {

        if (downloadItem == null) return;

        if (NetUtils.isMobileConnected(context)) showMobileDialog(DownloadAdapter.DownloadMobileState.REDOWNLOAD, downloadItem);
        else {

            ArrayList<Integer> selectedPositions = new ArrayList<>();
            selectedPositions.add(downloadItem.getPosition());
            deleteItems(selectedPositions);
            activity.finishEditing(true);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Same split as redownloadItem but for every selected row. The mobile dialog receives null as
     * the task.
     */
    public void downloadSelected() {

        if (NetUtils.isMobileConnected(context))
            showMobileDialog(DownloadAdapter.DownloadMobileState.REDOWNLOAD, null);
        else {

            deleteItems(getSelectedPositions());
            activity.finishEditing(true);
        }
    }

    private void showMobileDialog(DownloadAdapter.DownloadMobileState stateChange, DownloadTask downloadItem) {
        MobileDialog dialog = new MobileDialog(context, new MobileChoiceListener(DownloadAdapter.this, stateChange, downloadItem));
        dialog.show();
    }

    /**
     * The positive button hands the task to ResumeNotSupportedListener. The tag identifies this
     * dialog as "cannot_support_resume".
     */
    private void showResumeNotSupported(DownloadTask downloadItem) {

        ActionDialog2 dialog = new ActionDialog2(context);
        dialog.setTitle(R.string.lm);
        dialog.setMessage(R.string.lf);
        dialog.setPositiveButton(R.string.wa, new ResumeNotSupportedListener(DownloadAdapter.this, downloadItem));
        dialog.setNegativeButton(R.string.ha);
        dialog.setTag("cannot_support_resume");
        dialog.prepare();
        dialog.show();
    }

    /**
     * Reads URL, title, MIME type, referrer and length from the cursor row at position, starts a
     * new download with those values, and only then removes the task with refId.
     */
    private void resumeDownload(int position, long refId) {

        cursor.moveToPosition(position);

        String downloadURL = cursor.getString(DownloadQuery.getInstance().urlColumn);
        String filePath = cursor.getString(DownloadQuery.getInstance().titleColumn);
        String mimeType = cursor.getString(DownloadQuery.getInstance().mimeColumn);
        String refURL = cursor.getString(DownloadQuery.getInstance().referrerColumn);
        long totalBytes = cursor.getLong(DownloadQuery.getInstance().lengthColumn);

        DownloadLauncher.getInstance().start(context, downloadURL, filePath, mimeType, refURL, false, totalBytes, -1);
        DownloadTaskManager.removeTasks(context, new long[]{refId});
    }

    /**
     * Does nothing with a null cursor. A failure such as registering a DataSetObserver that is
     * already registered, which throws IllegalStateException, is logged rather than thrown.
     */
    public void registerObservers() {

        try {
            if (cursor != null) {
                cursor.registerContentObserver(cursorObserver);
                cursor.registerDataSetObserver(dataChangeObserver);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Does nothing with a null cursor. Unregistering an observer that is not registered throws
     * IllegalStateException, which is caught and logged.
     */
    public void unregisterObservers() {

        try {
            if (cursor != null) {
                cursor.unregisterContentObserver(cursorObserver);
                cursor.unregisterDataSetObserver(dataChangeObserver);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Observers are removed before the cursor closes. The field still holds the closed cursor
     * afterwards, which is what CursorObserver's isClosed check catches.
     */
    public void close() {

        unregisterObservers();
        if (cursor != null)
            cursor.close();
    }

    /**
     * Increments without an upper bound but never drops below 0. Deselecting at a count of 0
     * leaves it at 0.
     */
    private void updateSelectedCount(boolean isSelected) {

        if (isSelected)
            selectedCount++;
        else if (selectedCount > 0)
            selectedCount--;
    }

    /**
     * Checks "every item selected" first. So with itemCount 0 and nothing selected, onAllSelected
     * is called rather than onNothingSelected.
     */
    private void updateSelectionState() {

        if (selectedCount == itemCount)
            activity.onAllSelected();
        else if (selectedCount > 0)
            activity.setSelectionTitle(activity.getResources().getString(R.string.n0));
        else if (selectedCount == 0)
            activity.onNothingSelected();
    }

    /**
     * Takes a ListView position. Headers and positions with no bound task are ignored. The current
     * flag is not checked, so checking an already checked item still raises selectedCount.
     */
    public void setItemChecked(int position, boolean isChecked) {

        DownloadTask downloadItem = itemsByPosition.get(position);

        if (downloadItem != null) {
            updateSelectedCount(isChecked);
            downloadItem.setSelected(isChecked);
            updateSelectionState();
            activity.setSelectedCount(selectedCount);
        }
    }

    /**
     * Requires a position already bound to a task by getView; headers and unrendered positions
     * have no map entry.
     */
    public boolean isItemChecked(int position) {
        return itemsByPosition.get(position).isSelected();
    }

    /**
     * Scans unfinished rows, then finished rows, and returns at the first selected task.
     */
    public boolean hasSelection() {

        for (DownloadTask downloadItem : unfinishedItems)
            if (downloadItem.isSelected()) {
                return true;
            }

        for (DownloadTask downloadItem : finishedItems)
            if (downloadItem.isSelected())
                return true;

        return false;
    }

    /**
     * Clears every flag and lowers selectedCount by one per item, down to 0. It neither informs
     * the activity nor redraws the list.
     */
    public void clearSelection() {

        setUnfinishedChecked(false);
        setFinishedChecked(false);
    }

    /**
     * Each id is read from the cursor at the task's stored row, not from the task itself. Ids are
     * grouped by the section that holds the task, not by status.
     */
    public void deleteSelectedItems() {

        ArrayList<Long> finishedItems = new ArrayList<>();
        ArrayList<Long> unfinishedItems = new ArrayList<>();

        for (DownloadTask downloadItem : this.unfinishedItems) {
            if (downloadItem.isSelected()) {
                cursor.moveToPosition(downloadItem.getPosition());
                unfinishedItems.add(cursor.getLong(DownloadQuery.getInstance().idColumn));
            }
        }

        for (DownloadTask downloadItem : this.finishedItems) {
            if (downloadItem.isSelected()) {
                cursor.moveToPosition(downloadItem.getPosition());
                finishedItems.add(cursor.getLong(DownloadQuery.getInstance().idColumn));
            }
        }

        deleteFiles(unfinishedItems, finishedItems);
    }

    /**
     * Adjusts selectedCount once per item, whatever that item's flag was before.
     */
    private void setUnfinishedChecked(boolean isChecked) {

        for (DownloadTask downloadItem : unfinishedItems) {
            updateSelectedCount(isChecked);
            downloadItem.setSelected(isChecked);
        }
    }

    private void setFinishedChecked(boolean isChecked) {

        for (DownloadTask downloadItem : finishedItems) {
            updateSelectedCount(isChecked);
            downloadItem.setSelected(isChecked);
        }
    }

    /**
     * Header rows are not DownloadItem views and are ignored, as are positions with no bound task.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!(view instanceof DownloadItem)) return;

        DownloadTask downloadItem = (DownloadTask) itemsByPosition.get(position);
        if (downloadItem == null) return;

        if (selectMode)
            toggleItem(downloadItem);
        else {
            handleItemClick((DownloadItem) view, downloadItem);
        }
    }

    private void handleItemClick(DownloadItem downloadItem, DownloadTask listItem) {

        // Any nonzero error code makes the tap do nothing at all.
        if (listItem.getErrorCode() != 0) {
            noOpItemAction(downloadItem, listItem);
            return;
        } else {

            // taskType carries the single state flag shown by the item view
            switch (downloadItem.taskType) {

                case 8:
                    openDownloadedFile(listItem);
                    break;
                case 4:
                case 64:
                    startOrPause(listItem);
                    break;
                case 32:
                    DownloadTaskManager.getInstance().stopTask(listItem.getDownloadId());
                    break;
                case 2:
                    // For this flag, only state 1 opens the task. Any other state shows the
                    // resume-not-supported dialog.
                    if (listItem.getState() == 1) {
                        DownloadTaskManager.openTask(context, listItem.getDownloadId());
                    } else {
                        showResumeNotSupported(listItem);
                    }
                    break;
                case 16:
                    redownloadItem(listItem);
                    break;
                case 1:
                    DownloadTaskManager.openTask(context, listItem.getDownloadId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When offline, shows a toast and stops. On a mobile connection the decision goes to the
     * dialog with the PAUSE state. Otherwise the task is retried at once.
     */
    private void startOrPause(DownloadTask listItem) {

        if (!NetUtils.isConnected(context)) {
            ToastHelper.getInstance().show(context, context.getString(R.string.vn));
            return;
        }

        if (NetUtils.isMobileConnected(context))
            showMobileDialog(DownloadAdapter.DownloadMobileState.PAUSE, listItem);
        else
            retryItem(listItem);
    }

    /**
     * A remote id of -1 starts the task without looking at the file. Otherwise a null path, or a
     * path whose file no longer exists, shows a toast and restarts the task instead of starting
     * it.
     */
    private void retryItem(DownloadTask downloadItem) {

        if (downloadItem.getRemoteId() == -1L) {
            DownloadTaskManager.startTask(context, downloadItem.getDownloadId());
            return;
        }

        String uri = downloadItem.getFilePath();

        if (uri == null) {
            ToastHelper.getInstance().show(context, context.getString(R.string.pn));
            DownloadTaskManager.restartTask(context, downloadItem.getDownloadId());
            return;
        }

        File file = new File(uri);

        if (!file.exists()) {
            ToastHelper.getInstance().show(context, context.getString(R.string.pn));
            DownloadTaskManager.restartTask(context, downloadItem.getDownloadId());
            return;
        } else
            DownloadTaskManager.startTask(context, downloadItem.getDownloadId());
    }

    private void noOpItemAction(DownloadItem downloadItem, DownloadTask downloadItem2) {
    }

    /**
     * Takes cursor row indexes. Rows with a size above 0 are skipped, so only rows of size 0 or
     * less reach deleteTasks. Example: rows [2, 5] with sizes 0 and 1200 delete only row 2's id.
     * Nothing is called when no row qualifies.
     */
    private void deleteItems(ArrayList<Integer> positions) {

        ArrayList<Long> refids = new ArrayList<>();

        for (int pos : positions) {

            cursor.moveToPosition(pos);

            long totalSize = cursor.getLong(DownloadQuery.getInstance().sizeColumn);
            long referenceId = cursor.getLong(DownloadQuery.getInstance().idColumn);

            if (totalSize > 0) {
                String title = cursor.getString(DownloadQuery.getInstance().titleColumn);
                String fileName = cursor.getString(DownloadQuery.getInstance().fileNameColumn);
                continue;
            }

            refids.add(referenceId);
        }

        long[] refIdArray = new long[refids.size()];
        int index = 0;

        for (Long refId : refids)
            refIdArray[index++] = refId;

        if (refIdArray.length > 0)
            DownloadTaskManager.getInstance().deleteTasks(context, refIdArray);
    }

    /**
     * The parameters shadow the fields of the same names. They hold ids, while size is counted
     * from the adapter's own lists, which is the visible download count at the time of the call.
     */
    private void deleteFiles(ArrayList<Long> unfinishedItems, ArrayList<Long> finishedItems) {

        long downloadIds[] = new long[finishedItems.size()];
        long incompleteIds[] = new long[unfinishedItems.size()];
        int i;
        for (i = 0; i < finishedItems.size(); i++)
            downloadIds[i] = finishedItems.get(i);
        for (i = 0; i < unfinishedItems.size(); i++)
            incompleteIds[i] = unfinishedItems.get(i);

        int size = this.finishedItems.size() + this.unfinishedItems.size();
        // Deletion is deferred to DeleteFilesCallback after confirmation, and it receives the same
        // two id arrays shown in the dialog.
        ConfirmDialog.show(context, downloadIds, incompleteIds, new DeleteFilesCallback(DownloadAdapter.this, size, downloadIds, incompleteIds), false);
    }

    /**
     * A null task is ignored. Both updateSelectionState and the hasSelection check below notify
     * the activity.
     */
    private void toggleItem(DownloadTask downloadItem) {

        if (downloadItem == null) return;

        boolean selected = downloadItem.isSelected();
        updateSelectedCount(!selected);
        downloadItem.setSelected(!selected);
        updateSelectionState();
        activity.setSelectedCount(selectedCount);

        // This runs last, so after a toggle that selects every item the activity receives
        // onAllSelected and then onSelectionAvailable.
        if (hasSelection())
            activity.onSelectionAvailable();
        else
            activity.onNothingSelected();
        notifyDataSetChanged();
    }

    /**
     * Refresh work is posted to AsyncDataJobHandler rather than done inside the observer callback.
     */
    private void requestRefresh() {
        AsyncDataJobHandler.getInstance().post(new RefreshRunnable(DownloadAdapter.this));
    }

    /**
     * REDOWNLOAD comes from redownloadItem and downloadSelected, and PAUSE from startOrPause.
     * Either value is handed to MobileChoiceListener.
     */
    public enum DownloadMobileState {
        REDOWNLOAD, PAUSE
    }

    private void openDownloadedFile(DownloadTask downloadItem) {

        // The path is read from the cursor row stored in the task, so this depends on the cursor
        // still matching the lists.
        cursor.moveToPosition(downloadItem.getPosition());

        String uri = cursor.getString(DownloadQuery.getInstance().pathColumn);

        if (TextUtils.isEmpty(uri)) {
            ToastHelper.getInstance().show(context, R.string.mj);
            return;
        }

        // Drops a seven-character prefix from the stored string before building the File to check.
        // The unmodified string is what FileBrowser.openFile receives.
        File file = new File(uri.substring(7));

        // A missing file shows a dialog whose positive button hands the task to
        // RedownloadListener, instead of opening the file.
        if (!file.exists()) {
            ActionDialog2 dialog = new ActionDialog2(context);
            dialog.setTitle(R.string.lm);
            dialog.setMessage(R.string.lk);
            dialog.setPositiveButton(R.string.ll, new RedownloadListener(DownloadAdapter.this, downloadItem));
            dialog.setNegativeButton(R.string.ha);
            dialog.setTag("redownload");
            dialog.prepare();
            dialog.show();
        } else
            FileBrowser.openFile(context, uri);
    }
}
