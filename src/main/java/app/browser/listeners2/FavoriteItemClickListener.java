/*
 * Handles taps on favorites list rows. In edit mode, the row id compared with the position tells
 * which part of the row was hit. An id one past the position leaves edit mode and opens the folder
 * dialog for that row after 100 ms. An id two past it recomputes the select-all state and which
 * buttons are enabled. Outside edit mode, a bookmark opens its URL through a shortcut intent, and
 * a folder is pushed on the navigation stack and queried.
 */
package app.browser.listeners2;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.device2.ToastHelper;
import browser.store.BookmarkDao;

public class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    public final FavoriteFragment fragment;

    public FavoriteItemClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (FavoriteFragment.getAdapter(fragment).isEditMode()) {
            // Example: position 4 with id 5 takes this branch and id 6 takes the next one; any
            // other id does nothing in edit mode.
            if (id == position + 1) {
                fragment.exitEditMode();
                // The dialog is posted 100 ms later on the fragment's handler, so exitEditMode has
                // run first; DelayedItemAction reads the item by its position only when it runs.
                fragment.handler.postDelayed(new DelayedItemAction(this, position), 100);
            } else if (id == position + 2) {
                // Rows of type TYPE_PC_FOLDER take no part in selection, so nothing is updated for
                // them.
                if (FavoriteFragment.getAdapter(fragment).getItem(position).getType() == RecordInfo.TYPE_PC_FOLDER) {
                    //勾选不可点击的推荐收藏夹
                    return;
                }
                //全选
                FavoriteFragment.setSelectAllState(fragment, !FavoriteFragment.getAdapter(fragment).areAllChecked());
                // Confirm follows the same root and non-root rules as the toolbar select-all
                // handler, with canClick written straight into enabled and alpha.
                if (FavoriteFragment.isRootFolder(fragment)) {
                    if (!FavoriteFragment.getAdapter(fragment).hasRootType1Item()) {
                        FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                    } else {
                        boolean canClick = FavoriteFragment.getAdapter(fragment).hasCheckedRootItems() && !FavoriteFragment.getAdapter(fragment).hasTypeOneAllChecked();
                        FavoriteFragment.getConfirmText(fragment).setEnabled(canClick);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(canClick ? 1.0f : 0.5f);
                    }
                } else {
                    boolean enable = FavoriteFragment.getAdapter(fragment).hasCheckedRootItems();
                    FavoriteFragment.getConfirmText(fragment).setEnabled(enable);
                    FavoriteFragment.getConfirmText(fragment).setAlpha(enable ? 1.0f : 0.5f);
                }

                // 'More' is enabled only while some root item is checked.
                FavoriteFragment.getMoreText(fragment).setEnabled(FavoriteFragment.getAdapter(fragment).hasCheckedRootItems());
                FavoriteFragment.getMoreText(fragment).setAlpha(FavoriteFragment.getAdapter(fragment).hasCheckedRootItems() ? 1.0f : 0.5f);

                //全选/取消全选 点击之后更新标签
                FavoriteFragment.setEditUi(fragment, FavoriteFragment.getAdapter(fragment).hasSelectableItems());

                // A privacy folder on top of the stack forces confirm off, after the rules above.
                if (!FavoriteFragment.getNavigationStack(fragment).isEmpty()) {
                    if (BookmarkDao.isPrivacyFolder(FavoriteFragment.getNavigationStack(fragment).peek(), fragment.getActivity())) {
                        FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                    }
                }
            }
        } else {
            RecordInfo recordInfo = FavoriteFragment.getAdapter(fragment).getItem(position);
            int type = FavoriteFragment.getAdapter(fragment).getItem(position).getType();
            if (type == RecordInfo.TYPE_BOOKMARK) {
                // 前往书签
                String url = recordInfo.getUrl();
                // Bookmarks with an empty URL are ignored.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (TextUtils.isEmpty(scheme)) {
                    url = "http://" + url;
                } else {
                    boolean valid = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                            || "file".equalsIgnoreCase(scheme);
                    if (!valid) {
                        ToastHelper.getInstance().show(fragment.getActivity(), R.string.a9s);
                        return;
                    }
                }
                Intent shortcutIntent = new Intent("com.lornelio.browser.action.SHORTCUT",
                        Uri.parse(url));
                shortcutIntent.putExtra("link_from", 1);
                fragment.startActivity(shortcutIntent);
                AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_bookmark");
            } else {
                // 显示文件夹
                int folderId = recordInfo.getId();
                // The folder is pushed before it is queried, so the top of the stack is the folder
                // being shown; other handlers peek this stack to find the current folder.
                FavoriteFragment.getNavigationStack(fragment).push(recordInfo);
                FavoriteFragment.queryFolder(fragment, folderId);
                AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_folder");
                // Privacy folders get a second tracked event in addition to the folder event.
                if (BookmarkDao.isPrivacyFolder(recordInfo, fragment.getContext())) {
                    AnalyticsTracker.trackEvent(fragment.getContext(), "click_collection_folder_privacy");
                }

            }
        }
    }
}
