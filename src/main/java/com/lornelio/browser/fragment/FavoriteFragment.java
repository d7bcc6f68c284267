/*
 * Shows bookmarks from the bookmarks content provider as a list you can walk through folder by
 * folder, with a view mode and an edit mode for selecting, moving and deleting entries. onStart
 * puts a root record on a navigation stack, registers a content observer and a broadcast receiver,
 * and queries the folder on top of the stack. The query handler turns the cursor into RecordInfo
 * items, and updateList loads them into the adapter and resets the bottom bar through setEditUi.
 * Listener objects built in the constructor reach this fragment's private members through the
 * public static forwarders.
 */
package com.lornelio.browser.fragment;

import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bc.account.AccountManager;
import com.bc.account.datalayer.model.UserInfo;
import com.lornelio.browser.activity.AddFavoritesActivity;
import com.lornelio.browser.activity.FavoritesFolderActivity;
import com.lornelio.browser.activity.FavoritesHistoryActivity;
import com.lornelio.browser.activity.MoveFavoritesActivity;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.user.AccountSession;
import app.db.util.SqliteRepair;
import app.browser.core.BookmarkSyncManager;
import app.favorites.adapter.FavoritesAdapter;
import browser.store.BookmarkDao;
import browser.store.BrowserContract;
import app.ui.dialog.ActionMenu;
import app.ui.dialog.ConfirmDialog;
import app.browser.core.dialog.FolderDialog;
import app.browser.core.dialog.RecordDetailDialog;
import app.browser.listeners2.FavoriteAccountCallback;
import app.browser.listeners2.FavoriteRefreshListener;
import app.browser.listeners2.FavoriteChangeReceiver;
import app.browser.listeners2.FavoriteClickListener;
import app.browser.listeners2.FavoriteDialogListener;
import app.browser.listeners2.FavoriteHideLoadingTask;
import app.browser.listeners2.FavoriteItemClickListener;
import app.browser.listeners2.FavoriteSelectionListener;
import app.browser.listeners2.FavoriteItemLongClickListener;
import app.browser.listeners2.FavoriteLoadCompleteTask;
import app.browser.listeners2.FavoriteLoginCallback;
import app.browser.listeners2.FavoriteMenuActionListener;
import app.browser.listeners2.FavoriteSyncListener;
import app.browser.listeners2.FavoriteTouchListener;
import app.browser.listeners2.FavoriteUacCallback;
import app.browser.listeners2.SyncTimeUpdater;
import app.browser.core.handler.WeakHandler;
import app.browser.core.AnalyticsTracker;
import app.joke.helper.SpUtils;
import app.theme.ThemeManager;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The bottom bar's buttons share one click listener, which tells them apart by the Integer tags
 * set in bindViews and setEditUi.
 */
public class FavoriteFragment extends FragmentFavoriteHistoryBase {

    public static final String TAG = FavoriteFragment.class.getSimpleName();

    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_MOVE = 3;

    public static final int ACTION_ADD = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_MOVE = 4;

    /**
     * Request code used when moveSelected starts the move screen with startActivityForResult.
     */
    public static final int REQUEST_MOVE = 100;
    public static final int REQUEST_EDIT = 101;
    public static final int REQUEST_ADD = 102;

    public ListView listView;
    public LinearLayout syncLayout;
    public TextView syncText;
    public ImageView headerIcon;
    public FavoritesAdapter adapter;
    public Handler handler;
    public BookmarkSyncManager syncHelper;
    public View moreContainer;
    public TextView moreText;
    public ActionMenu popupMenu;
    public FolderDialog folderDialog;
    /**
     * Makes sure the "show_collection" analytics event fires only the first time this instance
     * becomes visible to the user.
     */
    public boolean hasShownOnce = false;

    public Drawable enabledIcon, disabledIcon;

