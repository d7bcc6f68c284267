/*
 * On destroy, drops the shared SelectTextHelper and the owner's listener, so the next getInstance
 * builds and registers a fresh one.
 */
package app.browser.ui2;

import app.browser.core.Destroyable;

public class DestroyListener implements Destroyable {

	public DestroyListener(SelectTextHelper owner) {
		this.owner = owner;
	}

	public final SelectTextHelper owner;

	@Override
	public void onDestroy() {
		SelectTextHelper.setInstance(null);
		SelectTextHelper.setListener(owner, null);
	}

}
