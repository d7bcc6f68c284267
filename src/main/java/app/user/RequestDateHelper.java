package app.user;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The requestDate of the signed weather API requests: the current time. Guess: the callers give no
 * format; yyyyMMddHHmmss is used, as it needs no URL encoding.
 */
public class RequestDateHelper {

    public static String getRequestDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
