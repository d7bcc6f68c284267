package app.base.browser.joke.controller;

/**
 * A content view that JokeView can host in place of its own tabs (JokeView(Context, boolean, View)
 * casts the view to this). JokeView passes on refresh, pause and destroy. (Guess: an interface,
 * since JokeView only casts a plain View to it and nothing in the tree implements it yet.)
 */
public interface JokeController {
    void onRefresh();

    void onPause();

    void onDestroy();
}
