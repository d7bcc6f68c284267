/*
 * Opens the full-screen image gallery at the tapped picture when an image in a joke list item is
 * tapped.
 */
package app.joke.listeners;

import android.view.View;

import com.lornelio.browser.joke.ImageGalleryActivity;
import com.lornelio.browser.joke.adapter.JokeAdapter;
import com.lornelio.browser.joke.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class JokeImageClickListener implements MultiImageView.OnItemClickListener {
    public final JokeAdapter jokeAdapter;

    public JokeImageClickListener(JokeAdapter adapter) {
        jokeAdapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position, List<MultiImageView.ItemBean> items) {
        // The list from MultiImageView must really be an ArrayList, since the gallery start method
        // takes that type.
        ImageGalleryActivity.start(view.getContext(),(ArrayList<MultiImageView.ItemBean>) items, position);
    }
}
