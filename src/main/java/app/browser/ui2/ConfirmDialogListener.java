/*
 * Dialog button listener that holds every argument of a pending download. When clicked, it
 * dismisses the dialog and calls the owner's confirmDownload again with those same values plus
 * true as the last argument. The button index is ignored, so any button it is attached to makes
 * the same call.
 */
package app.browser.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.util.DownloadHelper;
import app.device2.OnItemActionListener;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {

	public ConfirmDialogListener(DownloadHelper owner, Activity activity, OnItemActionListener callback, String url, String title, String dir, String mimeType, boolean flag, long size) {
		this.owner = owner;
		this.activity = activity;
		this.callback = callback;
		this.url = url;
		this.title = title;
		this.dir = dir;
		this.mimeType = mimeType;
		this.flag = flag;
		this.size = size;
	}

	public final DownloadHelper owner;
	public final Activity activity;
	public final OnItemActionListener callback;
	public final String url;
	public final String title;
	public final String dir;
	public final String mimeType;
	public final boolean flag;
	public final long size;

	@Override
	public void onClick(DialogInterface dialog,
	                         int which) {
		dialog.dismiss();
		owner.confirmDownload(activity, callback, url, title, dir, mimeType, flag, size, true);
	}

}
