/*
 * Background task that, when started, asks the shared request helper to refresh the sign-in token,
 * but only if the client reports a logged-in user for the stored context. The thread name goes
 * straight to BackgroundTask.
 */
package app.uac;

import android.content.Context;
import app.uac.task.BackgroundTask;

public class UacBaseLauncher extends BackgroundTask {
    public final UacClient client;
    public final Context context;

    public UacBaseLauncher(UacClient client, String threadName, Context context) {
        super(threadName);
        this.client = client;
        this.context = context;
    }

    // Refreshes the token only while a user is signed in.
    @Override
    public void start() {
        if (client.isLoggedIn(context)) {
            UacRequestHelper.getInstance(context).refreshToken();
        }
    }
}
