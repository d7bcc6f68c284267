/*
 * Opens the image gallery when a picture in a joke's multi-image view is tapped, passing the whole
 * item list and the tapped position. The list is cast to ArrayList, so callers must supply one.
 */
package app.joke.detail;

import android.view.View;

import com.lornelio.browser.joke.ImageGalleryActivity;
import com.lornelio.browser.joke.JokeDetailsActivity;
import com.lornelio.browser.joke.view.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageItemClickListener implements MultiImageView.OnItemClickListener {
    public final JokeDetailsActivity activity;

    public ImageItemClickListener(JokeDetailsActivity activity) {
        this.activity = activity;
        }

    @Override
    public void onItemClick(View view, int position, List<MultiImageView.ItemBean> list) {
        ImageGalleryActivity.start(activity, (ArrayList<MultiImageView.ItemBean>) list, position);
        }
}
