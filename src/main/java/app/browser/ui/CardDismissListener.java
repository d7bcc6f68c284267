/*
 * Handles a card being swiped away in the multi-window overview. The dismissed position always
 * goes to MultiWindowManagerView.accessShowTabAt. If the card was at position 0 and at most one
 * tab existed in the current incognito mode, it then creates a fresh tab and switches to it with a
 * transition. The transition's geometry comes from the new first card, or from a fallback near the
 * bottom of the browser. onAllCardsDismissed does nothing.
 */
package app.browser.ui;

import android.util.Log;

import com.lornelio.browser.view.MultiWindowManagerView;
import com.hs.feed.utils.UIUtils;
import com.wirelesspienetwork.overview.views.Overview;
import com.wirelesspienetwork.overview.views.OverviewCard;

/**
 * 当关闭卡片后的回调监听
 */
public class CardDismissListener implements Overview.RecentsViewCallbacks {

    public final MultiWindowManagerView manager;

    public CardDismissListener(MultiWindowManagerView manager) {
        this.manager = manager;
    }

    @Override
    public void onCardDismissed(int position) {

        Log.e("MultiWindowManagerView", "onCardDismissed");
        // This is decided before accessShowTabAt runs, so the count is the one seen when the card was
        // dismissed.
        boolean needOpenNewTab = false;
        // 如果关闭了第一个，并且只有一个窗口，就打开一个新窗口
        if (position == 0 && MultiWindowManagerView.getTabManager(manager).getTabCount(MultiWindowManagerView.isIncognito(manager)) <= 1) {
            needOpenNewTab = true;
        } else {
            needOpenNewTab = false;
        }
        MultiWindowManagerView.accessShowTabAt(manager, position);

        // 如果关闭了第一个卡片，并且只有一个卡片，就打开一个新的
        if (needOpenNewTab){
            // The new tab goes at index 0 in the same incognito mode as the closed one, and it
            // becomes current before the overview and content are told to select index 0.
            MultiWindowManagerView.getTabManager(manager).setCurrentTab(MultiWindowManagerView.getTabManager(manager).newTab(0, MultiWindowManagerView.isIncognito(manager)));
            MultiWindowManagerView.accessSelectTab(manager, 0);
            // TransitionInfo is an inner class, so it has to be created through the manager
            // instance it belongs to.
            MultiWindowManagerView.TransitionInfo info = manager.new TransitionInfo();
            OverviewCard oc = MultiWindowManagerView.currentOverviewOf(manager).b(0);
            if (oc != null) {
                // The transition starts from the first card's f_3 view size and from the card's
                // current vertical offset on screen.
                info.height = oc.f_3.getHeight();
                info.width = oc.f_3.getWidth();
                info.index = 0;
                info.top = (int) oc.getTranslationY();
            } else {
                // With no card to start from, the transition starts with zero size, 48dp above the
                // bottom of the browser. For example, a 1920px browser at density 3 gives top 1920
                // - 144 = 1776.
                info.width = 0;
                info.height = 0;
                info.top = (MultiWindowManagerView.getBrowserHeight(manager) - UIUtils.dip2Px(48));
                info.index = 0;
            }

            MultiWindowManagerView.accessSwitchContent(manager, 0, false, info);
        }
    }

    @Override
    public void onAllCardsDismissed() {

    }
}
