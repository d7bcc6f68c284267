/*
 * Two hooks a clear action calls, one before and one after clearing.
 */
package app.browser.ui;

public interface ConfirmCallback {
    void onBeforeClear();

    void onAfterClear();
}
