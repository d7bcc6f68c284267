/*
 * Inflates a horizontal row of six tab TextViews and registers itself as the click listener of
 * each. It colors the row and the tabs from ThemeManager's dark-theme flag when built, and again
 * on each refreshTheme call. A click looks up the fixed site address for the tapped tab's id and
 * passes it on with a fixed action code.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quqi.browser.R;

import app.theme.ThemeManager;
import app.device2.OnItemActionListener;

/**
 * Row of tabs that hand a news site address to the action listener when clicked.
 */
public class GovernmentNavView extends LinearLayout implements View.OnClickListener {

    public TextView peopleTab;
    public TextView xinhuaTab;
    public TextView cctvTab;
    public TextView cacTab;
    public TextView chinaTab;
    public TextView gmwTab;

    /**
     * Stays null until setActionListener is called; clicks are ignored until then.
     */
    public OnItemActionListener actionListener;

    /**
     * Each constructor ends in initViews, so the tab fields are set however the view is created.
     */
    public GovernmentNavView(Context context) {
        super(context);
        initViews();
    }

    public GovernmentNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GovernmentNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Inflation must come before the findViewById lookups, which return null otherwise.
        inflate(getContext(), R.layout.f2, this);

        setOrientation(HORIZONTAL);
        peopleTab = (TextView) findViewById(R.id.zq);
        peopleTab.setOnClickListener(this);

        xinhuaTab = (TextView) findViewById(R.id.aea);
        xinhuaTab.setOnClickListener(this);

        cctvTab = (TextView) findViewById(R.id.aeb);
        cctvTab.setOnClickListener(this);

        cacTab = (TextView) findViewById(R.id.adc);
        cacTab.setOnClickListener(this);

        chinaTab = (TextView) findViewById(R.id.aec);
        chinaTab.setOnClickListener(this);

        gmwTab = (TextView) findViewById(R.id.n7);
        gmwTab.setOnClickListener(this);

        // Theme is read once here; a later theme switch needs a refreshTheme call to recolor the
        // row and tabs.
        boolean nightMode = ThemeManager.getInstance().isDarkTheme();

        setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);

        peopleTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        xinhuaTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        cctvTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        cacTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        chinaTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        gmwTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);

    }

    /**
     * Repeats the coloring from initViews against the current theme and leaves the click wiring
     * alone.
     */
    public void refreshTheme() {

        boolean nightMode = ThemeManager.getInstance().isDarkTheme();

        setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
        setBackgroundResource(nightMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);

        peopleTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        xinhuaTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        cctvTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        cacTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        chinaTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
        gmwTab.setBackgroundResource(nightMode ? R.drawable.es : R.drawable.et);
    }

    @Override
    public void onClick(View v) {

        // Without a listener a click does nothing and no address is chosen.
        if (actionListener == null) {
            return;
        }

        // Starts at the first tab's address, so an id not in the switch still sends that address.
        String url = "http://m.people.cn/";
        switch (v.getId()) {

            case R.id.zq:
                url = "http://m.people.cn/";
                break;

            case R.id.aea:
                url = "http://m.xinhuanet.com/";
                break;

            case R.id.aeb:
                url = "http://m.cctv.cn/";
                break;

            case R.id.aec:
                url = "http://m.china.com.cn/";
                break;

            case R.id.adc:
                url = "http://wap.cac.gov.cn/";
                break;

            case R.id.n7:
                url = "http://m.gmw.cn/";
                break;
        }

        // Every tab sends the same action code; only the address tells them apart.
        actionListener.onAction(65601540, url);
    }

    /**
     * Replaces any earlier listener; passing null turns the click handling off again.
     */
    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
