package app.browser.ui;

import android.content.Context;

import com.lornelio.browser.adapter.PrefChooseAdapter;
import com.quqi.browser.R;

import app.ui.dialog.PrefChooseDialog;
import browser.settings.BrowserSettings;

import java.util.ArrayList;

/**
 * Search engine chooser of the settings screen (row a1o). Lists the engines in the order of their
 * type numbers (0 Baidu, 1 Google, 2 Sogou, as DataSizeFormatter reads them) and stores the pick
 * with BrowserSettings.setSearchEngineType; the screen refreshes its summary on dismiss.
 */
public class SearchEngineDialog extends PrefChooseDialog {

    public SearchEngineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public ArrayList<PrefChooseAdapter.PrefChooseItem> createItems() {
        ArrayList<PrefChooseAdapter.PrefChooseItem> items = new ArrayList<>();
        for (String name : context.getResources().getStringArray(R.array.search_engine_names)) {
            PrefChooseAdapter.PrefChooseItem item = new PrefChooseAdapter.PrefChooseItem();
            item.title = name;
            items.add(item);
        }
        return items;
    }

    @Override
    public void loadCurrentMode() {
        currentMode = BrowserSettings.getInstance().getSearchEngineType();
    }

    @Override
    public void initTitle() {
        setTitle(R.string.a9t);
    }

    @Override
    public void onModeSelected(int selectIndex) {
        BrowserSettings.getInstance().setSearchEngineType(selectIndex);
    }
}
