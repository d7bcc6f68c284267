/*
 * Handles choices from an item's action menu. Data must be the RecordInfo the menu belongs to, and
 * menuId picks the action: 3 edits a folder or deletes a bookmark, 1 broadcasts the bookmark URL
 * to be opened and shows a toast, and 2 edits the bookmark.
 */
package app.browser.listeners2;

import android.content.Intent;

import com.lornelio.browser.fragment.FavoriteFragment;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.device2.ToastHelper;
import app.ui.dialog.ActionMenu;

public class FavoriteMenuActionListener implements ActionMenu.ActionListener {
    public final FavoriteFragment fragment;

    public FavoriteMenuActionListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuAction(int menuId, Object data) {
        if (data == null) {
            return;
        }
        // Null data, or data that is not a RecordInfo, ends the call; a failed cast is caught and
        // its stack trace is printed.
        RecordInfo recordInfo = null;
        try {
            recordInfo = (RecordInfo) data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recordInfo == null) {
            return;
        }
        switch (menuId) {
            case 3: {
                if (recordInfo.getType() == RecordInfo.TYPE_FOLDER) {
                    FavoriteFragment.editFolder(fragment, recordInfo);
                } else if (recordInfo.getType() == RecordInfo.TYPE_BOOKMARK) {
                    FavoriteFragment.confirmDelete(fragment, recordInfo);
                }
                break;
            }
            case 1: {
                if (recordInfo.getType() == RecordInfo.TYPE_FOLDER) {
                    // Folders have no URL to open, so menu id 1 ignores them.
                    return;
                }
                String url = recordInfo.getUrl();
                Intent intent = new Intent();
                intent.setAction("open_url_from_bookmark");
                intent.putExtra("extra.url", url);
                // The broadcast carries the action open_url_from_bookmark with the URL under
                // extra.url, and it needs the fragment to be attached to an activity.
                fragment.getActivity().sendBroadcast(intent);
                ToastHelper.getInstance().show(fragment.getActivity(), R.string.r7);
                break;
            }
            case 2:
                FavoriteFragment.editBookmark(fragment, recordInfo);
                break;
            default:
                break;
        }
    }
}
