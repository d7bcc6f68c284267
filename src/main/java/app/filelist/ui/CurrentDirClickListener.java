/*
 * Moves the owning FileBrowser up one level on each click by navigating to the parent path of its
 * current directory.
 */
package app.filelist.ui;

import android.view.View;

public class CurrentDirClickListener implements View.OnClickListener{

	public final FileBrowser owner;

	public CurrentDirClickListener(FileBrowser browser) {
		owner = browser;
	}

	@Override
	public void onClick(View view) {

		String dir = owner.getParentPath(owner.getCurrentDir());
		owner.navigateTo(dir, true);
	}

}
