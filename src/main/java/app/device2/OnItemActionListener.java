package app.device2;

/**
 * Receives the commands of the browser's views (url bar, suggestion panel, home page, bottom
 * bar, page switcher, ...): an action id such as 65601540 (open url) plus the arguments that id
 * takes. Implemented by the screen that hosts the views.
 */
public interface OnItemActionListener {

    /**
     * Runs the command actionId with its arguments. Returns the command's result where it has one
     * (the page up/down commands of PageSwitcher return a Boolean: whether to repeat), else null.
     */
    Object onAction(int actionId, Object... args);
}
