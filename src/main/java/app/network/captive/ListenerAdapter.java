/*
 * Forwards each detector result to CaptiveManager's listener as it stands at result time, or to
 * notifyStatus with the receiver's context when none is set.
 */
package app.network.captive;

public class ListenerAdapter implements CaptiveDetector.CheckListener {
	public final NetworkChangeReceiver owner;

	public ListenerAdapter(NetworkChangeReceiver receiver) {
		this.owner = receiver;
	}

	@Override
	public void onResult(String url, boolean detected) {
		if (owner.owner.listener != null) {
			owner.owner.listener.onResult(url, detected);
		} else {
			owner.owner.notifyStatus(owner.context, url, detected, false);
		}
	}
}
