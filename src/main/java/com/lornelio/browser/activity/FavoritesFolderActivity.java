/*
 * Screen for creating a bookmark folder or renaming and moving one, including choosing its parent
 * folder. onCreate takes the mode from the intent action and the folder from its serialized
 * RecordInfo extra, then fills the title field and the parent summary. With no record, it builds
 * one under the root (parent 0). Tapping the parent row opens MoveFavoritesActivity; its result
 * sets the parent id and title and caches depth numbers in folderLevel and editedFolderDepth.
 * Saving checks the title, checks the depth again (from the cache, or by walking the bookmarks
 * table), then inserts or updates through BookmarkDao.
 */
package com.lornelio.browser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.model.RecordInfo;
import com.lornelio.browser.settings.ListPreference;
import com.lornelio.browser.view.CleanableEditText;
import com.quqi.browser.R;

import app.common.log.Logger;
import app.browser.base.util.InputMethodUtils;
import app.browser.core.SingletonHolder;
import app.theme.ThemeManager;
import app.device2.ToastHelper;
import app.browser.listeners.FavoritesFolderRunnable;
import browser.store.BookmarkDao;
import browser.store.BrowserContract;
import app.device2.FileNames;

import java.util.ArrayList;

public class FavoritesFolderActivity extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "FavoritesFolderActivity";
    public static final String RESULT_KEY = "result_key";
    public static final String ACTION_NEW_FOLDER = "action.new_folder"; // 新建
    public static final String ACTION_EDIT_FOLDER = "action.edit_folder";

    public static final String EXTRA_FOLDER_RECORD = "folder_record";

    public static final int REQUEST_MOVE_FOLDER = 100;

    public TextView titleView;
    public TextView saveButton;
    public TextView backButton;
    public CleanableEditText titleEdit;
    public ListPreference folderPreference;
    /**
     * Defaults to true, so an intent whose action is neither constant is handled as adding a
     * folder.
     */
    public boolean isAddMode = true;
    public Context context;

    // 当前新建或者编辑的收藏夹
    public RecordInfo folderRecord;
    /**
     * Stays 0 until a parent is picked; exceedsDepthLimit treats 0 as not yet known and queries
     * the database instead.
     */
    public int folderLevel = 0;//当前要添加或编辑的文件夹的层级数
    /**
     * -1 means unknown; it is only set in edit mode, from the picker result.
     */
    public int editedFolderDepth = -1;//当前编辑的文件夹在书签里的层级


    /**
     * Checks run in order: empty, invalid characters, more than 64 characters, nothing left after
     * normalizing, depth limit. The first failure shows its toast and returns without saving. Any
     * exception is printed and swallowed, and the screen stays open.
     */
    private void saveFolder() {
        try {
            String title = titleEdit.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastHelper.getInstance().show(context, R.string.or);
                return;
            }

            if (containsInvalidChars(title)) {
                ToastHelper.getInstance().show(context, R.string.oo);
                return;
            }
            // Length is counted in chars of the trimmed title: 64 passes, 65 is rejected.
            if (title != null && title.length() > 64) {
                ToastHelper.getInstance().show(SingletonHolder.appContext, R.string.op);
                return;
            }
            String realTitle = FileNames.normalize(title);
            if (TextUtils.isEmpty(realTitle)) {
                ToastHelper.getInstance().show(context, R.string.oo);
                return;
            }

            if (exceedsDepthLimit(folderRecord)) {//需要在这里判断一下移动之后是否超过层级限制
                if (isAddMode) {
                    ToastHelper.getInstance().show(context, R.string.q2);
                } else {
                    ToastHelper.getInstance().show(context, R.string.q0);
                }
                return;
            }
            // The trimmed title is stored, not the normalized one; realTitle only serves to reject
            // titles that normalize to nothing.
            folderRecord.setTitle(title);

            int saveResult;
            if (isAddMode) {
                saveResult = BookmarkDao.insertFolder(context, folderRecord);
            } else {
                saveResult = BookmarkDao.updateFolder(context, folderRecord);
            }
            // Results 1 to 4 each pick a toast and any other value shows none; only 1 sets
            // RESULT_OK and closes the screen, so on 2, 3 or 4 it stays open.
            int tipRes = 0;
            switch (saveResult) {
                case 4:
                    tipRes = R.string.pz;
                    break;
                case 2:
                    tipRes = R.string.q6;
                    break;
                case 3:
                    tipRes = R.string.q1;
                    break;
                case 1:
                    if (isAddMode) {
                        tipRes = R.string.on;
                    } else {
                        tipRes = R.string.nq;
                    }
                    break;
            }
            if (tipRes != 0) {
                ToastHelper.getInstance().show(context, tipRes);
            }

            // The keyboard is hidden whatever the save result was.
            hideKeyboard();
            if (saveResult == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        InputMethodUtils.hideSoftInput(context, titleEdit);
        titleEdit.clearFocus();
    }

    /**
     * The picker is preselected with the current parent id. The folder itself is sent as a
     * one-element list in extra_ignore_folder; for a new folder this is the unsaved record. The
     * choice comes back in onActivityResult under REQUEST_MOVE_FOLDER.
     */
    private void openMoveFolder() {
        hideKeyboard();
        Intent intent = new Intent(this, MoveFavoritesActivity.class);
        intent.setAction("action.type_select");
        intent.putExtra("default_checked", folderRecord.getParent());


        ArrayList<RecordInfo> ignoredFolder = new ArrayList<>();
        RecordInfo ignoredInfo = folderRecord;
        ignoredFolder.add(ignoredInfo);
        intent.putExtra("extra_ignore_folder", ignoredFolder);

        startActivityForResult(intent, REQUEST_MOVE_FOLDER);
    }

    /**
     * Static wrapper that lets code holding only the activity reach the private showKeyboard.
     */
    public static void focusTitleEdit(FavoritesFolderActivity activity) {
        activity.showKeyboard();
    }

    private void showKeyboard() {
        titleEdit.requestFocus();
        InputMethodUtils.showSoftInput(context);
    }

    /**
     * 解析intent
     */
    private RecordInfo parseFolderRecord(Intent intent) {
        // Sets isAddMode as a side effect before returning the record. The result is null when the
        // intent is null or carries no folder_record extra.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && ACTION_NEW_FOLDER.equals(action)) {
                isAddMode = true;
            } else if (ACTION_EDIT_FOLDER.equals(action)) {
                isAddMode = false;
            }
            return (RecordInfo) intent.getSerializableExtra(EXTRA_FOLDER_RECORD);
        }
        return null;
    }

    /**
     * 是否是非法字符
     */
    private boolean containsInvalidChars(String title) {
        return FileNames.isInvalidFileName(title);
    }

    /**
     * 通过文件夹的id值，获取到当前文件夹的层数
     * 注意，只能是文件夹，书签也有id
     */
    private int getFolderDepth(int id) {
        // Counts folders from this one up to the root: each matching folder row adds 1 plus the
        // depth of its parent. For example, folder 7 inside folder 3, which sits at the root,
        // gives 1 for folder 3 and 2 for folder 7. An id with no folder row, or a failed query,
        // yields 0.
        if (id == 0) {
            return 0; //  0 是根目录
        }

        // The folder = 1 condition keeps a bookmark that shares the id from being counted.
        String where = "_id = " + id + " AND folder = 1";

        Cursor cursor = null;
        try {
            int level = 0;
            cursor = getContentResolver().query(BrowserContract.BookmarksTable.contentUri, BrowserContract.BookmarksTable.projection, where, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                RecordInfo recordInfo = RecordInfo.getRecordInfoFromBookmark(cursor);
                if (recordInfo != null) {
                    level++;
                    if (recordInfo.getParent() != 0) {
                        level += getFolderDepth(recordInfo.getParent());
                    }
                }

            }
            return level;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released on the early return and on the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }


    /**
     * Must run after setContentView, because every view is looked up in the inflated layout.
     */
    private void initView() {

        View titleBar = findViewById(R.id.ks);
        backButton = (TextView) titleBar.findViewById(com.bc.datalayer.R.id.back);
        // The back button's background is removed and its left padding replaced; the other
        // paddings are kept.
        backButton.setBackgroundDrawable(null);
        backButton.setText(R.string.ha);
        backButton.setOnClickListener(this);
        int backPadding = getResources().getDimensionPixelSize(R.dimen.fl);
        backButton.setPadding(backPadding, backButton.getPaddingTop(), backButton.getPaddingRight(),
                backButton.getPaddingBottom());
        backButton.setClickable(true);

        titleView = (TextView) titleBar.findViewById(butterknife.R.id.title);
        titleView.setText(R.string.vp);

        saveButton = (TextView) titleBar.findViewById(com.bc.datalayer.R.id.title_right_button);
        saveButton.setText(com.bc.account.R.string.save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setClickable(true);
        saveButton.setOnClickListener(this);

        titleEdit = (CleanableEditText) findViewById(R.id.kv);
        titleEdit.setHint(R.string.or);

        folderPreference = (ListPreference) findViewById(R.id.kx);
        folderPreference.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parent id and title are copied from the picked record. If no record exists yet, a
        // type-1 one is created to hold them.
        switch (requestCode) {
            case REQUEST_MOVE_FOLDER:
                if (data == null) {
                    return;
                }
                RecordInfo recordInfo = (RecordInfo) data.getSerializableExtra(RESULT_KEY);
                if (recordInfo != null) {
                    if (folderRecord == null) {
                        folderRecord = new RecordInfo();
                        folderRecord.setType(1);
                    }
                    folderRecord.setParentTitle(recordInfo.getTitle());
                    folderRecord.setParent(recordInfo.getId());
                    String parentTitle = folderRecord.getParentTitle();
                    if (TextUtils.isEmpty(parentTitle)) {
                        // An empty parent title is shown in the summary as the R.string.oz text.
                        parentTitle = getResources().getString(R.string.oz);
                    }
                    folderPreference.setSummary(parentTitle);

                    //获取文件夹层级数
                    int parentFolderLevel = data.getIntExtra("selected_folder_level", 0);
                    this.folderLevel = parentFolderLevel + 1;//移动到这个文件夹下面，需要再加一层，所以在父文件夹的基础上加1

                    if (!isAddMode) {
                        editedFolderDepth = data.getIntExtra("edited_folder_level", 0);//获取当前编辑文件夹在书签列表里的层次
                        // The -1 and +1 cancel, so this is editedFolderDepth + folderLevel. For
                        // example, 2 and 4 give 6, which is within the limit of 10.
                        final int currentEditMoveDepth = editedFolderDepth + folderLevel - 1 + 1;//编辑当前的文件夹会被移到目标文件夹里，所以需要减一，然后再在此基础上增加1
                        // These are warnings only: the new parent is kept, and saveFolder runs the
                        // same check and refuses to save.
                        if (isDepthExceeded(currentEditMoveDepth)) {
                            ToastHelper.getInstance().show(context, R.string.q0);
                        }
                    } else {
                        if (isDepthExceeded(this.folderLevel)) {
                            ToastHelper.getInstance().show(context, R.string.q2);
                        }
                    }

                    Logger.debug(TAG, "parentFolderLevel = " + parentFolderLevel + " mEditedFolderDepth=" + editedFolderDepth + " isAdd model=" + isAddMode);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.bc.datalayer.R.id.back:
                hideKeyboard();
                finish();
                break;
            case com.bc.datalayer.R.id.title_right_button:
                saveFolder();
                break;
            case R.id.kx:
                openMoveFolder();
                break;

        }
    }

    /**
     * setContentView and initView must come before parseFolderRecord, because the branches below
     * write into the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d4);
        context = this;
        initView();
        folderRecord = parseFolderRecord(this.getIntent());
        // In both modes the parent summary falls back to R.string.oz when the record has no parent
        // title; only edit mode copies the existing title into the field.
        if (folderRecord != null && isAddMode) {
            titleEdit.setText("");
            folderPreference.setTitle(R.string.os);
            String parent = TextUtils.isEmpty(folderRecord.getParentTitle()) ? getResources().getString(R.string.oz) : folderRecord.getParentTitle();
            folderPreference.setSummary(parent);
        } else if (folderRecord != null && !isAddMode) {
            String title = TextUtils.isEmpty(folderRecord.getTitle()) ? "" : folderRecord.getTitle();
            titleEdit.setText(title);
            folderPreference.setTitle(R.string.os);
            String parent = TextUtils.isEmpty(folderRecord.getParentTitle()) ? getResources().getString(R.string.oz) : folderRecord.getParentTitle();
            folderPreference.setSummary(parent);
        } else if (folderRecord == null) {

            // A missing record becomes a type-1 folder under parent 0 (the root). The mode chosen
            // from the action is left as it was.
            folderRecord = new RecordInfo();
            folderRecord.setParent(0);//默认收藏夹
            folderRecord.setType(1);
            folderRecord.setParentTitle(getResources().getString(R.string.oz));

            folderPreference.setTitle(R.string.os);
            folderPreference.setSummary(R.string.oz);
        }
        if (isAddMode) {
            // Add mode posts FavoritesFolderRunnable 300 ms later on this thread's looper. Edit
            // mode instead replaces the screen title.
            new Handler().postDelayed(new FavoritesFolderRunnable(FavoritesFolderActivity.this), 300);
        } else {
            titleView.setText(R.string.nt);
        }


    }


    /**
     * 是否超过了收藏夹层级的限制
     */
    private boolean exceedsDepthLimit(RecordInfo recordInfo) {
        // Add mode uses the cached folderLevel when it is set, otherwise the parent's depth plus
        // 1. For example, a parent at depth 10 gives 11, which exceeds the limit.
        if (isAddMode) {
            if (folderLevel != 0) {//已经计算过层级了
                Logger.debug(TAG, "has calculate leve  mFolderLevel=" + folderLevel);
                return isDepthExceeded(folderLevel);
            }
            // This local shadows the field, so the queried depth is not cached for later calls.
            int folderLevel = getFolderDepth(recordInfo.getParent());//获取父文件夹的层级
            Logger.debug(TAG, "add -->save folder parentlevel=" + folderLevel);
            return isDepthExceeded(folderLevel + 1);//父目录层级加一
        }

        //编辑
        if (editedFolderDepth == -1 || folderLevel == 0) {//层级数信息获取失败
            final int parentFolderLevel = getFolderDepth(recordInfo.getParent());//获取父目录的层级数
            Logger.debug(TAG, "edit -->save folder parentlevel=" + parentFolderLevel);
            return isDepthExceeded(parentFolderLevel + 1);//父目录层级加一
        }
        Logger.debug(TAG, "has edit location mEditedFolderDepth =" + editedFolderDepth + " mFolderLevel=" + folderLevel);
        final int currentEditMoveDepth = editedFolderDepth + folderLevel - 1 + 1;//编辑当前的文件夹会被移到目标文件夹里，所以需要减一，然后再在此基础上增加1
        return isDepthExceeded(currentEditMoveDepth);
    }

    /**
     * 判断当前层数是否超过层级限制
     */
    private boolean isDepthExceeded(int currentMoveDepth) {
        // The limit is inclusive: depth 10 is allowed, 11 is rejected.
        return currentMoveDepth > 10;
    }

    @Override
    public void onThemeChanged(boolean isDark, int resId, String themeName) {
        super.onThemeChanged(isDark, resId, themeName);
        // 标题
        ThemeManager.getInstance().setViewBackground(findViewById(R.id.ks));
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.title_left_button_line), ThemeManager.getInstance().getDividerColorRes());
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.title_right_button_line), ThemeManager.getInstance().getDividerColorRes());
        getHelper().setBackgroundRes(findViewById(R.id.kt), ThemeManager.getInstance().getDividerColorRes());
        titleView.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.s2, R.color.ma)));
        // The back and save buttons share one ColorStateList, so both change color together.
        ColorStateList csl = isDark ? getResources().getColorStateList(R.color.s6) : getResources().getColorStateList(R.color.gm);
        backButton.setTextColor(csl);
        saveButton.setTextColor(csl);
        getHelper().setBackgroundRes(findViewById(R.id.kr), (isDark ? R.drawable.a66 : R.drawable.a65));
        // 内容
        getHelper().setBackgroundRes(findViewById(R.id.kq), ThemeManager.getInstance().getBackgroundColorRes());
        titleEdit.setTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(com.bc.datalayer.R.color.custom_dialog_content_text, com.bc.datalayer.R.color.custom_dialog_content_text)));
        titleEdit.setHintTextColor(getResources().getColor(ThemeManager.getInstance().pickDarkOrLight(R.color.gy, R.color.ma)));
        // The preference row applies its own theme colors through the shared helper.
        folderPreference.onThemeChanged(isDark, resId, themeName, getHelper());

    }
}
