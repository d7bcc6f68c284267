/*
 * Shows the share dialog for a joke when its share button is tapped.
 */
package app.joke.listeners;

import android.app.Activity;
import android.view.View;

import com.bc.datalayer.model.JokeListResponse;
import com.lornelio.browser.joke.adapter.JokeAdapter;

import app.joke.helper.ShareDialog;

public class JokeShareClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final JokeListResponse response;

    public JokeShareClickListener(JokeAdapter adapter, JokeListResponse res) {
        jokeAdapter = adapter;
        response = res;
    }

    @Override
    public void onClick(View v) {
        // The ShareDialog is created lazily and stored on the adapter, so later taps through that
        // adapter reuse one instance.
        if (jokeAdapter.presenter == null)
            jokeAdapter.presenter = new ShareDialog();
        jokeAdapter.presenter.showShareDialog((Activity) JokeAdapter.getContext(jokeAdapter), response);
    }
}
