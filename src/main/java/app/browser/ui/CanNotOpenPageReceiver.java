package app.browser.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelio.browser.view.CanNotOpenPageView;

/**
 * Hears connectivity changes while the error page is attached; once a network is connected it
 * asks the page for its delayed retry.
 */
public class CanNotOpenPageReceiver extends BroadcastReceiver {
    public final CanNotOpenPageView view;

    public CanNotOpenPageReceiver(CanNotOpenPageView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info != null && info.isConnected() && view.mHandler != null) {
            view.scheduleRefresh();
        }
    }
}
