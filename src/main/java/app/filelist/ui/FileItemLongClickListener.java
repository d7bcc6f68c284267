/*
 * A long press selects the pressed entry and, if that entry is selectable, shows an action menu
 * anchored on the pressed row. The menu is built once, stored on the browser and reused by later
 * long presses.
 */
package app.filelist.ui;

import android.view.View;
import android.widget.AdapterView;

import com.quqi.browser.R;

import app.ui.dialog.ActionMenu;

public class FileItemLongClickListener implements AdapterView.OnItemLongClickListener{

	public final FileBrowser owner;

	public FileItemLongClickListener(FileBrowser fileBrowser) {
		this.owner = fileBrowser;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

		owner.selectedEntry = (FileListAdapter.FileEntry) owner.getEntries().get(pos);
		if (!owner.selectedEntry.isSelectable()) {
			// Returning false leaves the press unconsumed, and no menu is shown.
			return false;
		}
		if (FileBrowser.getActionMenu(owner) == null) {
			FileBrowser.setActionMenu(owner, new ActionMenu(FileBrowser.getContext(owner)));
			// These ids are the cases FileMenuListener switches on: 66650115 opens, 66650113
			// deletes, 66650114 renames.
			FileBrowser.getActionMenu(owner).addItem(R.string.me, 66650115);
			FileBrowser.getActionMenu(owner).addItem(R.string.m0, 66650113);
			FileBrowser.getActionMenu(owner).addItem(R.string.mf, 66650114);
			FileBrowser.getActionMenu(owner).setActionListener(new FileMenuListener(this));
		}
		FileBrowser.getActionMenu(owner).showAt(view);
		// Returns true once the menu is shown, so the long press is reported as consumed.
		return true;
	}

}