    public FavoriteQueryHandler queryHandler;
    /**
     * Holds the current folder path, with the open folder on top; most methods peek at it to
     * decide the query scope, the root checks and the privacy-folder UI.
     */
    public Stack<RecordInfo> navigationStack = new Stack<>();
    /**
     * Root placeholder filled in onStart with id 0 and type 6; isRootFolder recognises the root by
     * type 6, while updateList and onBackPressed test id 0.
     */
    public RecordInfo rootRecord = new RecordInfo();
    public FavoriteObserver observer;
    public BroadcastReceiver syncReceiver;
    public View emptyView;
    public View editContainer;
    public View footerView;
    public TextView selectAllText, confirmText;
    /**
     * Set from the account session in bindViews, and by listeners through setUserNickName.
     */
    public String userNickName;

    /**
     * Every listener is built here, before onCreateView, because bindViews attaches them to views
     * and they must already be non-null at that point.
     */
    public FavoriteFragment() {
        handler = new FavoriteMessageHandler(this);
        syncHelper = null;
        syncReceiver = new FavoriteChangeReceiver(this);
        clickListener = new FavoriteClickListener(this);
        menuListener = new FavoriteMenuActionListener(this);
        itemClickListener = new FavoriteItemClickListener(this);
        itemLongClickListener = new FavoriteItemLongClickListener(this);
        touchListener = new FavoriteTouchListener(this);
        dialogListener = new FavoriteDialogListener(this);
        accountCallback = new FavoriteAccountCallback(this);
        uacCallback = new FavoriteUacCallback(this);
        loginListener = new FavoriteLoginCallback(this);
    }

    // 以下静态方法供 favorite 包中的监听器访问本类成员
    public static void handleMessage(FavoriteFragment fragment, Message message) {
        fragment.handleMessage(message);
    }

    public static Stack<RecordInfo> getNavigationStack(FavoriteFragment fragment) {
        return fragment.navigationStack;
    }

    public static boolean isRootFolder(FavoriteFragment fragment) {
        return fragment.isRootFolder();
    }

    public static TextView getConfirmText(FavoriteFragment fragment) {
        return fragment.confirmText;
    }

    public static void moveSelected(FavoriteFragment fragment) {
        fragment.moveSelected();
    }

    public static void showDeleteConfirm(FavoriteFragment fragment) {
        fragment.showDeleteConfirm();
    }

    public static void showSyncDialog(FavoriteFragment fragment) {
        fragment.showSyncDialog();
    }

    public static AccountSession.BindCallback getLoginListener(FavoriteFragment fragment) {
        return fragment.loginListener;
    }

    public static void updateUserInfoUi(FavoriteFragment fragment) {
        fragment.updateUserInfoUi();
    }

    public static BookmarkSyncManager.SyncListener getDialogListener(FavoriteFragment fragment) {
        return fragment.dialogListener;
    }

    public static boolean canEditPrivacy(FavoriteFragment fragment) {
        return fragment.canEditPrivacy();
    }

    public static ListView getListView(FavoriteFragment fragment) {
        return fragment.listView;
    }

    public static String getUserNickName(FavoriteFragment fragment) {
        return fragment.userNickName;
    }

    public static float getLastMotionX(FavoriteFragment fragment) {
        return fragment.mLastMotionX;
    }

    public static void clearSyncCache(FavoriteFragment fragment) {
        fragment.clearSyncCache();
    }

    public static TextView getSyncText(FavoriteFragment fragment) {
        return fragment.syncText;
    }

    public static boolean isSelectAllLabel(FavoriteFragment fragment) {
        return fragment.isSelectAllLabel();
    }

    public static FavoritesAdapter getAdapter(FavoriteFragment fragment) {
        return fragment.adapter;
    }

    public static TextView getSelectAllText(FavoriteFragment fragment) {
        return fragment.selectAllText;
    }

    public static TextView getMoreText(FavoriteFragment fragment) {
        return fragment.moreText;
    }

    public static void openFolder(FavoriteFragment fragment, RecordInfo record) {
        fragment.openFolder(record);
    }

    public static void confirmDelete(FavoriteFragment fragment, RecordInfo record) {
        fragment.confirmDelete(record);
    }

