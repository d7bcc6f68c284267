/*
 * Advances FileListView's auto scroll by one step per message. Each step moves the highlight off
 * the target row, moves the target one position in the current direction, highlights the new row
 * and scrolls to it. The target position, direction, scrolling flag, scroll method and offset all
 * live on the FileListView and are reached through its static accessors. When either end of the
 * list is reached, the scrolling flag is cleared and queued messages are dropped.
 */
package app.filelist.ui;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.file.FileListView;
import com.quqi.browser.R;

import java.lang.reflect.InvocationTargetException;

/**
 * 列表自动滚动任务：逐项移动并高亮当前项
 *
 */
public class FileListScrollHandler extends Handler {

	public final FileListView listView;

	public FileListScrollHandler(FileListView fileListView) {
		this.listView = fileListView;
	}

	@Override
	public void handleMessage(Message msg) {
	    
	    // A message that arrives after scrolling has ended does nothing.
	    if (!FileListView.isScrolling(listView)) {
	        return;
	    }
	    
		// 获得当前的View
		FileListView.setTargetChild(listView, listView.getChildAt(FileListView.getTargetPosition(listView) - listView.getFirstVisiblePosition()));

		// 取消当前高亮
		if (FileListView.getTargetChild(listView) != null) {
			// getChildAt indexes only the rows on screen, so the target's position minus the first
			// visible position picks its row; a target that is off screen gives null and is
			// skipped.
			FileListView.getTargetChild(listView).setBackgroundDrawable(null);
		}

		if (FileListView.isScrollingDown(listView)) {
			// Moving down continues while the target is below getCount(); after that the target is
			// set to the stored last position and scrolling ends.
			if (FileListView.getTargetPosition(listView) < listView.getCount()) {
				FileListView.moveDown(listView);
			} else {
				FileListView.setTargetPosition(listView, FileListView.getLastPosition(listView));
				FileListView.setScrolling(listView, false);
			}
		} else {
			if (FileListView.getTargetPosition(listView) > 0) {
				// Moving up stops at position 0, where scrolling ends.
				FileListView.moveUp(listView);
			} else {
				FileListView.setTargetPosition(listView, 0);
				FileListView.setScrolling(listView, false);
			}
		}

		// 设置当前View高亮
		FileListView.setTargetChild(listView, listView.getChildAt(FileListView.getTargetPosition(listView) - listView.getFirstVisiblePosition()));
		if (FileListView.getTargetChild(listView) != null) {
			FileListView.getTargetChild(listView).setBackgroundResource(R.drawable.oq);
		}

		// 滑动列表使要滑动的View显示出来
		if (FileListView.hasScrollMethod(listView) && FileListView.getScrollMethod(listView) != null) {
			try {
				// Any reflection failure clears the stored scroll method, so every later step goes
				// straight to setSelectionFromTop with the stored offset.
				FileListView.getScrollMethod(listView).invoke(listView, FileListView.getTargetPosition(listView));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				FileListView.setScrollMethod(listView, null);
				listView.setSelectionFromTop(FileListView.getTargetPosition(listView), FileListView.getScrollOffset(listView));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				FileListView.setScrollMethod(listView, null);
				listView.setSelectionFromTop(FileListView.getTargetPosition(listView), FileListView.getScrollOffset(listView));
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				FileListView.setScrollMethod(listView, null);
				listView.setSelectionFromTop(FileListView.getTargetPosition(listView), FileListView.getScrollOffset(listView));
			}
		} else {
			listView.setSelectionFromTop(FileListView.getTargetPosition(listView), FileListView.getScrollOffset(listView));
		}

		if (!FileListView.isScrolling(listView)) {
			// Drops the queued what-0 messages on the list's scrollHandler once scrolling has
			// ended.
			listView.scrollHandler.removeMessages(0);
		}

	}

}
