/*
 * Dialog button listener that captures a download's URL, title and target directory; on click it
 * dismisses the dialog, then passes those values with the stored activity to the owner's
 * saveDownload.
 */
package app.browser.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.util.DownloadHelper;

public class ClickDispatchListener implements DialogInterface.OnClickListener {

	public ClickDispatchListener(DownloadHelper owner, Activity activity, String url, String title, String dir) {
		this.owner = owner;
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.dir = dir;
	}

	public final DownloadHelper owner;
	public final Activity activity;
	public final String url;
	public final String title;
	public final String dir;

	/**
	 * Dismisses before saving.
	 */
	@Override
	public void onClick(DialogInterface dialog,
	                    int which) {
		dialog.dismiss();
		owner.saveDownload(activity, url, title,dir);
	}

}