    public static void editFolder(FavoriteFragment fragment, RecordInfo record) {
        fragment.editFolder(record);
    }

    public static void editBookmark(FavoriteFragment fragment, RecordInfo record) {
        fragment.editBookmark(record);
    }

    public static void showRecordDetail(FavoriteFragment fragment, RecordInfo record) {
        fragment.showRecordDetail(record);
    }

    public static void setSelectAllState(FavoriteFragment fragment, boolean selectIsAll) {
        fragment.setSelectAllState(selectIsAll);
    }

    public static void setEditUi(FavoriteFragment fragment, boolean editMode) {
        fragment.setEditUi(editMode);
    }

    public static String getFolderTitle(FavoriteFragment fragment, RecordInfo record, boolean sync) {
        return fragment.getFolderTitle(record, sync);
    }

    public static void onFolderOpened(FavoriteFragment fragment, int id) {
        fragment.onFolderOpened(id);
    }

    public static void showFolderDialog(FavoriteFragment fragment, RecordInfo record) {
        fragment.showFolderDialog(record);
    }

    public static void updateList(FavoriteFragment fragment, ArrayList records) {
        fragment.updateList(records);
    }

    public static void queryFolder(FavoriteFragment fragment, int id) {
        fragment.queryFolder(id);
    }

    /**
     * Returns the value it stored, so a caller can assign the field and use the result in one
     * expression.
     */
    public static float setLastMotionX(FavoriteFragment fragment, float lastMotionX) {
        fragment.mLastMotionX = lastMotionX;
        return lastMotionX;
    }

    public static String setUserNickName(FavoriteFragment fragment, String nickName) {
        fragment.userNickName = nickName;
        return nickName;
    }

    public static void showItemMenu(FavoriteFragment fragment, RecordInfo record, int x, int y) {
        fragment.showItemMenu(record, x, y);
    }

    /**
     * Turns off edit mode and the select-all flag, redraws the list and refreshes the host's
     * system bars. FavoriteHideLoadingTask is posted to the decor view, so it runs on the UI
     * thread after the work already queued there.
     */
    public void exitEditMode() {
        adapter.setEditMode(false);
        adapter.setAllSelectable(false);
        adapter.notifyDataSetChanged();
        updateActivityTitle();
        getActivity().getWindow().getDecorView().post(new FavoriteHideLoadingTask(this));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.en, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the sync manager makes showSyncDialog build a new one, with a fresh listener,
        // the next time it runs.
        syncHelper = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops pending messages so nothing queued runs against a detached fragment; queryHandler
        // exists only once onStart has run.
        handler.removeCallbacksAndMessages(null);
        queryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 视图已创建时，退出编辑模式
        if (adapter != null && confirmText != null) {
            exitEditMode();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (BookmarkDao.isPrivacyEnabled()) {
            LogUtils.d("abc", "当前的状态" + BookmarkDao.getPrivacyState(getActivity()));
        }

        // The root title is set on every start, but the root is pushed only while the stack is
        // empty, so a return from another screen keeps the folder that was open.
        rootRecord.setTitle(getString(R.string.oz));
        rootRecord.setId(0);
        rootRecord.setType(6);
        if (navigationStack.isEmpty()) {
            navigationStack.push(rootRecord);
        }
        observer = new FavoriteObserver();
        // notifyForDescendants is true, so a change to any bookmark row under this URI makes the
        // observer query the current folder again.
        getActivity().getContentResolver().registerContentObserver(BrowserContract.BookmarksTable.contentUri, true, observer);

        IntentFilter filter = new IntentFilter("fav_data_changed_receiver");
        // This registration and the observer above are undone in onStop, which keeps the
        // start/stop pairs balanced.
        getActivity().registerReceiver(syncReceiver, filter);
        // A new handler is made on each start, so query results are delivered to the thread that
        // runs onStart.
        queryHandler = new FavoriteQueryHandler(getActivity().getContentResolver());

        // Reloads whichever folder is on top of the stack, root or nested.
        queryFolder(navigationStack.peek().getId());
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(syncReceiver);
        getActivity().getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !hasShownOnce) {
            hasShownOnce = true;
            AnalyticsTracker.trackEvent(getActivity(), "show_collection");
        }
    }

