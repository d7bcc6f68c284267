/*
 * Keeps the NavigationView's stored search bar offsets in step with its search bar container after
 * each layout pass. A changed top (search bar offset), a changed height (news offset) or an
 * unshifted container stores both values first, then calls BehaviorUtils.recordTop with the search
 * bar and topsite containers.
 */
package app.navigation.info;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lornelio.browser.navigation.NavigationView;

import app.behavior.BehaviorUtils;

/**
 * 如果view层次结构改变或者View的LayoutParam发生变化，重新获取position。
 *
 */
public class NavigationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public final NavigationView navigationView;

	public NavigationLayoutListener(NavigationView view) {
		navigationView = view;
	}

	@Override
	public void onGlobalLayout() {
		// Hidden views are skipped, so sizes measured while hidden never overwrite the stored
		// offsets.
		if (navigationView.getVisibility() != View.VISIBLE) {
			return;
		}
		int searchbarTop = NavigationView.getSearchBarContainer(navigationView).getTop();
		int searchbarHeight = NavigationView.getSearchBarContainer(navigationView).getHeight();
		if (NavigationView.getSearchBarOffset(navigationView) != searchbarTop || NavigationView.getNewsOffset(navigationView) != searchbarHeight
				|| NavigationView.getSearchBarContainer(navigationView).getTranslationY() == 0) {
			NavigationView.setSearchBarOffset(navigationView, searchbarTop);
			NavigationView.setNewsOffset(navigationView, searchbarHeight);
			BehaviorUtils.recordTop(NavigationView.getSearchBarContainer(navigationView), NavigationView.getTopsiteContainer(navigationView));
		}
	}
}
