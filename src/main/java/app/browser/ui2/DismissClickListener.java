/*
 * Closes the dialog held by the owning DownloadHelper, fetched through getDialog, not the dialog
 * passed to onClick.
 */
package app.browser.ui2;

import android.content.DialogInterface;

import app.browser.util.DownloadHelper;

public class DismissClickListener implements DialogInterface.OnClickListener {

	public DismissClickListener(DownloadHelper owner) {
		this.owner = owner;
	}

	public final DownloadHelper owner;

	@Override
	public void onClick(DialogInterface dialog,
	                    int which) {
		DownloadHelper.getDialog(owner).dismiss();
	}

}
