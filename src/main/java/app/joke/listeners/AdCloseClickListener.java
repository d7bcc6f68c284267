package app.joke.listeners;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lornelio.browser.joke.adapter.JokeAdapter;

/**
 * Close button of an ad row in the joke list: removes that row from the list.
 * Written from JokeAdapter.bindAd, its only user; removing the row is a guess from the button.
 */
public class AdCloseClickListener implements View.OnClickListener {
    public final JokeAdapter jokeAdapter;
    public final BaseViewHolder holder;

    public AdCloseClickListener(JokeAdapter adapter, BaseViewHolder helper) {
        jokeAdapter = adapter;
        holder = helper;
    }

    @Override
    public void onClick(View v) {
        // The holder's position counts the header row; the data position does not.
        int position = holder.getAdapterPosition() - jokeAdapter.getHeaderLayoutCount();
        // A second tap while the row is being removed finds no position.
        if (position >= 0 && position < jokeAdapter.getData().size()) {
            jokeAdapter.remove(position);
        }
    }
}
