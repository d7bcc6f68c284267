package app.browser.ui2;

/**
 * Something showing a popup (ContextMenuController's long-press menu) that can be told to
 * dismiss it.
 */
public interface PopupDismissListener {
    void onPopupDismissed();
}
