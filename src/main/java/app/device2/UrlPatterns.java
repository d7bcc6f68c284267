package app.device2;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The pattern a scanned text must match in full to be opened as a web address: the platform's
 * web URL pattern (with or without scheme).
 */
public class UrlPatterns {

    public static final Pattern pattern = Patterns.WEB_URL;
}
