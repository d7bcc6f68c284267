/*
 * Account-binding callback for liking. After a successful bind it sends the like request, using
 * "1" when the joke is marked liked and "2" otherwise. A failed bind does nothing.
 */
package app.joke.detail;

import com.lornelio.browser.joke.JokeDetailsActivity;

import app.user.AccountSession;

public class LikeStateCallback implements AccountSession.BindCallback {
    public final JokeDetailsActivity activity;

    public LikeStateCallback(JokeDetailsActivity activity) {
        this.activity = activity;
        }

    @Override
    public void onBindSucceeded() {
        JokeDetailsActivity.sendLike(activity, JokeDetailsActivity.getJoke(activity).hasLiked ? "1" : "2");
        }

    @Override
    public void onBindFailed() {

        }
}
