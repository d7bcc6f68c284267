/*
 * Runs when the delete confirmation is accepted: it closes the dialog, then deletes the browser's
 * selected entry through deleteEntry. If the file is already gone, it shows a toast and posts a
 * refresh to the browser's handler instead.
 */
package app.filelist.ui;

import android.content.DialogInterface;
import android.os.Message;

import com.quqi.browser.R;

import app.device2.ToastHelper;
import app.ui.dialog.ActionDialog2;

import java.io.File;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
	public final FileMenuListener menu;
    public final ActionDialog2 dialog;
    
    public DeleteConfirmListener(FileMenuListener menu, ActionDialog2 dialog) {
    	this.menu = menu;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        File file = new File(menu.owner.owner.selectedEntry.path);
        if(!file.exists()){
        	ToastHelper.getInstance().show(FileBrowser.getContext(menu.owner.owner), R.string.pv);
        	//更新UI
			Message schMsg=FileBrowser.getHandler(menu.owner.owner).obtainMessage();  
			// In FileListHandler, what 13 reloads the current directory, and arg1 12 then restores
			// the first visible position.
			schMsg.what=13;  
			schMsg.arg1=12;
			FileBrowser.getHandler(menu.owner.owner).sendMessage(schMsg);
        }else{
        	menu.owner.owner.deleteEntry(menu.owner.owner.selectedEntry.path);
        }
    }
}
