package app.browser.core;

/**
 * An object that holds resources or static references for the lifetime of the browser window
 * and registers with LifecycleManager to release them when the window is destroyed.
 */
public interface Destroyable {

    void onDestroy();
}
