/*
 * Handles taps in the favorites folder list in two modes. In move mode a tap only marks the tapped
 * folder as the checked one in the adapter. Otherwise the tap picks a destination and returns it
 * with SELECT_RESULT_CODE before finishing the activity. The result Intent holds the folder's
 * record, its level and, when an ignored folder exists, that folder's subtree depth.
 */
package app.browser.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornelio.browser.activity.MoveFavoritesActivity;
import com.lornelio.browser.model.RecordInfo;
import com.quqi.browser.R;

import app.browser.core.folder.FavoriteFolderItem;

/**
 * Item click listener for the folder list
 */
public class MoveFavoritesItemClickListener implements AdapterView.OnItemClickListener {
    public final MoveFavoritesActivity activity;
    
    public MoveFavoritesItemClickListener(MoveFavoritesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (MoveFavoritesActivity.isMoveMode(activity)) {
            FavoriteFolderItem item = MoveFavoritesActivity.getAdapter(activity).getItem(position);
            
            if (item != null) {
                // The root entry and any item without a record both map to id 0, so they share the
                // checked id.
                int selectFolder = "root".equals(item.getKey()) || item.getRecord() == null
                        ? 0 : item.getRecord().getId();
                MoveFavoritesActivity.getAdapter(activity).setDefaultCheckedId(selectFolder);
                MoveFavoritesActivity.getAdapter(activity).notifyDataSetChanged();
            }
            
        } else {
            // This mode reads the activity's folder list, not the adapter, so both must use the
            // same positions.
            FavoriteFolderItem item = MoveFavoritesActivity.getFolderList(activity).get(position);
            
            if (item != null) {
                RecordInfo info = item.getRecord();
                
                // Root gets a new record with id 0 and a title from a string resource. A non-root
                // item without a record passes a null info into the result.
                if (info == null && "root".equals(item.getKey())) {
                    info = new RecordInfo();
                    info.setId(0);
                    info.setTitle(activity.getString(R.string.oz));
                }
                
                int editedFolderLevel = -1;
                
                if (MoveFavoritesActivity.getIgnoredFolders(activity) != null
                        && MoveFavoritesActivity.getIgnoredFolders(activity).size() > 0) {
                    RecordInfo ignoreInfo = MoveFavoritesActivity.getIgnoredFolders(activity).get(0);
                    if (ignoreInfo != null) {
                        // Only the first ignored folder counts. For example, child level 5 and
                        // folder level 2 give 3. The value is put in the Intent only when it is
                        // not -1.
                        int deepLevel = MoveFavoritesActivity.childLevelOf(activity, ignoreInfo.getId());
                        int ignoreFolderLevel = MoveFavoritesActivity.folderLevelOf(activity, ignoreInfo.getId());
                        editedFolderLevel = deepLevel - ignoreFolderLevel;
                    }
                }
                
                Intent intent = new Intent();
                
                if (editedFolderLevel != -1) {
                    intent.putExtra("edited_folder_level", editedFolderLevel);
                }
                
                intent.putExtra("selected_folder_level", item.getLevel());
                intent.putExtra("result_key", info);
                activity.setResult(MoveFavoritesActivity.SELECT_RESULT_CODE, intent);
                activity.finish();
            }
        }
    }
}
