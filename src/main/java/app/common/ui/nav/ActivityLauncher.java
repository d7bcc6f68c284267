package app.common.ui.nav;

import android.content.Context;
import android.content.Intent;

import app.browser.core.SingletonHolder;

/**
 * Starts a screen by its class. Its caller passes no context, so it starts from the application
 * context, which needs FLAG_ACTIVITY_NEW_TASK.
 */
public class ActivityLauncher {

    public static void launch(Class<?> cls) {
        Context context = SingletonHolder.appContext;
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