    @Override
    public boolean clearSelection() {
        if (adapter != null) {
            adapter.isEditMode();
        }
        return false;
    }

    private boolean isSelectAllLabel() {
        String text = selectAllText.getText().toString();
        // True only when the label shows R.string.hs, the text set in bindViews and by
        // setSelectAllState(true).
        return !TextUtils.isEmpty(text) && text.equals(getString(R.string.hs));
    }

    @Override
    public boolean isListEmpty() {
        // A view that has not been created yet counts as an empty list.
        return listView == null || listView.getCount() == 0;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in this order: close the popup menu, then leave edit mode, then go up
        // one folder; each step consumes the event.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return true;
        }

        if (adapter.isEditMode()) {
            exitEditMode();
            return true;
        }

        RecordInfo record = navigationStack.peek();
        // Returns false, so the host handles back, only at an id-0 record whose type is not 5 or 1
        // and that is not the privacy folder; the root (id 0, type 6) always ends here, so the
        // root is never popped.
        if (record.getId() == 0 && record.getType() != 5
                && record.getType() != 1 && !BookmarkDao.isPrivacyFolder(record, getActivity())) {
            return false;
        } else {
            // The popped record's own parent id is queried, not the id of the new stack top.
            navigationStack.pop();
            // After popping, we need to query for parent
            queryFolder(record.getParent());
        }

