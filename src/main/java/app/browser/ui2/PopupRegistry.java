package app.browser.ui2;

import java.lang.ref.WeakReference;

/**
 * Remembers the owner of the popup shown last (ContextMenuController registers itself before it
 * shows its menu). Guess: when another owner registers, the previous owner's popup is dismissed,
 * so two popups never show at once. The owner is held weakly.
 */
public class PopupRegistry {

    private static final PopupRegistry INSTANCE = new PopupRegistry();

    public WeakReference<PopupDismissListener> current;

    public static PopupRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PopupDismissListener listener) {
        PopupDismissListener previous = current == null ? null : current.get();
        if (previous != null && previous != listener) {
            previous.onPopupDismissed();
        }
        current = new WeakReference<>(listener);
    }
}
