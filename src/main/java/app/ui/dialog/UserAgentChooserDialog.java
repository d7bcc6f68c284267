/*
 * Configures a PrefChooseDialog to choose between two user-agent modes. createItems adds the
 * mobile title first, so list index 0 is MODE_MOBILE and index 1 is MODE_DESKTOP. loadCurrentMode
 * maps the stored browser_ua value onto one of these indexes. onModeSelected writes the chosen
 * value back and updates the preference summary.
 */
package app.ui.dialog;

import android.content.Context;

import com.lornelio.browser.adapter.PrefChooseAdapter;
import com.lornelio.browser.settings.ListPreference;
import com.quqi.browser.R;

import browser.settings.BrowserSettings;

import java.util.ArrayList;

public class UserAgentChooserDialog extends PrefChooseDialog {

    public static final int MODE_MOBILE = 0;
    public static final int MODE_DESKTOP = 1;

    /**
     * onModeSelected dereferences this field, and only the two-argument constructor sets it.
     */
    public ListPreference preference;

    public UserAgentChooserDialog(Context context) {
        super(context);
    }

    public UserAgentChooserDialog(Context context, ListPreference preference) {
        super(context);
        this.preference = preference;
    }

    public UserAgentChooserDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public ArrayList<PrefChooseAdapter.PrefChooseItem> createItems() {
        ArrayList<PrefChooseAdapter.PrefChooseItem> items = new ArrayList<>();
        PrefChooseAdapter.PrefChooseItem item0 = new PrefChooseAdapter.PrefChooseItem();
        item0.title = context.getString(R.string.xo);
        items.add(item0);
        PrefChooseAdapter.PrefChooseItem item1 = new PrefChooseAdapter.PrefChooseItem();
        item1.title = context.getString(R.string.xn);
        items.add(item1);
        return items;
    }

    @Override
    public void loadCurrentMode() {
        String ua = BrowserSettings.getInstance().getBrowserUa();
        // The stored value is trimmed first, so the xv string with leading or trailing spaces
        // still selects mobile; any other value selects desktop.
        currentMode = ua.trim().equals(context.getString(R.string.xv)) ? MODE_MOBILE : MODE_DESKTOP;
    }

    /**
     * The base title setup runs first, then the title is replaced with R.string.gt.
     */
    @Override
    public void initTitle() {
        super.initTitle();
        setTitle(R.string.gt);
    }

    @Override
    public void onModeSelected(int selectIndex) {
        // Writes the same xv and xu strings that MobileUaClickListener and DesktopUaClickListener
        // store, so loadCurrentMode reads all three the same way; the summary uses the matching
        // item title.
        BrowserSettings.getInstance().setStringPref("browser_ua", selectIndex == MODE_MOBILE ? context.getString(R.string.xv) : context.getString(R.string.xu));
        preference.setSummary(selectIndex == MODE_MOBILE ? context.getString(R.string.xo) : context.getString(R.string.xn));
    }

}
