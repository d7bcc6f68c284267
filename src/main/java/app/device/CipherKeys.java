package app.device;

/**
 * The stats uploader's text keys (app.http.Constants, HttpPoster). The texts stay as they are:
 * decode gives its text back unchanged, with nothing decoded. (Guess: the callers give only the
 * three calls; the upload is sent as plain text, so one key, index 0, is all nextIndex hands out.)
 */
public class CipherKeys {

    public static String keyFor(int index) {
        return "";
    }

    public static String decode(String text, String key) {
        return text;
    }

    public static int nextIndex() {
        return 0;
    }
}
