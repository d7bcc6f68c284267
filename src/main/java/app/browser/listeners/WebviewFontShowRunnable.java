/*
 * Posted by WebviewFontClient 120 ms after a page finishes loading, to make the activity's web
 * view visible.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.WebviewFontActivity;

public class WebviewFontShowRunnable implements Runnable {

    public final WebviewFontClient owner;

    public WebviewFontShowRunnable(WebviewFontClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WebviewFontActivity.getWebView(this.owner.activity).setVisibility(View.VISIBLE);
    }
}
