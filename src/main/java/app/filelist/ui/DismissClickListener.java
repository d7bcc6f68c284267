/*
 * Cancel button of the delete confirmation: it closes the ActionDialog2 it was built with.
 */
package app.filelist.ui;

import android.content.DialogInterface;

import app.ui.dialog.ActionDialog2;

public class DismissClickListener implements DialogInterface.OnClickListener{

	public final FileMenuListener menu;
	public final ActionDialog2 dialog;

	public DismissClickListener(FileMenuListener fileMenuListener, ActionDialog2 dialog) {
		this.menu = fileMenuListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter named dialog hides the field, so this.dialog is needed here.
		this.dialog.dismiss();
	}

}
