/*
 * Carries out the item picked in the long-press menu on the browser's selected entry: 66650114
 * opens a rename dialog, 66650113 a delete confirmation, and 66650115 opens the file. The dialogs
 * pass the real work to RenameConfirmListener and DeleteConfirmListener, which reach the browser
 * through owner.owner. Opening first checks that the file still exists. If it does not, a toast is
 * shown and the list is reloaded with its scroll position kept.
 */
package app.filelist.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quqi.browser.R;

import app.device2.ToastHelper;
import app.ui.dialog.ActionDialog2;
import app.ui.dialog.ActionMenu;

import java.io.File;

public class FileMenuListener implements ActionMenu.ActionListener {
    
    public final FileItemLongClickListener owner;

    public FileMenuListener(FileItemLongClickListener listener) {
        owner = listener;
    }
    
    @Override
    public void onMenuAction(int action, Object extra) {
        switch(action) {
            case 66650114 : {
                final ActionDialog2 dialog = new ActionDialog2(FileBrowser.getContext(owner.owner));

                dialog.setTitle(R.string.mf);

                LayoutInflater factory = dialog.getLayoutInflater();
                View view = factory.inflate(R.layout.cc, null);

                final EditText nameInput = (EditText) view.findViewById(R.id.is);
                // The input starts with the current name; RenameConfirmListener just closes the
                // dialog when the resulting path is unchanged.
                nameInput.setText(owner.owner.selectedEntry.name);

                dialog.setCustomView(view);
                dialog.setNegativeButtonText(R.string.ha);
                dialog.setPositiveButton(R.string.wa, new RenameConfirmListener(this, dialog, nameInput));
                dialog.show();
                break;
            }
            case 66650113 : {
            	ActionDialog2 dialog = new ActionDialog2(FileBrowser.getContext(owner.owner));
                dialog.setTitle(R.string.l_);
                String itemName = owner.owner.selectedEntry.name;
                // The entry's name is placed into the format argument of the confirmation text.
                String subTitle = FileBrowser.getContext(owner.owner).getString(R.string.m3, itemName);
                dialog.setMessage(subTitle);
                dialog.setNegativeButton(R.string.ha, new DismissClickListener(this, dialog));
                dialog.setPositiveButton(R.string.wa, new DeleteConfirmListener(this, dialog));
                dialog.show();
                break;
            }
            case 66650115 : {
            	File file = new File(owner.owner.selectedEntry.path);
		      	if(!file.exists()){
		        	ToastHelper.getInstance().show(FileBrowser.getContext(owner.owner), R.string.pv);
		        	//更新UI
					Message schMsg=FileBrowser.getHandler(owner.owner).obtainMessage();  
					// FileListHandler treats what 13 as a reload, and arg1 12 as a request to
					// restore the first visible position afterwards.
					schMsg.what=13;  
					schMsg.arg1=12;
					FileBrowser.getHandler(owner.owner).sendMessage(schMsg);
		        }else{
		        	// This is the last case, so no break is needed.
		        	FileBrowser.openFile(FileBrowser.getContext(owner.owner), owner.owner.selectedEntry.path);
		        }
            }
        }
    }
}
