package app.browser.core;

/**
 * Sends a command (id plus arguments) to the browser's main screen, which runs it through its
 * command method (BCBrowserActivity.sendEvent). Nothing is sent while no main screen is up.
 */
public class MessageCenter {

    public static final MessageCenter instance = new MessageCenter();

    public void send(int id, Object[] args) {
        if (SingletonHolder.currentActivity != null) {
            SingletonHolder.currentActivity.sendEvent(id, args);
        }
    }
}
