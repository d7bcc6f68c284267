package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lornelio.browser.adapter.PrefChooseAdapter;
import com.quqi.browser.R;

import app.theme.ThemeManager;

import java.util.ArrayList;

/**
 * Single-choice list dialog for a setting. Subclasses give the items (createItems), read the
 * current choice into currentMode (loadCurrentMode) and store a pick (onModeSelected); a tap on
 * an item checks it, stores it and closes the dialog. The list is built when the dialog is first
 * shown, so subclass fields set in their constructors are ready by then.
 */
public abstract class PrefChooseDialog extends ActionDialog2 implements AdapterView.OnItemClickListener {

    public Context context;
    /** Index of the current choice in the items. */
    public int currentMode;
    public ListView listView;
    public PrefChooseAdapter adapter;

    public PrefChooseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PrefChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public abstract ArrayList<PrefChooseAdapter.PrefChooseItem> createItems();

    public abstract void loadCurrentMode();

    public abstract void onModeSelected(int selectIndex);

    /** Sets the dialog's title; subclasses replace it with their own. */
    public void initTitle() {
        setTitle(R.string.pref_choose_dialog_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        loadCurrentMode();
        setContentLayout(R.layout.pref_choose_dialog);
        listView = (ListView) findViewById(R.id.pref_choose_dialog_list);
        adapter = new PrefChooseAdapter(context, createItems(), currentMode);
        adapter.setNightMode(ThemeManager.getInstance().isDarkTheme());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setNegativeButton(R.string.confirm_dialog_cancel);
        prepare();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.OnItemChecked(position);
        currentMode = position;
        onModeSelected(position);
        dismiss();
    }
}
