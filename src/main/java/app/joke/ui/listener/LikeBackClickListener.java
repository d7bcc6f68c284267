/*
 * Closes the likes screen on click by finishing the LikeActivity it was constructed with.
 */
package app.joke.ui.listener;

import android.view.View;

import com.lornelio.browser.joke.activity.LikeActivity;

public class LikeBackClickListener implements View.OnClickListener {

    private final LikeActivity activity;

    public LikeBackClickListener(LikeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
