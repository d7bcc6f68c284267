/*
 * Runnable that restores the favorites edit toolbar after a load. It turns the edit UI on, sets
 * the select-all label or disables it, then recomputes confirm and 'more' from the adapter's
 * checked items.
 */
package app.browser.listeners2;

import com.lornelio.browser.fragment.FavoriteFragment;

public class FavoriteLoadCompleteTask implements Runnable {
    public final FavoriteFragment fragment;

    public FavoriteLoadCompleteTask(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FavoriteFragment.setEditUi(fragment, true);
        // Select-all is usable only when the list is not empty and canEditPrivacy is false;
        // otherwise it is disabled at half alpha.
        if (FavoriteFragment.getAdapter(fragment).getCount() != 0 && !FavoriteFragment.canEditPrivacy(fragment)) {
            FavoriteFragment.setSelectAllState(fragment, !FavoriteFragment.getAdapter(fragment).areAllChecked());
        } else {
            //当前为空文件或者为隐私文件夹，不可编辑
            FavoriteFragment.getSelectAllText(fragment).setEnabled(false);
            FavoriteFragment.getSelectAllText(fragment).setAlpha(0.5f);
        }

        FavoriteFragment.getSelectAllText(fragment).setBackgroundDrawable(null);
        // setEditUi is called a second time, now with whether any item can be selected, which
        // replaces the true set at the start.
        FavoriteFragment.setEditUi(fragment, FavoriteFragment.getAdapter(fragment).hasSelectableItems());
        if (FavoriteFragment.getAdapter(fragment).hasCheckedRootItems()) {
            // When items are checked, confirm is disabled in the root folder if all items or all
            // type-one items are checked, and enabled otherwise; 'more' is enabled in either case.
            if ((FavoriteFragment.getAdapter(fragment).areAllChecked() && FavoriteFragment.isRootFolder(fragment))||(FavoriteFragment.getAdapter(fragment).hasTypeOneAllChecked() && FavoriteFragment.isRootFolder(fragment))) {
                FavoriteFragment.getConfirmText(fragment).setEnabled(false);
                FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
            } else {
                FavoriteFragment.getConfirmText(fragment).setEnabled(true);
                FavoriteFragment.getConfirmText(fragment).setAlpha(1.0f);
            }
            FavoriteFragment.getMoreText(fragment).setEnabled(true);
            FavoriteFragment.getMoreText(fragment).setAlpha(1.0f);
            FavoriteFragment.getConfirmText(fragment).setAlpha(1.0f);
        } else {
            FavoriteFragment.getConfirmText(fragment).setAlpha(0.5f);
            FavoriteFragment.getConfirmText(fragment).setEnabled(false);
            FavoriteFragment.getMoreText(fragment).setEnabled(false);
            FavoriteFragment.getMoreText(fragment).setAlpha(0.5f);
        }
    }
}
