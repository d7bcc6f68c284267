/*
 * Clickable span for the privacy link in the splash agreement text. The click goes to the
 * activity, which shows the policy page, and the link is drawn without an underline.
 */
package app.browser.listeners;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lornelio.browser.activity.SplashActivity;

/**
 * Dismisses and reshows the agreement dialog, then passes the privacy page to showMessageDialog.
 */
public class SplashPrivacySpan extends ClickableSpan {

    public final SplashActivity activity;

    public SplashPrivacySpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        SplashActivity.getPrivacyDialog(this.activity).dismiss();
        SplashActivity.getPrivacyDialog(this.activity).show();
        SplashActivity.showMessageDialog(this.activity, "http://www.vendor.example/privacy_policy_zh.html");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The base call applies the link colour and underline, and clearing the underline
        // afterwards keeps only the colour.
        ds.setUnderlineText(false);
    }
}
