package web.hook;

import android.content.Context;

/**
 * Holds the application context for the web pages' console hook; the start-up (InitConfigTask)
 * hands it over. (Guess: its one caller only sets the context.)
 */
public class WebConsoleHandler {

    private static Context context;

    public static void setContext(Context context) {
        WebConsoleHandler.context = context;
    }
}
