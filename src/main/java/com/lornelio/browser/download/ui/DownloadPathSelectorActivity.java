package com.lornelio.browser.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.quqi.browser.R;

import app.filelist.ui.FileBrowser;
import app.theme.ThemeManager;
import browser.settings.BrowserSettings;

/**
 * Download folder picker, started by the settings screen (row ip) for result 1 with the extra
 * "changeDir". It hosts the file manager (FileBrowser) rooted at the current download folder;
 * the confirm button stores the shown folder with BrowserSettings.setDownloadDir and returns
 * RESULT_OK.
 * Guess: the screen's own layout and the "changeDir" extra's use are not shown by the callers;
 * without the extra the folder is only returned, not stored.
 */
public class DownloadPathSelectorActivity extends ActivityBase implements View.OnClickListener {
    public FileBrowser fileBrowser;
    public boolean changeDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_path_selector);
        changeDir = getIntent().getBooleanExtra("changeDir", false);

        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.ko);
        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(this);
        findViewById(R.id.download_path_confirm).setOnClickListener(this);
        fileBrowser = new FileBrowser(this, findViewById(R.id.download_path_list),
                findViewById(R.id.download_path_current), BrowserSettings.getInstance().getDownloadDir());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_path_confirm) {
            if (changeDir) {
                BrowserSettings.getInstance().setDownloadDir(fileBrowser.getCurrentDir());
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
