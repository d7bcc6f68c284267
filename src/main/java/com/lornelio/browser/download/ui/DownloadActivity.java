/*
 * Runs the downloads screen and its edit mode. onCreate finds the views and creates a
 * DownloadAdapter, which serves as both the ListView's adapter and its item click listener. It
 * then shows the list or the empty view depending on the adapter's itemCount. Edit mode is the
 * adapter's select mode; startEditing and finishEditing switch it along with the edit label, the
 * clear button and the edit bar. The allSelected flag decides what the select-all button does
 * next, and onDestroy closes the adapter.
 */
package com.lornelio.browser.download.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.quqi.browser.R;

/**
 * The downloads screen: the list of downloads (DownloadAdapter) or an empty view, a title bar with
 * back, edit and clear-all, and in edit mode a bar with select-all/deselect-all and delete. The
 * adapter reports the selection back through setSelectedCount, onAllSelected, onNothingSelected,
 * onSelectionAvailable and setSelectionTitle, and ends edit mode with finishEditing.
 * Guess: the callers do not show the layout, so it is this screen's own (download_activity).
 */
public class DownloadActivity extends ActivityBase implements View.OnClickListener {

    public DownloadAdapter adapter;
    public ListView listView;
    public View emptyView;
    public TextView titleView;
    public TextView editView;
    public TextView clearView;
    public View editBar;
    public TextView selectAllView;
    public TextView deleteView;
    /**
     * Records whether the select-all button currently means deselect. onAllSelected sets it;
     * onNothingSelected, setSelectionTitle and finishEditing clear it.
     */
    public boolean allSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        listView = (ListView) findViewById(R.id.download_list);
        emptyView = findViewById(R.id.download_empty);
        titleView = (TextView) findViewById(R.id.download_title);
        editView = (TextView) findViewById(R.id.download_edit);
        clearView = (TextView) findViewById(R.id.download_clear);
        editBar = findViewById(R.id.download_edit_bar);
        selectAllView = (TextView) findViewById(R.id.download_select_all);
        deleteView = (TextView) findViewById(R.id.download_delete);
        findViewById(R.id.download_back).setOnClickListener(this);
        editView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        adapter = new DownloadAdapter(this, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        if (adapter.itemCount == 0) {
            showEmptyView();
        } else {
            showDownloadList();
        }
    }

    @Override
    protected void onDestroy() {
        adapter.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, dropping the selection. Only outside edit mode does it
        // close the screen.
        if (adapter.isSelectMode()) {
            finishEditing(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_back) {
            onBackPressed();
        } else if (id == R.id.download_edit) {
            if (adapter.isSelectMode()) {
                finishEditing(true);
            } else {
                startEditing();
            }
        } else if (id == R.id.download_clear) {
            adapter.clearAll();
        } else if (id == R.id.download_select_all) {
            // Toggles on allSelected. These branches change the adapter directly, so they call
            // onNothingSelected or onAllSelected themselves to update the button label and the
            // delete state.
            if (allSelected) {
                adapter.deselectAll();
                onNothingSelected();
            } else {
                adapter.selectAll();
                onAllSelected();
            }
        } else if (id == R.id.download_delete) {
            // Nothing happens without a selection, even if the delete button is enabled.
            if (adapter.hasSelection()) {
                adapter.deleteSelectedItems();
            }
        }
    }

    @Override
    public void onThemeChanged(boolean isNightMode, int themeId, String themeColor) {
        // The adapter field stays null until onCreate assigns it, so a theme change before that is
        // ignored.
        if (adapter != null) {
            adapter.setNightMode(isNightMode);
            adapter.notifyDataSetChanged();
        }
    }

    private void startEditing() {
        adapter.setSelectMode(true);
        editView.setText(R.string.download_done);
        clearView.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        // Puts the select-all label and the delete button into their nothing-selected state as
        // edit mode opens.
        onNothingSelected();
        adapter.notifyDataSetChanged();
    }

    /** Leaves edit mode; with clearSelection the selection is dropped too. */
    public void finishEditing(boolean clearSelection) {
        if (clearSelection) {
            // The selection is cleared before select mode is turned off. notifyDataSetChanged runs
            // last so the rows rebind with the final state.
            adapter.deselectAll();
        }
        adapter.setSelectMode(false);
        allSelected = false;
        editView.setText(R.string.download_edit);
        clearView.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        titleView.setText(R.string.download_title);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedCount(int count) {
        // The title shows the count only in edit mode. The delete button follows the count in
        // either mode; for example, 0 disables it.
        if (adapter.isSelectMode()) {
            titleView.setText(getString(R.string.download_selected_count, count));
        }
        deleteView.setEnabled(count > 0);
    }

    /** The label of the select-all button while some, not all, items are selected. */
    public void setSelectionTitle(String title) {
        allSelected = false;
        selectAllView.setText(title);
    }

    public void onAllSelected() {
        allSelected = true;
        selectAllView.setText(R.string.download_deselect_all);
        // Select-all on an empty list leaves delete disabled.
        deleteView.setEnabled(adapter.itemCount > 0);
    }

    public void onNothingSelected() {
        allSelected = false;
        selectAllView.setText(R.string.n0);
        deleteView.setEnabled(false);
    }

    public void onSelectionAvailable() {
        deleteView.setEnabled(true);
    }

    public void showDownloadList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        editView.setEnabled(true);
    }

    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // An emptied list ends edit mode, since nothing is left to select. The adapter check
        // covers a call made before the adapter field is assigned.
        if (adapter != null && adapter.isSelectMode()) {
            finishEditing(true);
        }
        editView.setEnabled(false);
    }
}
