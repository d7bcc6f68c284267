package app.browser.listeners2;

import android.view.View;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.browser.core.AnalyticsTracker;
import app.user.AccountSession;
import browser.store.BookmarkDao;

/**
 * Handles the edit bar buttons, chosen by view id.
 */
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
                boolean isSelectAll = FavoriteFragment.isSelectAllLabelOf(fragment);
                FavoriteFragment.getAdapter(fragment).selectAll(isSelectAll);
                FavoriteFragment.getAdapter(fragment).notifyDataSetChanged();

                FavoriteFragment.getSelectAllTextView(fragment).setEnabled(true);

                FavoriteFragment.getMoreText(fragment).setEnabled(FavoriteFragment.getAdapter(fragment).hasSelection());
                FavoriteFragment.getMoreText(fragment).setAlpha(FavoriteFragment.getAdapter(fragment).hasSelection() ? 1.0f : 0.5f);

                //全选/取消全选 点击之后更新标签
                FavoriteFragment.setEditUiOf(fragment, FavoriteFragment.getAdapter(fragment).shouldShowEditUi());

                //全选的UI状态取反
                FavoriteFragment.setSelectAllStateOf(fragment, !isSelectAll);
                // With privacy locked at root, privacy items are dropped from the selection before
                // confirm's state is computed.
                if (FavoriteFragment.isRootFolderOf(fragment) && BookmarkDao.isPrivacyLocked()) {
                    if (FavoriteFragment.getAdapter(fragment) != null) {
                        FavoriteFragment.getAdapter(fragment).clearPrivacySelection();
                    }
                }
                // At root, confirm needs canMoveSelection, a selection and no privacy item.
                // Elsewhere a selection is enough.
                if (FavoriteFragment.isRootFolderOf(fragment)) {
                    if (!FavoriteFragment.getAdapter(fragment).canMoveSelection()) {
                        FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                        FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                    } else {
                        boolean canClick = FavoriteFragment.getAdapter(fragment).hasSelection() && !FavoriteFragment.getAdapter(fragment).isPrivacySelected();
                        if (canClick) {
                            FavoriteFragment.getConfirmText(fragment).setEnabled(true);
                            FavoriteFragment.getConfirmText(fragment).setAlpha(1.0f);
                        } else {
                            FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
                        }
                    }
                } else {
                    boolean enable = FavoriteFragment.getAdapter(fragment).hasSelection();
                    FavoriteFragment.getConfirmText(fragment).setAlpha(enable ? 1.0f : 0.5f);
                    FavoriteFragment.getConfirmText(fragment).setEnabled(enable);
                }
                // This check runs last, so a privacy folder always leaves confirm disabled.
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
                FavoriteFragment.moveSelectedOf(fragment);
                AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_move");
            }
            break;
            case R.id.ju:
            case R.id.jt: {
                //删除确定标签
                Integer flag = (Integer) FavoriteFragment.getMoreText(fragment).getTag();
                if (flag == null) {
                    flag = 4;
                }
                //删除
                if (flag == 4) {
                    // Delete is ignored while the more text is disabled, which the code above ties
                    // to having no selection.
                    if (!FavoriteFragment.getMoreText(fragment).isEnabled()) {
                        return;
                    }
                    FavoriteFragment.showDeleteConfirmOf(fragment);
                    AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_delete");
                } else if (flag == 3) {
                    // 添加
                    RecordInfo recordInfo = new RecordInfo();
                    // The new record goes under the folder at the stack top. Type 1 is the type
                    // the menu listener edits with editFolderOf.
                    recordInfo.setParent(FavoriteFragment.getNavigationStack(fragment).peek().getId());
                    recordInfo.setType(1);
                    recordInfo.setParentTitle(FavoriteFragment.getFolderTitleOf(fragment, recordInfo, false));
                    FavoriteFragment.showRecordDetailOf(fragment, recordInfo);
                    AnalyticsTracker.trackEvent(fragment.getActivity(), "click_collection_newfolder");
                }
            }
            break;
            case R.id.aa5: {
                // A valid, bound session opens sync. A valid but unbound one refreshes user info,
                // and no session starts login. The user info listener is set before either
                // request.
                if (AccountSession.getInstance(fragment.getActivity()).isSessionValid()) {
                    if (AccountSession.getInstance(fragment.getActivity()).isBound()) {
                        FavoriteFragment.showSyncDialogOf(fragment);
                    } else {
                        AccountSession.getInstance(fragment.getActivity()).setUserInfoListener(FavoriteFragment.getUserInfoListener(fragment));
                        AccountSession.getInstance(fragment.getActivity()).refreshUserInfo();
                    }
                } else {
                    AccountSession.getInstance(fragment.getActivity()).setUserInfoListener(FavoriteFragment.getUserInfoListener(fragment));
                    AccountSession.getInstance(fragment.getActivity()).startLogin();
                }
            }
            break;
            default:
                break;
        }
    }
}
