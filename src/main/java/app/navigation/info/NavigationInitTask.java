/*
 * Runnable that registers the NavigationView with ThemeManager as a theme-change listener and then
 * with LifecycleManager; nothing is registered until run is called.
 */
package app.navigation.info;

import com.lornelio.browser.navigation.NavigationView;

import app.browser.core.LifecycleManager;
import app.theme.ThemeManager;

/**
 * 将NavigationView注册到ThemeManager和LifecycleManager。
 *
 */
public class NavigationInitTask implements Runnable {

	public final NavigationView navigationView;

	public NavigationInitTask(NavigationView view) {
		navigationView = view;
	}

	@Override
	public void run() {
		ThemeManager.getInstance().addListener(navigationView, false);// 监听皮肤更换
		LifecycleManager.getInstance().register(navigationView);
	}

}
