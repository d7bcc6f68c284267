/*
 * Grid layout manager that refuses scrolling in both directions, so the RecyclerView using it
 * cannot scroll its grid by itself.
 */
package app.navigation.info;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import com.lornelio.browser.navigation.NavigationView;

/**
 * 不可滚动的网格布局。
 */
public class NavigationGridLayoutManager extends GridLayoutManager {

	public final NavigationView navigationView;

	public NavigationGridLayoutManager(NavigationView navigationView, Context context, int spanCount) {
		super(context, spanCount);
		this.navigationView = navigationView;
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}

	@Override
	public boolean canScrollHorizontally() {
		return false;
	}

}
