package app.browser.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A tab's WebViewClient for the page's certificate problems: it asks the user whether to go on to
 * a page whose certificate is not valid; going back (or cancelling the dialog) stops the load.
 * Guess: the dialog's texts are the system's own OK/Cancel, as the callers name none.
 */
public class WebViewTabClient extends WebViewClient {
    public final BrowserTab tab;

    public WebViewTabClient(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                .setMessage(error.getUrl())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.cancel();
                    }
                })
                .create();
        dialog.setOnCancelListener(new CancelDismissListener(this) {
            @Override
            public void onCancel(DialogInterface d) {
                handler.cancel();
                super.onCancel(d);
            }
        });
        dialog.show();
    }
}
