package app.filelist.ui;

import android.view.View;

public class CurrentDirClickListener implements View.OnClickListener{

	public final FileBrowser owner;

	public CurrentDirClickListener(FileBrowser self) {
		owner = self;
	}

	@Override
	public void onClick(View self) {

		// Moves one level up, to the parent of the current directory.
		String dir = owner.getParentPath(owner.getCurrentDir());
		owner.navigateTo(dir, true);
	}

}
