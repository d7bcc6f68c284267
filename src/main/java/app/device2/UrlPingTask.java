/*
 * AsyncTask holding a URL given at construction; its background step returns null.
 */
package app.device2;

import android.os.AsyncTask;

public final class UrlPingTask extends AsyncTask<Void, Void, Void> {
    public final String url;

    public UrlPingTask(String url) {
        super();
        this.url = url;
    }

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }
}
