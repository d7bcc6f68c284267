/*
 * When clicked, opens DownloadActivity with an explicit intent from the owning PanelHost's
 * activity; if no activity is available, the click is ignored.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;

import com.lornelio.browser.download.ui.DownloadActivity;

public class DownloadOpenClickListener implements View.OnClickListener {
    public final PanelHost owner;

    public DownloadOpenClickListener(PanelHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (PanelHost.getActivity(owner) != null) {
            PanelHost.getActivity(owner).startActivity(new Intent(PanelHost.getActivity(owner), DownloadActivity.class));
        }
    }
}
