/*
 * Account-binding callback for sending a comment. The send button is made clickable again on both
 * outcomes, and only a successful bind sends the stored text as a comment.
 */
package app.joke.detail;

import com.lornelio.browser.joke.JokeDetailsActivity;

import app.user.AccountSession;

public class ShareStateCallback implements AccountSession.BindCallback {
    public final JokeDetailsActivity activity;
    public final String text;

    public ShareStateCallback(JokeDetailsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
        }

    @Override public void onBindSucceeded() {
        activity.sendButton.setClickable(true);
        JokeDetailsActivity.sendComment(activity, text);
        }

    @Override public void onBindFailed() {
        activity.sendButton.setClickable(true);
        }
}
