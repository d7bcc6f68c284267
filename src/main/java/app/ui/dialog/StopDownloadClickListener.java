/*
 * Stops DownloadService through the held context, then passes the clicked dialog and the
 * DialogArgs values to ConfirmDialog.confirm, as DialogCallbackListener does.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.lornelio.browser.download.DownloadService;

public class StopDownloadClickListener implements DialogInterface.OnClickListener {

    public final DialogArgs holder;

    public StopDownloadClickListener(DialogArgs holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stopping a service that is not running has no effect, so confirm still runs.
        holder.context.stopService(new Intent(holder.context, DownloadService.class));
        ConfirmDialog.confirm(holder.context, holder.settings, holder.listener, dialog);
    }

}
