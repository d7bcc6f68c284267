package app.joke.listener2;

import android.view.View;

import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.joke.view.JokeView;

public class JokeRefreshClickListener implements View.OnClickListener {
    public final JokeView jokeView;

    public JokeRefreshClickListener(JokeView jokeView) {
        this.jokeView = jokeView;
    }

    @Override
    public void onClick(View v) {
        // Assumes the fragment list is indexed like the pager, so the current item picks the
        // visible fragment.
        JokeFragment fragment = jokeView.fragments.get(jokeView.viewPager.getCurrentItem());
        fragment.scrollToTopAndRefresh();
    }
}
