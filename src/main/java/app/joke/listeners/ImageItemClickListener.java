/*
 * Opens the full-screen image gallery when a picture in a joke's detail view is tapped, starting
 * at the tapped picture.
 */
package app.joke.listeners;

import android.view.View;

import com.lornelio.browser.joke.ImageGalleryActivity;
import com.lornelio.browser.joke.adapter.JokeDetailsAdapter;
import com.lornelio.browser.joke.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageItemClickListener implements MultiImageView.OnItemClickListener {
    public final JokeDetailsAdapter detailsAdapter;

    public ImageItemClickListener(JokeDetailsAdapter adapter) {
        detailsAdapter = adapter;
    }

    @Override
    public void onItemClick(View view, int position, List<MultiImageView.ItemBean> items) {
        // The cast relies on MultiImageView passing an ArrayList, since the gallery launcher takes
        // that type.
        ImageGalleryActivity.start(view.getContext(), (ArrayList<MultiImageView.ItemBean>) items, position);
    }
}
