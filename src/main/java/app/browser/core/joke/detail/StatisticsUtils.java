package app.browser.core.joke.detail;

import android.content.Context;

import app.http.StatManager;

/**
 * Hands the statistics recorded so far to the uploader. The main-screen chrome calls it when its
 * content changes (home page, page, video sites, jokes). Guess: "update" sends the pending records
 * (StatManager.uploadPending); the callers pass no event of their own.
 */
public class StatisticsUtils {

    private StatisticsUtils() {
    }

    public static void update(Context context) {
        update();
    }

    public static void update() {
        StatManager.getInstance().uploadPending();
    }
}
