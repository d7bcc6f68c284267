/*
 * On lifecycle destroy, clears UrlInfoHelper's static instance and the helper's destroyListener
 * field, so getInstance afterwards creates a fresh helper.
 */
package app.navigation.info;

import app.browser.core.Destroyable;

/**
 * 清理UrlInfoHelper的静态引用。
 *
 */
public class UrlInfoHelperDestroyListener implements Destroyable {

	public final UrlInfoHelper helper;

	public UrlInfoHelperDestroyListener(UrlInfoHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onDestroy() {
		UrlInfoHelper.setInstance(null);
		UrlInfoHelper.setDestroyListener(helper, null);// 清除引用
	}
}
