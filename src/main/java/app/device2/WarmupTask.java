/*
 * AsyncTask whose background step returns null.
 */
package app.device2;

import android.os.AsyncTask;

public final class WarmupTask extends AsyncTask<Void, Void, Void> {

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }
}
