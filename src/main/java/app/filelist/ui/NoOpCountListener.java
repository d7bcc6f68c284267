/*
 * A FileListAdapter.FileListener that ignores every count it receives.
 */
package app.filelist.ui;

public class NoOpCountListener implements FileListAdapter.FileListener {
	
	public final FileBrowser owner;

	public NoOpCountListener(FileBrowser fileBrowser) {
		this.owner = fileBrowser;
	}

	@Override
	public void onCount(int count) {
	}

}
