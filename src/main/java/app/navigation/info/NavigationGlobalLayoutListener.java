/*
 * Keeps the NavigationView's stored topsite offsets in step with its topsite container after each
 * layout pass. While the view is visible, the listener compares the stored topsite offset with the
 * container's top and the stored weather offset with its height. On a change it calls
 * BehaviorUtils.recordBottom, saves both values, then calls BehaviorUtils.computeOffset.
 */
package app.navigation.info;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lornelio.browser.navigation.NavigationView;

import app.behavior.BehaviorUtils;

/**
 * 一个全局Layout变化监听器，在位置变化时更新记录的偏移。
 *
 */
public class NavigationGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final NavigationView navigationView;

	public NavigationGlobalLayoutListener(NavigationView view) {
		navigationView = view;
	}

	/**
	 * 如果目前的offset和最新的位置不一样，更新offset。
	 */
	@Override
	public void onGlobalLayout() {
		if (navigationView.getVisibility() != View.VISIBLE) {
			return;
		}
		int topsiteTop = NavigationView.getTopsiteContainer(navigationView).getTop();
		int topsiteHeight = NavigationView.getTopsiteContainer(navigationView).getHeight();
		// A zero translationY also triggers the update: with top 120 and height 300 both
		// unchanged, an unshifted container is still re-recorded.
		if (NavigationView.getTopsiteOffset(navigationView) != topsiteTop
				|| NavigationView.getWeatherOffset(navigationView) != topsiteHeight || NavigationView.getTopsiteContainer(navigationView).getTranslationY() == 0) {
			BehaviorUtils.recordBottom(NavigationView.getTopsiteContainer(navigationView));
			NavigationView.setTopsiteOffset(navigationView, topsiteTop);
			NavigationView.setWeatherOffset(navigationView, topsiteHeight);
			BehaviorUtils.computeOffset(NavigationView.getTopsiteContainer(navigationView));
		}
	}
}
