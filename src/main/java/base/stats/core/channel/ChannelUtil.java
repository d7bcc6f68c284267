package base.stats.core.channel;

import android.content.Context;

/**
 * The distribution channel this package was made for, reported as the app client. Guess: nothing
 * in the code reads a channel from the package, so it is the same fixed channel as
 * app.browser.core.config.AppConfig's CHANNEL; keep the two equal.
 */
public class ChannelUtil {
    private static final String CHANNEL = "official";

    public static String getChannel(Context context) {
        return CHANNEL;
    }
}
