package app.browser.ui2;

/**
 * Receiver of the captive-portal (Wi-Fi login) status that app.network.captive.CaptiveManager
 * holds (setStatusCallback). Guess: the callers never call it (CaptiveManager.notifyStatus is
 * empty), so it names no methods yet.
 */
public interface NetworkStatus {
}
