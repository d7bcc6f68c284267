/*
 * A tap stores the tapped entry as the browser's selection and hands its position to a
 * PositionTask, which runs on a Timer thread.
 */
package app.filelist.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Timer;
import java.util.TimerTask;

public class FileItemClickListener implements AdapterView.OnItemClickListener {

	public final FileBrowser owner;

	public FileItemClickListener(FileBrowser fileBrowser) {
		this.owner = fileBrowser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		owner.selectedEntry = (FileListAdapter.FileEntry) owner.getEntries().get(pos);
		final Timer timer = new Timer();
		timer.schedule(owner.new PositionTask(pos), 0);
		// This second zero-delay task cancels the Timer so its thread stops; cancel does not
		// interrupt a task that is already running.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
			}
		}, 0);

	}
	
}
