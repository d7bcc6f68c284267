package app.joke.task;

/**
 * Holds the callback that JokeH5Dialog answers with: onReady when the user goes on, cancel when
 * the user declines. (Only the callback is used; nothing else of this class is called.)
 */
public class TaskHelper {

    public interface Callback {
        void onReady();

        void cancel();
    }
}
