package app.ui.dialog;

import android.content.DialogInterface;
import android.os.Message;

import app.device2.OnItemActionListener;
import app.browser.ui.BrowserTab;

import app.common.log.Logger;

public final class CreateWindowClickListener implements DialogInterface.OnClickListener {

    public final OnItemActionListener host;
    public final BrowserTab tab;
    public final boolean isUserGesture;
    public final Message message;

    public CreateWindowClickListener(OnItemActionListener host, BrowserTab tab, boolean isUserGesture, Message resultMsg) {
        this.host = host;
        this.tab = tab;
        this.isUserGesture = isUserGesture;
        this.message = resultMsg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends the create-window action, the gesture flag and true. message must be non-null for
        // the log line, and the active ConfirmDialog is cleared after dismissing.
        host.onAction(65798147, tab, isUserGesture, true, message);
        Logger.log("creatCreatWindowDialog", "Message:" + message.toString());
        dialog.dismiss();
        ConfirmDialog.setActive(null);
    }
}
