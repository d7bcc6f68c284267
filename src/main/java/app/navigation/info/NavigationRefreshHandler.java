package app.navigation.info;

import android.os.Handler;
import android.os.Message;

import com.lornelio.browser.navigation.NavigationView;

/**
 *
 * 目的：监听NavigationView的刷新，显示最新的数据。
 *
 */
public class NavigationRefreshHandler extends Handler {

	public final NavigationView navigationView;

	public NavigationRefreshHandler(NavigationView view) {
		navigationView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message code 1 is handled, and it shows the top sites; other codes are ignored.
		switch (msg.what) {
			case 1: {
				navigationView.showTopsite();
				break;
			}
		}
	}

}
