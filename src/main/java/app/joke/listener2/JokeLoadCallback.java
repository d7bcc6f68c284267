package app.joke.listener2;

import com.lornelio.browser.joke.fragment.JokeFragment;
import com.lornelio.browser.joke.view.JokeView;

import app.joke.task.TaskHelper;

import java.util.List;

/**
 * Turns auto-play on for every joke fragment when the task is ready, and off when it is cancelled.
 */
public class JokeLoadCallback implements TaskHelper.Callback {
    public final JokeView jokeView;

    public JokeLoadCallback(JokeView jokeView) {
        this.jokeView = jokeView;
    }

    @Override
    public void onReady() {
        // The flag is set first because each fragment reads it back from the view.
        jokeView.enabled = true;
        for (JokeFragment jokefragment : jokeView.fragments) {
            jokefragment.setAutoPlay(jokeView.enabled);
        }
    }

    @Override
    public void cancel() {
        jokeView.enabled = false;
        for (JokeFragment jokefragment : jokeView.fragments) {
            jokefragment.setAutoPlay(jokeView.enabled);
        }
    }
}
