/*
 * Constants for wtai URLs: each command string is WTAI_PREFIX followed by a short code and a
 * semicolon.
 */
package app.browser.util;

public class WtaiUrls {
    public static final String WTAI_PREFIX = "wtai://wp/";
     public static final String WTAI_MAKE_CALL = WTAI_PREFIX + "mc;";
     public static final String WTAI_SEND_DTMF = WTAI_PREFIX + "sd;";
     public static final String WTAI_ADD_PHONEBOOK = WTAI_PREFIX + "ap;";
}
