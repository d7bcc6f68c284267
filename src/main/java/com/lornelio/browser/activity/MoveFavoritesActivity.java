/*
 * Lets the user pick a bookmark folder from a tree, either only to select it or as the target for
 * moving bookmarks and folders. onCreate reads the mode and extras from the Intent, then an
 * AsyncQueryHandler loads every folder row. onQueryComplete passes the rows to showFolders, which
 * drops ignored folders, flattens the rest into the adapter's list, and builds mFolderTree over
 * all folders for level lookups. On confirm, onClick checks nesting depth, re-checks that the
 * target folder exists, lets moveRecords rewrite the parents and finishes with MOVE_RESULT_CODE.
 * Until the query completes mFolderTree is null, so every level lookup returns 0.
 */
package com.lornelio.browser.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bc.datalayer.R;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.db.BrowserProvider;
import com.lornelio.browser.model.RecordInfo;

import app.common.log.Logger;
import app.theme.ThemeManager;
import app.device2.DebugConfig;
import app.device2.ToastHelper;
import app.browser.listeners.MoveFavoritesItemClickListener;
import app.favorites.adapter.FolderAdapter;
import browser.store.BrowserContract;
import browser.store.BookmarkDao;
import browser.settings.BrowserSettings;
import app.browser.core.folder.FolderTree;
import app.browser.core.folder.FolderNode;
import app.browser.core.folder.FavoriteFolderItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoveFavoritesActivity extends ActivityBase implements
		View.OnClickListener {

	public static final String TAG = "MoveFavoritesActivity";

	/**
	 * The Intent action picks the mode: select leaves mIsMoveMode false, move sets it true and
	 * also reads the records to move; any other action stays in select mode.
	 */
	public static final String ACTION_TYPE_SELECT = "action.type_select";
	public static final String ACTION_TYPE_MOVE = "action.type_move";

	public static final String EXTRA_DEFAULT_CHECKED = "default_checked";
	public static final String EXTRA_NEED_MOVE_RECORD = "need_move_record";
	public static final String EXTRA_IGNORE_FOLDER = "extra_ignore_folder";
	public static final String EXTRA_SELECTED_FOLDER_LEVEL = "selected_folder_level";
	public static final String EXTRA_EDITED_FOLDER_LEVEL = "edited_folder_level";

	public static final int MOVE_RESULT_CODE = 100;
	public static final int SELECT_RESULT_CODE = 200;
	
	public TextView mBackButton;
	public LinearLayout mListLayout;
	public ListView mListView;
	public FolderAdapter mAdapter;
	public TextView mConfirmButton;
	/**
	 * Stays false when the Intent is null or its action matches neither constant.
	 */
	public boolean mIsMoveMode = false;
	public int mDefaultChecked;
	/**
	 * Folders hidden from the displayed list; they still go into mFolderTree, so their levels can
	 * be looked up.
	 */
	public ArrayList<RecordInfo> mIgnoredFolders;
	public Context mContext;

	public ArrayList<FavoriteFolderItem> mFolderList = new ArrayList<FavoriteFolderItem>();
	public FolderQueryHandler mQueryHandler;
	public View mFolderContainer;
	/**
	 * Set only in move mode; when null or empty, confirming shows the failure toast without
	 * writing anything.
	 */
	public ArrayList<RecordInfo> mRecordsToMove;
	
	/** mFolderTree For calculate the Folder's level*/
	public FolderTree mFolderTree;

	/**
	 * The listener gets this activity and reads its state through the static accessors below.
	 */
	public AdapterView.OnItemClickListener mItemClickListener = new MoveFavoritesItemClickListener(
			this);

	// Accessors used by the item click listener and the query handler
	public static ListView getListView(MoveFavoritesActivity activity) {
		return activity.mListView;
	}

	public static boolean isMoveMode(MoveFavoritesActivity activity) {
		return activity.mIsMoveMode;
	}

	public static FolderAdapter getAdapter(MoveFavoritesActivity activity) {
		return activity.mAdapter;
	}

	public static ArrayList<FavoriteFolderItem> getFolderList(MoveFavoritesActivity activity) {
		return activity.mFolderList;
	}

	public static ArrayList<RecordInfo> getIgnoredFolders(MoveFavoritesActivity activity) {
		return activity.mIgnoredFolders;
	}

	public static void updateFolderList(MoveFavoritesActivity activity, ArrayList<RecordInfo> recordList) {
		activity.showFolders(recordList);
	}

	public static int folderLevelOf(MoveFavoritesActivity activity, int parentId) {
		return activity.getFolderLevel(parentId);
	}

	public static int childLevelOf(MoveFavoritesActivity activity, int parentId) {
		return activity.getChildLevel(parentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout inflates with it.
		int resid = BrowserSettings.getInstance().isNightMode() ? com.quqi.browser.R.style.iw : com.quqi.browser.R.style.iv;
		this.setTheme(resid);
		this.setContentView(com.quqi.browser.R.layout.d5);
		mContext = this;
		initViews();

		Intent intent = getIntent();
		if (intent != null) {
			// Falls back to 0 when the extra is missing.
			mDefaultChecked = intent.getIntExtra(EXTRA_DEFAULT_CHECKED, 0);
			mIgnoredFolders = (ArrayList<RecordInfo>) intent
					.getSerializableExtra(EXTRA_IGNORE_FOLDER);
			String action = intent.getAction();
			if (ACTION_TYPE_SELECT.equals(action)) {
				mIsMoveMode = false;
			} else if (ACTION_TYPE_MOVE.equals(action)) {
				mIsMoveMode = true;
				mRecordsToMove = (ArrayList<RecordInfo>) intent
						.getSerializableExtra(EXTRA_NEED_MOVE_RECORD);
			}

		}

		mAdapter.setDefaultCheckedId(mDefaultChecked);
		mFolderContainer.setVisibility(mIsMoveMode ? View.VISIBLE : View.GONE);

		// Runs after initViews because the asynchronous result reaches showFolders, which needs
		// mAdapter.
		queryFolders();

		TextView titleText = (TextView) findViewById(butterknife.R.id.title);
		ThemeManager theme = ThemeManager.getInstance();
		titleText.setTextColor(getResources().getColor(
				theme.pickLightOrDark(R.color.white,
						R.color.dark_text_color)));
		theme.applyViewTheme(findViewById(com.quqi.browser.R.id.kw));

	}

	private void notifyFavoritesChanged() {
		Intent intent = new Intent("fav_data_changed_receiver");
		mContext.sendBroadcast(intent);
	}

	private void queryFolders() {
		mQueryHandler = new FolderQueryHandler(mContext.getContentResolver());

		// Token 100 is the value onQueryComplete checks. The selection keeps only folder rows, and
		// the sort order becomes the insertion order of the LinkedHashMaps built from these rows.
		mQueryHandler.startQuery(100, null,
				BrowserContract.BookmarksTable.contentUri,
				BrowserContract.BookmarksTable.projection, "folder=1",
				null,
				"folder desc,pos,created desc");
	}

	class FolderQueryHandler extends AsyncQueryHandler {

		public FolderQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		public void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Drops the result if the list view is not there.
			if(MoveFavoritesActivity.getListView(MoveFavoritesActivity.this) == null){
				return;
			}
			if (token == 100) {
				int count = null == cursor ? 0 : cursor.getCount();
				ArrayList<RecordInfo> recordList = new ArrayList<RecordInfo>();
				if (cursor != null && count >= 0) {
					while (cursor.moveToNext()) {
						RecordInfo record = RecordInfo
								.getRecordInfoFromBookmark(cursor);
						recordList.add(record);
					}
				}
				// The cursor is closed here, before the records are handed on, so no cursor
				// outlives this callback.
				if (cursor != null) {
					cursor.close();
				}
				MoveFavoritesActivity.updateFolderList(MoveFavoritesActivity.this, recordList);
			}
		}
	}

	private void showFolders(ArrayList<RecordInfo> recordList) {
		mFolderList.clear();

		List<Integer> ignorefolderIdList = new ArrayList<Integer>();
		// Only ids above 0 are collected, so an ignored record without a positive id hides
		// nothing.
		if (mIgnoredFolders != null && mIgnoredFolders.size() > 0) {
			for (RecordInfo record : mIgnoredFolders) {
				if (record.getId() > 0) {
					ignorefolderIdList.add(record.getId());
				}
			}
		}

		ArrayList<RecordInfo> nodeList = new ArrayList<RecordInfo>();
		for (RecordInfo recordInfo : recordList) {
			// The int id is boxed to Integer, so contains compares by value: an ignored id 5
			// removes the row whose id is 5.
			if (!ignorefolderIdList.contains(recordInfo.getId())) {
				nodeList.add(recordInfo);
			}
		}

		// The list is in depth-first order with the root first, so the root sits at adapter
		// position 0.
		mFolderList.addAll(buildNodeList(nodeList));

		mAdapter.setFolders(mFolderList);
		mAdapter.notifyDataSetChanged();
		
		//For get the Folder's level
		mFolderTree =  buildFolderTree(recordList);
	}

	private ArrayList<FavoriteFolderItem> buildNodeList(
			ArrayList<RecordInfo> nodeList) {

		// Keyed by node key; a repeated key overwrites the earlier node.
		Map map = new LinkedHashMap();
		for (RecordInfo recordInfo : nodeList) {
			FolderNode item = new FavoriteFolderItem(recordInfo);
			map.put(item.getKey(), item);
		}

		// 根据所有分类生成文件夹层级树
		FolderTree folderTree = new FolderTree(map);
		FolderNode rootNode = folderTree.getRoot();
		// Wrapping the root adds it as the first entry of the flattened list.
		ArrayList<FavoriteFolderItem> folderTreeList = flattenNodes(new FavoriteFolderItem(rootNode));
		if (DebugConfig.DEBUG) {
			for (FavoriteFolderItem folderNode : folderTreeList) {
				Logger.e(TAG,
						"name=" + folderNode.getName() + " level="
								+ folderNode.getLevel());
			}
		}
		return folderTreeList;
	}

	private FolderTree buildFolderTree(ArrayList<RecordInfo> nodeList) {
		Map map = new LinkedHashMap();
		for (RecordInfo recordInfo : nodeList) {
			FolderNode item = new FavoriteFolderItem(recordInfo);
			map.put(item.getKey(), item);
		}

		// 根据所有分类生成文件夹层级树
		FolderTree folderTree = new FolderTree(map);
		FolderNode rootNode = folderTree.getRoot();
		// assigns each node its level
		flattenNodes(new FavoriteFolderItem(rootNode));
		return folderTree;
	}

	/**
	 * Builds a pre-order list: each node, then each child followed by that child's subtree. A
	 * child's level is set to its parent's level plus one before recursing, so grandchildren read
	 * the updated value; with the root at level 0, a grandchild gets 2. The cast holds because
	 * every node was created as a FavoriteFolderItem.
	 */
	private ArrayList<FavoriteFolderItem> flattenNodes(
			FavoriteFolderItem rootNode) {
		ArrayList<FavoriteFolderItem> nodeList = new ArrayList<FavoriteFolderItem>();
		if (rootNode == null) {
			return nodeList;
		}
		nodeList.add(rootNode);
		for (FavoriteFolderItem folderNode : (List<FavoriteFolderItem>) (List) rootNode.getChildren()) {
			folderNode.setLevel(rootNode.getLevel() + 1);
			ArrayList<FavoriteFolderItem> children = flattenNodes(folderNode);
			if (children != null && children.size() > 0) {
				nodeList.addAll(children);
			}
		}
		return nodeList;
	}

	private void initViews() {
		mBackButton = (TextView) findViewById(R.id.back);
		mBackButton.setClickable(true);
		mBackButton.setOnClickListener(this);

		ThemeManager theme = ThemeManager.getInstance();
		getHelper().setBackgroundRes(
				mBackButton,
				(theme.isDarkTheme() ? R.drawable.setting_back_night
						: R.drawable.setting_back));
		TextView titleText = (TextView) findViewById(butterknife.R.id.title);
		titleText.setText(com.quqi.browser.R.string.xb);
		titleText
				.setTextColor(ThemeManager
						.getInstance()
						.isDarkTheme() ? getResources().getColor(
						com.quqi.browser.R.color.ma)
						: getResources().getColor(com.quqi.browser.R.color.s2));

		findViewById(R.id.title_right_button).setVisibility(View.GONE);

		// folder list
		mListLayout = (LinearLayout) findViewById(com.quqi.browser.R.id.ls);
		mListView = (ListView) findViewById(com.quqi.browser.R.id.l0);
		mAdapter = new FolderAdapter(mContext);
		mAdapter.setSelectMode(ThemeManager
				.getInstance().isDarkTheme());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);

		mFolderContainer = findViewById(com.quqi.browser.R.id.ku);
		mConfirmButton = (TextView) findViewById(com.quqi.browser.R.id.ji);
		mConfirmButton.setText(com.quqi.browser.R.string.jq);
		mConfirmButton.setOnClickListener(this);
		findViewById(com.quqi.browser.R.id.jt).setVisibility(View.GONE);
		mConfirmButton.setTextColor(getResources().getColor(ThemeManager.getInstance().pickLightOrDark(com.quqi.browser.R.color.rl, R.color.dark_text_color)));

		mListView.setDivider(getResources()
				.getDrawable(com.quqi.browser.R.drawable.dp));
		mListView.setDividerHeight(1);
	}

	/**
	 * Id 0 maps to the "root" key and any other id to its decimal string. Returns 0 when the tree
	 * is not built or the key is missing.
	 */
	private int getFolderLevel(int parentId) {
		int level = 0;
		if (mFolderTree != null) {
			FolderNode node = null;
			if (parentId == 0) {
				node = mFolderTree.findNode("root");
			} else {
				node = mFolderTree.findNode(String.valueOf(parentId));
			}
			if(node != null) {
				level = node.getLevel();
			}
		}
		return level;
	}
	
	/**
	 * Same lookup as getFolderLevel, and it also logs when the tree is not built yet.
	 */
	private int getParentLevel(int parentId) {
		int level = 0;
		if (mFolderTree != null) {
			FolderNode node = null;
			if (parentId == 0) {
				node = mFolderTree.findNode("root");
			} else {
				node = mFolderTree.findNode(String.valueOf(parentId));
			}
			if(node != null) {
				level = node.getLevel();
			}
		} else {
			Logger.d(TAG, "getParentLevel mFolderTree == null ------------");
		}
		return level;
	}
	
	/**
	 * Returns the deepest leaf level under the folder by recursing into each child and keeping the
	 * maximum; a folder without children returns its own level. Example: folder 7 at level 2 holds
	 * folder 9 at level 3, which holds leaf 12 at level 4, so the result is 4. Child keys other
	 * than "root" are parsed as decimal ids.
	 */
	private int getChildLevel(int parentId) {
		int level = 0;
		if (mFolderTree != null) {
			FolderNode node = null;
			if (parentId == 0) {
				node = mFolderTree.findNode("root");
			} else {
				node = mFolderTree.findNode(String.valueOf(parentId));
			}
			if(node != null) {
				if (node.getChildren() != null && node.getChildren().size() > 0) {
					for (FolderNode childNode : node.getChildren()) {
						String theId = childNode.getKey();
						int realParentId;
						if ("root".equals(theId)) {
							realParentId = 0;
						} else {
							realParentId = Integer.valueOf(theId);
						}
						int tmp = getChildLevel(realParentId);
						if (tmp > level) {
							level = tmp;
						}
					}
				} else {
					level = node.getLevel();
				}
			}
		}
		Logger.d(TAG, "getChildLevel mFolderTree == null ------------");
		return level;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == com.quqi.browser.R.id.ji) {
			int position = mAdapter.getCheckedPosition();
			FavoriteFolderItem item = mAdapter.getItem(position);
			// A parentId of 0 stands for the root as the target.
			int parentId = 0;
			if (!"root".equals(item
					.getKey())) {
				if (item.getRecord() != null) {
					parentId = item.getRecord().getId();
				}
			}

			 // The depth check runs before any database access; if it fails, the toast shows and
			 // the activity stays open.
			 if (checkFolderLevel(item.getLevel())) {
				ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.q0);
				return;
			 } else {
				 boolean folderExist = false;
					// Re-queries the target folder row, so a folder deleted since the list loaded
					// is rejected.
					if (parentId != 0) {
						String selection = "_id=" + parentId + " AND folder = 1";
						Cursor cursor = mContext.getContentResolver().query(BrowserContract.BookmarksTable.contentUri,
						BrowserContract.BookmarksTable.projection,
								selection,
								null,
								"folder desc,created desc");
						try {
					        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
					        	folderExist = true;
					        }
						} finally {
							if (cursor != null) {
								try {
									cursor.close();
								} catch (Exception e) {
								}
								cursor = null;
							}
						}
					}
				if (!folderExist && parentId != 0) {
					ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.us);
					Logger.e(TAG, "move failture by parent folder not exist");
					return;
				} else {
					// moveResult[0] means a same-named subfolder blocked the move and [1] means
					// the update succeeded. A null result or one with both false, such as when
					// everything already sits in the target, gets the failure toast.
					if (mRecordsToMove != null && mRecordsToMove.size() > 0) {
						boolean[] moveResult = moveRecords(mRecordsToMove, parentId);
						if (moveResult != null && moveResult[0]) {
							ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.py);
						} else if (moveResult != null && moveResult[1]) {
							ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.ut);
						}  else {
							ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.us);
						}
					} else {
						ToastHelper.getInstance().show(mContext, com.quqi.browser.R.string.us);
					}
				}
			 }
			// MOVE_RESULT_CODE is set whether or not the move succeeded.
			setResult(MOVE_RESULT_CODE);
			// Move mode and select mode both finish here with the same result code.
			finish();
		} else if (id == R.id.back) {
			finish();
		}
	}

	/**
	 * For each record, the levels used are the target level plus the deepest level under the moved
	 * item minus the level of its current parent. Example: target 3, folder whose parent is at 1
	 * and whose deepest descendant is at 4 gives 3+4-1=6, which is allowed. A bookmark has
	 * childLevel 0, so target 3 and parent 1 give 2. Returns true at the first record over the
	 * limit.
	 */
	private boolean checkFolderLevel(int folderLevel) {
		
		if (mRecordsToMove != null && mRecordsToMove.size() > 0) {
			for (RecordInfo item : mRecordsToMove) {
				int parentId = item.getParent();
				int parentLvl = getParentLevel(parentId);
				
				int childLevel = 0;
				if (item.getType() == 1) {
					childLevel = getChildLevel(item.getId());
				}
				
				int levelsUsed = folderLevel + childLevel - parentLvl;
				Logger.d(TAG, "checkFolderLevel # checkedFolderLevel = " + folderLevel + " and folder " + item.getTitle() + "'s parentLevel=" + parentLvl + " childLevel=" + childLevel);
				if (isLevelTooDeep(levelsUsed)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean isLevelTooDeep(int realLevel) {
		// Strictly greater than 10, so 10 still passes.
		return realLevel > 10 ? true : false;
	}
	
	
	/**
	 * @param recordList  所有需要添加到其他目录文件夹中的{@link RecordInfo}集合
	 * @param id  这些{@link RecordInfo}所要添加到的目标文件夹Id
	 * @return boolean[]的第一位表示是否发生重名（boolean[0]），移动操作是否成功（boolean[1]）
	 */
	private boolean[] moveRecords(ArrayList<RecordInfo> recordList, int id) {
		// Returns null for no records, which the caller treats as failure.
		if (recordList == null || recordList.size() == 0) {
			return null;
		}
		boolean[] moveResult = new boolean[2];
		List<RecordInfo> preRecordList = new ArrayList<RecordInfo>();
		try {
			// Bookmarks directly inside the target, used for duplicate detection; the next query
			// gets the subfolders.
			List<RecordInfo> folderList = BookmarkDao
					.query(
							mContext,
							"parent = ? AND folder = ?",
							new String[] { String.valueOf(id),
									String.valueOf(0) });
			List<RecordInfo> subFolderList = BookmarkDao
					.query(
							mContext,
							"parent = ? AND folder = ?",
							new String[] { String.valueOf(id),
									String.valueOf(1) });
			boolean isContainSameFolder = false;
			for (RecordInfo record : recordList) {
				// 如果要被移动的对象有文件夹，且目标位置已存在相同的子文件夹，则不能移动
				if (record.getType() == 1) {
					for (RecordInfo subFolder : subFolderList) {
						// The id check skips the moved folder itself, so moving a folder into its
						// current parent never clashes with its own title. The break only leaves
						// the inner loop, but the flag stays set.
						if (subFolder.getId() != record.getId()
								&& subFolder.getTitle().equals(record.getTitle())) {
							isContainSameFolder = true;
							break;
						}
					}
				} else if (record.getType() == 0) {
					// 目标位置是原来的分类时不查找重复书签
					if (record.getParent() != id) {
						for (RecordInfo folder : folderList) {
							// Matching bookmarks already in the target are collected and deleted
							// before the move, so the moved bookmark replaces them.
							if (isSameRecord(folder, record)) {
								preRecordList.add(folder);
							}
						}
					}
				}
			}
			if (isContainSameFolder) {
				moveResult[0] = true;
				return moveResult;
			} else {
				// With no duplicates and every record already in the target there is nothing to
				// do, and the result stays {false, false}.
				if (preRecordList.size() == 0 && isAllChildrenOf(recordList, id)) {
					return moveResult;
				}
				if (preRecordList.size() > 0) {
					// For collected ids 3 and 8 this yields "_id in (3,8)".
					String where = buildIdWhereClause(preRecordList, false);
					if (!TextUtils.isEmpty(where)) {
						getContentResolver().delete(
								BrowserContract.BookmarksTable.contentUri,
								where,
										null);
					}
				}
				
				SQLiteDatabase db = null;
				// The direct database path wraps all parent updates in one transaction; the
				// resolver fallback below updates record by record without one.
				if(BrowserProvider.sOpenHelper != null) {
					db = BrowserProvider.sOpenHelper.getWritableDatabase();
				}
				if (db != null) {
					try {
						db.beginTransaction();
						for (RecordInfo record : recordList) {
							// setParent changes the RecordInfo objects in the passed list, which
							// here is mRecordsToMove.
							record.setParent(id);
							Logger.d(TAG, "excuteMove update Local Bookmark by db result=" + BookmarkDao.update(db, record));
						}
						db.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
						moveResult[1] = false;
						return moveResult;
					} finally {
						// If setTransactionSuccessful was not reached, endTransaction rolls back
						// every update in the batch.
						db.endTransaction();
					}
				} else {
					try {
						for (RecordInfo record : recordList) {
							record.setParent(id);
							Logger.d(TAG, "excuteMove update Local Bookmark by ContentResolver result=" + BookmarkDao.updateByResolver(mContext, record));
						}
					} catch (Exception e) {
						e.printStackTrace();
						moveResult[1] = false;
						return moveResult;
					}
				}
				moveResult[1] = true;
			}
		} catch (Throwable e) {
			// Any other error, including from the queries or the delete, reports both flags as
			// false.
			moveResult[0] = false;
			moveResult[1] = false;
		}

		return moveResult;
	}

	/**
	 * An empty or null list counts as not all children, so moveRecords goes on to the update path.
	 */
	private boolean isAllChildrenOf(ArrayList<RecordInfo> recordList, int parentId) {
	    if (recordList == null || recordList.size() == 0) {
	        return false;
	    }
	    
	    for (RecordInfo record : recordList) {
	        if (record.getParent() != parentId) {
	            return false;
	        }
	    }
	    
	    return true;
    }

	/**
	 * isNative picks the column name "id" instead of "_id". Example: ids 3 and 8 give "3,8,", the
	 * trailing comma is removed and the clause becomes "_id in (3,8)".
	 */
	private String buildIdWhereClause(List<RecordInfo> list, boolean isNative) {
		if (list == null || list.size() == 0) {
			return null;
		}

		StringBuilder where = new StringBuilder();
		String key = null;
		if (isNative) {
			key = "id";
		} else {
			key = "_id";
		}
		for (RecordInfo info : list) {
			where.append(info.getId() + ",");
		}
		if (where.length() != 0) {
			where = where.deleteCharAt(where.length() - 1);
			where = where.insert(0, key + " in (");
			where.append(")");
		}

		return where.toString();
	}

	
	
	/**
	 * Both the trimmed URL and the trimmed title must match, and each must be non-empty; two
	 * records titled "News" with empty URLs are not the same.
	 */
	private boolean isSameRecord(RecordInfo left, RecordInfo right) {
		if (left == null || right == null) {
			return false;
		}
		String leftUrl = left.getUrl().trim();
		String rightUrl = right.getUrl().trim();
		String leftTitle = left.getTitle().trim();
		String righTitle = right.getTitle().trim();
		boolean isUrlEquals = (!TextUtils.isEmpty(leftUrl) && leftUrl
				.equals(rightUrl));
		boolean isTitleEquals = (!TextUtils.isEmpty(leftTitle) && leftTitle
				.equals(righTitle));

		return isUrlEquals && isTitleEquals;
	}

}
