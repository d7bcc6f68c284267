/*
 * Runs list requests for a FileBrowser on the handler's thread, chosen by msg.what: 12 and 13
 * reload and keep the scroll position, and 16 sets the sort mode from arg1.
 */
package app.filelist.ui;

import android.os.Handler;
import android.os.Message;

/**
 * FileBrowser Handler
 *
 */

public class FileListHandler extends Handler {
	public final FileBrowser owner;

	public FileListHandler(FileBrowser fileBrowser) {
		this.owner = fileBrowser;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 按需刷新列表并恢复位置
		case 12: {
			int index = FileBrowser.getListView(owner).getFirstVisiblePosition();

			// Reloads only when arg2 is 13; the saved position is restored in either case.
			if (msg.arg2 == 13) {
				owner.navigateTo(owner.getCurrentDir(), true);
			}
			FileBrowser.getListView(owner).setSelection(index);

			break;
		}

		// 刷新列表
		case 13: {
			int index = FileBrowser.getListView(owner).getFirstVisiblePosition();

			owner.navigateTo(owner.getCurrentDir(), true);
			
			if (msg.arg1 == 12) {
				FileBrowser.getListView(owner).setSelection(index);
			}

			break;
		}
		// 设置排序
		case 16: {
			FileBrowser.setSortMode(owner, msg.arg1);
			break;
		}
		default: {
			break;
		}
		}
	}

}
