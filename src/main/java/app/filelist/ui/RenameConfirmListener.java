/*
 * Handles the rename dialog's confirm button: it checks the typed name, builds the target path in
 * the browser's current directory and renames through FileBrowser.renameEntry. Errors are shown as
 * toasts and keep the dialog open. The dialog closes on success, when the path is unchanged, or
 * when the source has vanished, which also triggers a reload of the list.
 */
package app.filelist.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.quqi.browser.R;

import app.device2.FileNames;
import app.device2.ToastHelper;
import app.ui.dialog.ActionDialog2;

import java.io.File;

public class RenameConfirmListener implements DialogInterface.OnClickListener {
	public final FileMenuListener menu;
    public final ActionDialog2 dialog;
    public final EditText nameInput;
    
    public RenameConfirmListener(FileMenuListener menu, ActionDialog2 dialog,
            EditText nameInput) {
        this.menu = menu;
        this.dialog = dialog;
        this.nameInput = nameInput;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The empty check runs before trimming, so a name of only spaces passes it and reaches
        // isInvalidFileName as an empty string.
        if (dialog != null && (nameInput.getText() == null || (nameInput.getText() != null && TextUtils.isEmpty(nameInput.getText().toString())))) {
    		ToastHelper.getInstance().show(FileBrowser.getContext(menu.owner.owner), R.string.lx);
    		return;
    	}
        String dirName = nameInput.getText().toString().trim();
        if(FileNames.isInvalidFileName(dirName)){
        	ToastHelper.getInstance().show(FileBrowser.getContext(menu.owner.owner), R.string.pq);
        	return;
        }
        // For example, current directory /sdcard/Download and name " a.txt " give
        // /sdcard/Download/a.txt. If that equals the old path, there is nothing to rename.
        String dirPath = menu.owner.owner.getCurrentDir() + "/" + dirName;
        if(dirPath.equals(menu.owner.owner.selectedEntry.path)){
        	dialog.dismiss();
        	return;
        }
      	File file = new File(dirPath);
      	File sourceFile = new File(menu.owner.owner.selectedEntry.path);
      	if(!sourceFile.exists()){
        	ToastHelper.getInstance().show(FileBrowser.getContext(menu.owner.owner), R.string.pv);
        	//更新UI
			Message schMsg=FileBrowser.getHandler(menu.owner.owner).obtainMessage();  
			schMsg.what=13;  
			schMsg.arg1=12;
			FileBrowser.getHandler(menu.owner.owner).sendMessage(schMsg);
        }else{
        	// An existing target is never overwritten; the toast is shown and the dialog stays
        	// open.
        	if(file.exists()){
	        	ToastHelper.getInstance().show(FileBrowser.getContext(menu.owner.owner), R.string.lz);
	        	return;
	        }
        	// A failed rename returns early, so the dialog is not dismissed.
        	if(!FileBrowser.renameEntry(menu.owner.owner, dirPath))return;
        }
        if(dialog!=null)dialog.dismiss();
    }
}
