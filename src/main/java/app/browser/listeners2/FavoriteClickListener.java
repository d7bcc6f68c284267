/*
 * Handles clicks on the favorites toolbar by view id. One id toggles select-all and recomputes
 * which buttons are enabled, one moves the checked items, and two ids share a delete or new-folder
 * handler chosen by the tag on the 'more' text. One more id starts login or binding before the
 * sync dialog opens. Enabled buttons are drawn at alpha 1.0 and disabled ones at 0.5.
 */
package app.browser.listeners2;

import android.view.View;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.user.AccountSession;
import browser.store.BookmarkDao;

public class FavoriteClickListener implements View.OnClickListener {
    public final FavoriteFragment fragment;

    public FavoriteClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.ji: {
                //全选标签
                boolean isSelectAll = FavoriteFragment.isSelectAllLabel(fragment);
                // The label state read just above is passed to setAllSelectable, and its negation
                // becomes the new select-all state below, so the label flips on each click.
                FavoriteFragment.getAdapter(fragment).setAllSelectable(isSelectAll);
                FavoriteFragment.getAdapter(fragment).notifyDataSetChanged();

                FavoriteFragment.getSelectAllText(fragment).setEnabled(true);

                // 'More' is enabled and fully opaque only while the adapter reports checked root
                // items.
                FavoriteFragment.getMoreText(fragment).setEnabled(FavoriteFragment.getAdapter(fragment).hasCheckedRootItems());
                FavoriteFragment.getMoreText(fragment).setAlpha(FavoriteFragment.getAdapter(fragment).hasCheckedRootItems() ? 1.0f : 0.5f);

                //全选/取消全选 点击之后更新标签
                FavoriteFragment.setEditUi(fragment, FavoriteFragment.getAdapter(fragment).hasSelectableItems());

                //全选的UI状态取反
                FavoriteFragment.setSelectAllState(fragment, !isSelectAll);
                // uncheckFirstIfAdded runs after the toggle and before the confirm checks, so
                // those checks see its result.
                if (FavoriteFragment.isRootFolder(fragment) && BookmarkDao.isPrivacyLocked()) {
                    if (FavoriteFragment.getAdapter(fragment) != null) {
                        FavoriteFragment.getAdapter(fragment).uncheckFirstIfAdded();
                    }
                }
                // In the root folder, confirm is off when there is no type-1 root item; otherwise
                // it is on only when root items are checked but the type-one items are not all
                // checked. Outside the root it follows the checked root items. Example: in the
                // root, with a type-1 item present, two items checked and type-one items not all
                // checked, confirm is enabled at 1.0.
                if (FavoriteFragment.isRootFolder(fragment)) {
                    if (!FavoriteFragment.getAdapter(fragment).hasRootType1Item()) {
                        FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                    } else {
                        boolean canClick = FavoriteFragment.getAdapter(fragment).hasCheckedRootItems() && !FavoriteFragment.getAdapter(fragment).hasTypeOneAllChecked();
                        if (canClick) {
                            FavoriteFragment.getConfirmText(fragment).setEnabled(true);
                            FavoriteFragment.getConfirmText(fragment).setAlpha(1.0f);
                        } else {
                            FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                            FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                        }
                    }
                } else {
                    boolean enable = FavoriteFragment.getAdapter(fragment).hasCheckedRootItems();
                    FavoriteFragment.getConfirmText(fragment).setAlpha(enable ? 1.0f : 0.5f);
                    FavoriteFragment.getConfirmText(fragment).setEnabled(enable);
                }
                // A privacy folder on top of the navigation stack turns confirm off, overriding
                // the rules above; the isEmpty check guards the peek.
                if (!FavoriteFragment.getNavigationStack(fragment).isEmpty()) {
                    if (BookmarkDao.isPrivacyFolder(FavoriteFragment.getNavigationStack(fragment).peek(), fragment.getActivity())) {
                        FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                    }
                }
                AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_selectall");
            }
            break;
            case R.id.jj: {
                //移动标签
                FavoriteFragment.moveSelected(fragment);
                AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_move");
            }
            break;
            // Both ids share this handler, and the tag on the 'more' text chooses the action: 4
            // deletes and 3 adds a new folder. A missing tag is read as 4, and any other value
            // does nothing.
            case R.id.ju:
            case R.id.jt: {
                //删除确定标签
                Integer flag = (Integer) FavoriteFragment.getMoreText(fragment).getTag();
                if (flag == null) {
                    flag = 4;
                }
                //删除
                if (flag == 4) {
                    // A click while 'more' is disabled returns before the delete confirmation is
                    // shown.
                    if (!FavoriteFragment.getMoreText(fragment).isEnabled()) {
                        return;
                    }
                    FavoriteFragment.showDeleteConfirm(fragment);
                    AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_delete");
                } else if (flag == 3) {
                    // 添加
                    RecordInfo recordInfo = new RecordInfo();
                    // The new folder's parent is the folder on top of the navigation stack, so
                    // this path needs a current folder on the stack.
                    recordInfo.setParent(FavoriteFragment.getNavigationStack(fragment).peek().getId());
                    recordInfo.setType(RecordInfo.TYPE_FOLDER);
                    recordInfo.setParentTitle(FavoriteFragment.getFolderTitle(fragment, recordInfo, false));
                    // The folder dialog names the new folder and adds it (RecordDetailDialog only
                    // shows a saved record).
                    FavoriteFragment.showFolderDialog(fragment, recordInfo);
                    AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_newfolder");
                }
            }
            break;
            case R.id.aa5: {
                // A valid and bound session opens the sync dialog at once. Otherwise the login
                // listener is set as the bind callback before refreshUserInfo (valid but unbound
                // session) or startLogin (no valid session), so the callback is in place when the
                // result arrives.
                if (AccountSession.getInstance(fragment.getActivity()).isSessionValid()) {
                    if (AccountSession.getInstance(fragment.getActivity()).isBound()) {
                        FavoriteFragment.showSyncDialog(fragment);
                    } else {
                        AccountSession.getInstance(fragment.getActivity()).setBindCallback(FavoriteFragment.getLoginListener(fragment));
                        AccountSession.getInstance(fragment.getActivity()).refreshUserInfo();
                    }
                } else {
                    AccountSession.getInstance(fragment.getActivity()).setBindCallback(FavoriteFragment.getLoginListener(fragment));
                    AccountSession.getInstance(fragment.getActivity()).startLogin();
                }
            }
            break;
            default:
                break;
        }
    }
}
