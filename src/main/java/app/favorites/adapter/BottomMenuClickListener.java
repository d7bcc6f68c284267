/*
 * Forwards a click on one bottom-menu entry to the adapter's menu listener with the setting fixed
 * at construction. While the adapter reports the page as bookmarked, add-collect and refresh
 * clicks are dropped.
 */
package app.favorites.adapter;

import android.view.View;

import com.lornelio.browser.adapter.BottomMenuAdapter;

public class BottomMenuClickListener implements View.OnClickListener {
     public final BottomMenuAdapter.MENU_SETTING setting;
     public final BottomMenuAdapter adapter;

     public BottomMenuClickListener(BottomMenuAdapter adapter, BottomMenuAdapter.MENU_SETTING setting) {
          this.adapter = adapter;
          this.setting = setting;
     }

     @Override
     public void onClick(View v) {
          if (adapter.bookmarked &&
                  (setting == BottomMenuAdapter.MENU_SETTING.MENU_ADD_COLLECT || setting == BottomMenuAdapter.MENU_SETTING.MENU_REFRESH))
               return;
          adapter.menuListener.onMenuSelected(setting);
     }
}
