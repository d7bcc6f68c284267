package app.browser.core.verify;

/**
 * The page-safety check of the url bar's verify icon. Only its answer interface is used in the
 * tree (app.browser.ui.UrlVerifyCallback gets the verified url and its verdict type, which the
 * tab passes on as action 65601577).
 */
public class UrlVerifier {

    public interface Callback {
        void onUrlVerified(String url, int type);
    }
}