        return true;
    }

    @Override
    public void toggleEditMode() {
        // Besides the mode switch, the exit and enter branches log different analytics events.
        if (adapter.isEditMode()) {
            exitEditMode();
            AnalyticsTracker.trackEvent(getActivity(), "click_collection_edit_exit");
        } else {
            enterEditMode();
            AnalyticsTracker.trackEvent(getActivity(), "click_collection_edit");
            AnalyticsTracker.trackEvent(getActivity(), "show_collection_edit_move");
        }
    }

    public void enterEditMode() {
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        updateActivityTitle();
        // FavoriteLoadCompleteTask runs on the UI thread after the redraw, just as exitEditMode
        // posts its hide task.
        getActivity().getWindow().getDecorView().post(new FavoriteLoadCompleteTask(this));
    }

    private boolean isRootFolder() {
        return navigationStack.peek().getType() == 6;
    }

    private boolean canEditPrivacy() {
        // True only with privacy enabled, at the root, and with exactly one item in the adapter.
        return BookmarkDao.isPrivacyEnabled() && isRootFolder() && adapter.getCount() == 1;
    }

    private void updateActivityTitle() {
        // The cast assumes the host is FavoritesHistoryActivity; any other host would throw
        // ClassCastException.
        if (getActivity() != null) {
            ((FavoritesHistoryActivity) getActivity()).initSystemBars();
        }
    }



    private void clearSyncCache() {
        // Removes the stored sync time and version keys, then resets the privacy state, so the
        // next sync starts without them.
        SpUtils.remove(getActivity(), "BOOKMARK_SYNC_TIME");
        SpUtils.remove(getActivity(), "BOOKMARK_VER");
        BookmarkDao.resetPrivacyState(getActivity());
    }

    private void updateUserInfoUi() {
        if (getActivity() != null) {
            // Runs SyncTimeUpdater on the UI thread, so callbacks from other threads can call
            // this.
            getActivity().runOnUiThread(new SyncTimeUpdater(this));
        }
    }

    private void bindViews(View fragmentRoot) {
        // The theme is read once, when the view is built; every colour and drawable below depends
        // on this value.
        boolean isDarkTheme = ThemeManager.getInstance().isDarkTheme();
        listView = fragmentRoot.findViewById(R.id.l1);
        listView.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        listView.setDivider(isDarkTheme ? getResources().getDrawable(R.drawable.dq) : getResources().getDrawable(R.drawable.dp));
        adapter = new FavoritesAdapter(fragmentRoot.getContext());
        adapter.setNightMode(isDarkTheme);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnTouchListener(touchListener);
        listView.setDividerHeight(1);

        emptyView = fragmentRoot.findViewById(R.id.kz);
        emptyView.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        headerIcon = fragmentRoot.findViewById(R.id.wc);
        headerIcon.setImageResource(isDarkTheme ? R.drawable.a2y : R.drawable.a2w);

        editContainer = fragmentRoot.findViewById(R.id.kp);
        editContainer.setBackgroundResource(isDarkTheme ? com.bc.datalayer.R.color.dark_main_color : R.drawable.r6);
        selectAllText = fragmentRoot.findViewById(R.id.ji);
        selectAllText.setText(R.string.hs);
        // Tags 1 and 2 here, and 3 or 4 on moreText in setEditUi, let the shared clickListener
        // tell the buttons apart.
        selectAllText.setTag(1);
        selectAllText.setOnClickListener(clickListener);
        selectAllText.setTextColor(isDarkTheme? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.rl));
        confirmText = fragmentRoot.findViewById(R.id.jj);
        confirmText.setText(R.string.ot);
        confirmText.setTag(2);
        confirmText.setOnClickListener(clickListener);
        // The confirm button starts disabled at half opacity; listeners reach it through
        // getConfirmText to enable it.
        confirmText.setEnabled(false);
        confirmText.setAlpha(0.5f);
        confirmText.setTextColor(isDarkTheme? getContext().getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getContext().getResources().getColor(R.color.rl));

        enabledIcon = getActivity().getDrawable(R.drawable.xv);
        disabledIcon = getActivity().getDrawable(R.drawable.xr);
        moreContainer = fragmentRoot.findViewById(R.id.ju);
        moreContainer.setOnClickListener(clickListener);
        moreText = fragmentRoot.findViewById(R.id.jt);
        moreText.setTextColor(isDarkTheme? getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getResources().getColor(R.color.c3));
        moreText.setEnabled(false);
        moreText.setAlpha(0.5f);
        moreText.setOnClickListener(clickListener);

        syncLayout = fragmentRoot.findViewById(R.id.t3);

        syncText =  fragmentRoot.findViewById(R.id.aa5);
        syncText.setTextColor(isDarkTheme? getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getResources().getColor(R.color.c3));
        syncText.setEnabled(false);
        syncText.setAlpha(0.5f);
        syncText.setOnClickListener(clickListener);

        // Runs before onStart has pushed the root, so setEditUi skips its privacy-folder branch
        // while the stack is empty.
        setEditUi(false);

        // The nickname is filled in only with a valid session and non-null user info; otherwise it
        // stays null.
        if (AccountSession.getInstance(getActivity()).isSessionValid()) {
            UserInfo info = AccountSession.getInstance(getActivity()).getCurrentUserInfo();
            if (info != null) {
                userNickName = info.userNickName;
                updateUserInfoUi();
            }
        }
    }

    private void editFolder(RecordInfo folder) {
        // Looks up the parent folder's title before the folder record is handed to the edit
        // screen.
        folder.setParentTitle(getFolderTitle(folder,false));
        Intent intent = new Intent(getActivity(), FavoritesFolderActivity.class);
        intent.setAction("action.edit_folder");
        intent.putExtra("folder_record", folder);

        startActivity(intent);
    }

    private void openFolder(RecordInfo folder) {
        // Only queries the folder's children; the shown code pushes nothing onto navigationStack
        // here.
        queryFolder(folder.getId());
    }

    private void confirmDelete(RecordInfo record) {
        if (record == null)
            return;
        String title = record.getTitle();
        CharSequence message;
        // The message depends on the type: type 1 uses R.string.jl as HTML, and type 0 cuts the
        // title to 30 characters plus "..." (a 45-character title becomes its first 30
        // characters). Any other type gets an empty message.
        if (record.getType() == 1) {
            message = Html.fromHtml(getString(R.string.jl, title));
        } else if (record.getType() == 0) {
            message = getString(R.string.jk, title.length() > 30 ? title.substring(0, 30)+ "..." : title);
        } else {
            message = "";
        }
        List<RecordInfo> records = new ArrayList<>();
        records.add(record);
        // Passes a one-item list and a null id selection, while showDeleteConfirm passes an id
        // selection built from all checked items.
        ConfirmDialog.showConfirm(getActivity(), null, 0, R.string.l_, R.string.wa, message, records, new FavoriteSelectionListener(this));
    }


    private void showDeleteConfirm() {
        ArrayList<RecordInfo> records = adapter.getCheckedItems();
        // Uses the adapter's id selection for the checked rows, and puts their count into the
        // confirm text.
        String idSelection = adapter.buildCheckedIdSelection();
        Integer selectedCount = adapter.countChecked();
        String message = getString(R.string.jo, selectedCount);
        ConfirmDialog.showConfirm(getActivity(), idSelection, 0, R.string.l_, R.string.wa, message, records, new FavoriteRefreshListener(this));
    }

    private void moveSelected() {
        ArrayList<RecordInfo> needMove = adapter.getCheckedItems();
        // 默认停留在当前的位置
        int defaultChecked = navigationStack.peek().getId();

        Intent intent = new Intent(getActivity(), MoveFavoritesActivity.class);
        intent.setAction("action.type_move");
        intent.putExtra("default_checked", defaultChecked);
        intent.putExtra("need_move_record", needMove);
        // The ignore list starts as the checked type-1 items, so the move target list can hide
        // them.
        ArrayList<RecordInfo> ignoreFolder = adapter.getCheckedTypeOneItems();
        intent.putExtra("extra_ignore_folder", ignoreFolder);
        // 默认不让移动到隐私书签里面去
        ignoreFolder.add(BookmarkDao.getPrivacyFolder(getActivity()));
        // The second put replaces the first with the same list, which now also holds the privacy
        // folder.
        intent.putExtra("extra_ignore_folder", ignoreFolder);

        startActivityForResult(intent, REQUEST_MOVE);
    }



    private void showSyncDialog() {

        // Built lazily and then reused across calls; onDestroy clears it, so a new one is built on
        // the next call.
        if (syncHelper == null) {
            syncHelper = new BookmarkSyncManager(getContext());
            syncHelper.setSyncListener(new FavoriteSyncListener(this));
        }

        syncHelper.startSync();
    }

    // 收藏添加文件夹，移动文件都会触发这个操作
    private class FavoriteObserver extends ContentObserver {
        public FavoriteObserver() {
            // Built without a Handler, so onChange is called without being posted to the main
            // thread; it only starts an async query.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.d("abc", "数据发生变化了，有可能删除文件夹，删除数据，添加文件夹。移动文件");
            // Re-queries the folder on top of the stack, so adding, moving or deleting rows
            // elsewhere refreshes the visible list.
            queryFolder(navigationStack.peek().getId());
        }
    }


    /**
     * Runs the query on a worker thread and calls onQueryComplete on the thread that created it,
     * here the one running onStart.
     */
    class FavoriteQueryHandler extends AsyncQueryHandler {

        public FavoriteQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cur) {
            try {


                // If the view is gone the results are dropped, and the finally block still closes
                // the cursor.
                if (listView == null)
                    return;

                // A null cursor counts as zero rows, so an empty list reaches updateList.
                int count = (cur == null) ? 0 : cur.getCount();
                ArrayList<RecordInfo> records = new ArrayList<>();
                if (cur != null && count >= 0) {
                    // A parse failure stops reading, but rows parsed before it are still shown.
                    try {
                        while (cur.moveToNext()) {
                            records.add(RecordInfo.getRecordInfoFromBookmark(cur));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                updateList(records);
            } finally {
                SqliteRepair.closeCursor(cur);
            }
        }
    }

    private void updateList(ArrayList<RecordInfo> records) {
        // The empty view is hidden first, and setEmptyView below decides whether the list shows
        // it.
        emptyView.setVisibility(View.GONE);
        boolean isEmpty = records == null || records.size() == 0;
        // Only id 0 counts as root here, so an empty subfolder shows a blank list instead of the
        // empty view.
        boolean isRoot = navigationStack.peek().getId() == 0;
        adapter.setItems(records);
        adapter.notifyDataSetChanged();
        if (listView.getVisibility() == View.INVISIBLE
                || listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }

        // 根目录下列表为空时，显示emptyview
        listView.setEmptyView(isRoot && isEmpty ? emptyView : null);
        // 设置编辑区域
        setEditUi(adapter.isEditMode());

        updateActivityTitle();
    }

    private void queryFolder(int id) {
        // The default order sorts by pos ascending, then by newest created. At the root with
        // privacy enabled, sorting by privacy descending puts rows with a higher privacy value
        // first; isRootFolder checks the stack top, not the id passed in.
        String orderBy = "pos asc, created desc";
        if (BookmarkDao.isPrivacyEnabled()) {
            orderBy = isRootFolder() ? "privacy desc" : orderBy;
        }
        // For id 0 the selection becomes "parent = 0 or parent is null". With privacy disabled it
        // is wrapped as "(parent = 0 or parent is null) and privacy = 0", and the parentheses keep
        // the OR from getting around the privacy filter.
        String selection = "parent = " + id;
        if (id == 0)
            selection += " or parent is null";

        if (!BookmarkDao.isPrivacyEnabled()) {
            selection = "(" + selection + ") and privacy = 0";
        }

        // Token 1 and a null cookie; onQueryComplete reads neither.
        queryHandler.startQuery(1, null, BrowserContract.BookmarksTable.contentUri,
                BrowserContract.BookmarksTable.projection,
                selection,
                null, orderBy);
    }

    private void setEditUi(boolean editMode) {
        // Sets the defaults for every folder first; the privacy-folder branch below overrides some
        // of them.
        editContainer.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        confirmText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        syncLayout.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        syncText.setVisibility(!editMode ? View.VISIBLE : View.GONE);
        moreContainer.setVisibility(View.VISIBLE);
        // Icon, tag and label change together: tag 4 with the disabled icon in edit mode, tag 3
        // with the enabled icon in view mode.
        moreText.setCompoundDrawablesWithIntrinsicBounds(editMode ? disabledIcon : enabledIcon, null, null, null);
        moreText.setTag(editMode ? 4 : 3);
        moreText.setText(editMode ? R.string.kv : R.string.vp);
        moreText.setCompoundDrawablePadding(ConvertUtils.dp2px(8.0F));
        // Only view mode turns the more and sync buttons on again; in edit mode their enabled
        // state is left as the listeners set it.
        if (!editMode) {
            moreText.setEnabled(true);
            moreText.setAlpha(1.0f);
            syncText.setEnabled(true);
            syncText.setAlpha(1.0f);
        }

        // Guards against an empty stack, which happens on the first bindViews call before onStart
        // pushes the root.
        if (!navigationStack.isEmpty()) {
            LogUtils.d("abc", "setEditContainerUI 任务栈中的数据：" + navigationStack.size());
            boolean privacyFolder = BookmarkDao.isPrivacyFolder(navigationStack.peek(), getActivity());
            if (privacyFolder) {
                LogUtils.d("abc", "setEditContainerUI 进入隐私书签列表中");
                // Inside the privacy folder the whole bottom bar, more button included, shows only
                // in edit mode.
                editContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
                selectAllText.setVisibility(editMode ? View.VISIBLE : View.GONE);
                confirmText.setVisibility(editMode ? View.VISIBLE : View.GONE);
                moreContainer.setVisibility(!editMode? View.GONE : View.VISIBLE);
            }

        }
    }

    private void setSelectAllState(boolean selectIsAll) {
        selectAllText.setEnabled(true);
        // true shows R.string.hs, the label isSelectAllLabel looks for; false shows R.string.hu.
        selectAllText.setText(selectIsAll ? R.string.hs : R.string.hu);
    }

    private void showItemMenu(RecordInfo record, int x, int y) {
        if (record == null)
            return;
        popupMenu = new ActionMenu(getActivity());
        int type = record.getType();
        // Records with tag 1 get a single item, id 1, and no menu at all for types 5 and 1. Type 1
        // gets ids 2 and 3, type 0 gets ids 1, 2 and 3, and any other type gets an empty menu. The
        // ids reach menuListener.
        if (record.getTag() == 1) {
            if (type == 5 || type == 1)
                return;
            popupMenu.addItem(R.string.k8, 1);
        } else if (type == 1) {
            popupMenu.addItem(R.string.kx, 2);
            popupMenu.addItem(R.string.nt, 3);
        } else if (type == 0) {
            popupMenu.addItem(R.string.k8, 1);
            popupMenu.addItem(R.string.ky, 2);
            popupMenu.addItem(R.string.nn, 3);
        }

        popupMenu.setRecord(record);
        popupMenu.setActionListener(menuListener);
        popupMenu.showAt(x, y);
    }

    /**
     * Falls back to the root title R.string.oz when the record is null or no row matches the
     * record's parent id with folder = 1.
     */
    private String getFolderTitle(RecordInfo record, boolean sync) {
        String title = getString(R.string.oz);
        if (record == null)
            return title;
        // Query to parent
        String[] projection = BrowserContract.BookmarksTable.projection;
        String selection = "_id = ? AND folder = ?";

        String[] selectionArgs = new String[]{String.valueOf(record.getParent()), String.valueOf(1)};

        Cursor cursor = null;
        try {
            // Runs a blocking query on the calling thread, and editFolder, editBookmark and
            // showFolderDialog call this on the UI thread.
            cursor = getActivity().getContentResolver().query(BrowserContract.BookmarksTable.contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is used.
                if (cursor.moveToNext()) {
                    title = RecordInfo.getRecordInfoFromBookmark(cursor).getTitle();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return title;
    }

    private void showRecordDetail(RecordInfo record){
        RecordDetailDialog recordDetailDialog = new RecordDetailDialog(getActivity(), record,  null);
        recordDetailDialog.show();
    }

    private void handleMessage(Message message) {
        int messageId = message.what;

    }

    private static class FavoriteMessageHandler extends WeakHandler<FavoriteFragment> {

        public FavoriteMessageHandler(FavoriteFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(FavoriteFragment owner, Message msg) {
            // Forwards each message to the owner's private handleMessage.
            owner.handleMessage(msg);
        }
    }


    public View.OnClickListener clickListener;
    public ActionMenu.ActionListener menuListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Last touch X position, written by the touch listener through setLastMotionX and read back
     * through getLastMotionX.
     */
    public float mLastMotionX = 0;
    public View.OnTouchListener touchListener;
    public BookmarkSyncManager.SyncListener dialogListener;
    public AccountManager.Callback accountCallback;
    public app.uac.UacRequestHelper.LoginListener uacCallback;
    public AccountSession.BindCallback loginListener;


    private void editBookmark(RecordInfo record) {
        if (record == null)
            return;
        // The bookmark gets its parent folder's title before the edit screen opens.
        record.setParentTitle(getFolderTitle(record,false));
        Intent intent = new Intent(getActivity(), AddFavoritesActivity.class);
        intent.putExtra("record", record);
        intent.setAction("edit_fav_item_action");
        startActivity(intent);
    }

    private void onFolderOpened(int id) {
    }

    private void showFolderDialog(RecordInfo record) {
        // A null record means a new folder: a type 1 record under the current stack-top folder,
        // with its parent title looked up.
        if (record == null) {

            record = new RecordInfo();
            record.setParent(navigationStack.peek().getId());
            record.setType(1);
            record.setParentTitle(getFolderTitle(record,false));
        }
        // One dialog is built lazily and reused; while it is showing, a repeat call does not bind
        // the record again.
        if (folderDialog == null)
            folderDialog = new FolderDialog(getActivity());

        if (!folderDialog.isShowing()) {
            folderDialog.bindRecord(record, null);
            folderDialog.show();
        }
    }

}
