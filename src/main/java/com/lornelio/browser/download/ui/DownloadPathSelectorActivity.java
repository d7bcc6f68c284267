package com.lornelio.browser.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.quqi.browser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

/**
 * Download folder picker, started by the settings screen (row ip) for result 1 with the extra
 * "changeDir". It starts in the current download folder and lists its sub-folders ("..", first,
 * goes up); the confirm button stores the shown folder with BrowserSettings.setDownloadDir and
 * returns RESULT_OK.
 * Guess: the screen's own layout and the "changeDir" extra's use are not shown by the callers;
 * without the extra the folder is only returned, not stored.
 */
public class DownloadPathSelectorActivity extends ActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public File currentDir;
    public List<String> entries = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView pathView;
    public boolean changeDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_path_selector);
        changeDir = getIntent().getBooleanExtra("changeDir", false);

        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.ko);
        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(this);
        findViewById(R.id.download_path_confirm).setOnClickListener(this);
        pathView = findViewById(R.id.download_path_current);
        ListView listView = findViewById(R.id.download_path_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        showDir(new File(BrowserSettings.getInstance().getDownloadDir()));
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        if (dir.getParentFile() != null) {
            entries.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            List<String> names = new ArrayList<>();
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    names.add(child.getName());
                }
            }
            String[] sorted = names.toArray(new String[0]);
            Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
            entries.addAll(Arrays.asList(sorted));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = entries.get(position);
        showDir("..".equals(name) ? currentDir.getParentFile() : new File(currentDir, name));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_path_confirm) {
            if (changeDir) {
                BrowserSettings.getInstance().setDownloadDir(currentDir.getAbsolutePath());
            }
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onThemeChanged(boolean night, int colorType, String color) {
        super.onThemeChanged(night, colorType, color);
        getHelper().setBackgroundRes(findViewById(R.id.download_path_root), ThemeManager.getInstance().getBackgroundColorRes());
        getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back),
                night ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
    }
}
