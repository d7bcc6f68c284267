package app.joke.listener2;

import android.support.v4.view.ViewPager;

import com.lornelio.browser.joke.view.JokeView;

import app.video.VideoPlayerManager;

/**
 * Forwards pager swipes and page selections to VideoPlayerManager; changes of scroll state are
 * ignored.
 */
public class JokePageListener implements ViewPager.OnPageChangeListener {
    public final JokeView jokeView;

    public JokePageListener(JokeView jokeView) {
        this.jokeView = jokeView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager calls this on every frame of a swipe, not once per gesture.
        VideoPlayerManager.onPageScroll();
    }

    @Override
    public void onPageSelected(int position) {
        VideoPlayerManager.onPageSelect();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
