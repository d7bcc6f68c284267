/*
 * Lifecycle callbacks passed on to playback code, plus a back-press hook that returns a boolean.
 */
package app.joke.detail;

public interface PlaybackLifecycle {
    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onBackPressed();
}
