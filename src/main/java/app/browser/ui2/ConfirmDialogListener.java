package app.browser.ui2;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.util.DownloadHelper;
import app.device2.OnItemActionListener;

public class ConfirmDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Arguments are stored under different names: mClickListener→item, source→path,
	 * currentPageUrl→mimeType, hoverMode→confirmed, currentTab→size.
	 */
	public ConfirmDialogListener(DownloadHelper owner, Activity activity, OnItemActionListener mClickListener, String url, String title, String source, String currentPageUrl, boolean hoverMode, long currentTab) {
		this.owner = owner;
		this.activity = activity;
		this.item = mClickListener;
		this.url = url;
		this.title = title;
		this.path = source;
		this.mimeType = currentPageUrl;
		this.confirmed = hoverMode;
		this.size = currentTab;
	}

	public final DownloadHelper owner;
	public final Activity activity;
	public final OnItemActionListener item;
	public final String url;
	public final String title;
	public final String path;
	public final String mimeType;
	public final boolean confirmed;
	public final long size;

	/**
	 * Always passes true as confirmDownload's final argument.
	 */
	@Override
	public void onClick(DialogInterface dialog,
	                         int which) {
		dialog.dismiss();
		owner.confirmDownload(activity, item, url, title, path, mimeType, confirmed, size, true);
	}

}
