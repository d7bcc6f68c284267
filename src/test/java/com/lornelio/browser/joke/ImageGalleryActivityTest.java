/*
 * Checks that clicking the second of three clickable images in the feed's second row starts
 * ImageGalleryActivity, and that the gallery built from that intent opens its pager at index 1
 * showing that image's URL. openJokes and awaitJokes run first, so the row is bound before its
 * images are searched. The JokeTestEnv rule resets the app's singletons before each test.
 */
package com.lornelio.browser.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelio.browser.joke.adapter.ImageGalleryAdapter;
import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.joke.view.JokeView;
import com.quqi.browser.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gallery: tapping the second image of a picture joke in the feed opens the gallery at that
 * image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Rule
    public JokeTestEnv env = new JokeTestEnv();

    /**
     * Walks the tree depth first in child order, so out lists the images in layout order. An
     * ImageView without a click listener is skipped and does not count toward the three.
     */
    private static void clickableImages(View view, List<View> out) {
        if (view instanceof ImageView && view.hasOnClickListeners()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickableImages(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void tappingAJokesImageOpensTheGalleryAtIt() throws Exception {
        JokeView jokeView = JokeTestEnv.openJokes();
        JokeFragment all = jokeView.fragments.get(0);
        JokeTestEnv.awaitJokes(all, 10);
        // The second joke of the server's list (1002) has three images.
        View row = all.layoutManager.findViewByPosition(1);
        List<View> images = new ArrayList<>();
        // Searching only under image_view keeps clickable images elsewhere in the row out of the
        // count.
        clickableImages(row.findViewById(R.id.image_view), images);
        assertEquals(3, images.size());

        images.get(1).performClick();
        // Robolectric records the started intent instead of launching it, so the gallery is built
        // by hand from that same intent to keep its extras.
        Intent open = shadowOf(all.getActivity()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), open.getComponent().getClassName());
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        // Idling lets work posted during setup run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 is the clicked image's position, so the pager starts at the tapped image rather
        // than the first.
        assertEquals(1, gallery.viewPager.getCurrentItem());
        ImageGalleryAdapter adapter = (ImageGalleryAdapter) gallery.viewPager.getAdapter();
        // The _1 suffix in the URL marks the second image of joke 1002, matching the page index.
        assertEquals("https://img.example/joke/1002_1.jpg", adapter.imageList.get(1).imageInfo.url);
        assertNotNull(adapter.getCurrentView());
    }
}
