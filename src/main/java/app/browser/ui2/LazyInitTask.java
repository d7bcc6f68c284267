/*
 * Runnable that calls FileUtils.initialize and logs any exception, so a failure does not escape to
 * its thread.
 */
package app.browser.ui2;

import com.lornelio.browser.component.BrowserApplicationContext;

import app.device2.FileUtils;

public class LazyInitTask implements Runnable {

	public final BrowserApplicationContext context;

	public LazyInitTask(BrowserApplicationContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		try {
			FileUtils.initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
