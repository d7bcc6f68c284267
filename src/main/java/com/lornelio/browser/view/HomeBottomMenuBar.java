/*
 * Builds a horizontal bottom bar from an inflated layout that holds five tappable items. Each item
 * is tagged with an action id taken from WebBottomMenuBar.actionIds, and each tap is forwarded to
 * the OnItemActionListener with that tag and the tapped view. Construction runs initView, which
 * sizes the first child to the shared menu bar height, sets the theme background, picks icons,
 * shows or hides one item from a cloud flag and ends by switching to mode one. setModeOne and
 * setModeTwo retag and relabel a single item and record the mode in source, so the id that item
 * sends depends on which of them ran last.
 */
package com.lornelio.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.quqi.browser.R;

import browser.settings.BrowserSettings;
import app.cloud.CloudManager;
import app.device2.OnItemActionListener;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

public class HomeBottomMenuBar extends LinearLayout implements View.OnClickListener,ThemeListener {
    /**
     * Read in onClick for every tap, so it must be set through setActionListener before the bar is
     * tapped.
     */
    public OnItemActionListener actionListener;
    public TextView badgeText;
    public View menuItem;
    public ImageView menuIcon;
    public TextView menuLabel;

    public View historyItem;
    public ImageView themeIcon;
    public TextView themeLabel;

    public View modeTwoItem;
    public TextView modeTwoLabel;
    public ImageView modeTwoIcon;

    public View scanItem;
    public ImageView scanIcon;
    public TextView scanLabel;

    public View qiliaoItem;
    public ImageView qiliaoIcon;
    public TextView qiliaoLabel;
    /**
     * Mode last applied: 1 after setModeOne and 2 after setModeTwo. Because initView ends with
     * setModeOne, a new bar starts at 1.
     */
    public int source;

    /**
     * Forces the inflated root's height to WebBottomMenuBar.getMenuBarHeight() so both bars share
     * one height. Layout params are written only when the height differs. Any exception, such as a
     * first child that is not a ViewGroup or params of another type, is swallowed and the inflated
     * height stays.
     */
    private void adjustChildHeight() {
        try {
            ViewGroup childRoot = (ViewGroup) getChildAt(0);
            if (childRoot.getLayoutParams() != null && childRoot.getLayoutParams().height != WebBottomMenuBar.getMenuBarHeight()) {
                LayoutParams params = (LayoutParams) childRoot.getLayoutParams();
                params.height = WebBottomMenuBar.getMenuBarHeight();
                childRoot.setLayoutParams(params);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        // Inflating with this as parent attaches the layout as child 0, which adjustChildHeight
        // reads next. The returned root is this view, so the lookups below search the whole bar.
        View root = View.inflate(getContext(), R.layout.b6, this);
        setOrientation(LinearLayout.HORIZONTAL);
        adjustChildHeight();
        setBackgroundResource(ThemeManager.getInstance().isDarkTheme() ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);

        modeTwoItem = root.findViewById(R.id.ur);
        modeTwoIcon = root.findViewById(R.id.us);
        modeTwoLabel = root.findViewById(R.id.ut);

        scanItem = root.findViewById(R.id.ux);
        scanIcon = root.findViewById(R.id.uy);
        scanLabel = root.findViewById(R.id.uz);
        scanLabel.setText(R.string.rf);

        historyItem = root.findViewById(R.id.v3);
        themeIcon = root.findViewById(R.id.v5);
        // The history item's icon follows the current BrowserSettings.isTracingEnabled value;
        // refreshThemeIcon repeats the same choice later.
        boolean theme = BrowserSettings.getInstance().isTracingEnabled();
        themeIcon.setImageResource(theme ? R.drawable.aai : R.drawable.aaj);
        themeLabel = root.findViewById(R.id.v6);
        badgeText = root.findViewById(R.id.v4);


        menuItem = root.findViewById(R.id.v0);
        menuIcon = root.findViewById(R.id.v1);
        menuLabel = root.findViewById(R.id.v2);

        qiliaoItem = root.findViewById(R.id.uu);
        qiliaoIcon = root.findViewById(R.id.uv);
        qiliaoLabel = root.findViewById(R.id.uw);
        // Mode 1 sets the scan and qiliao icons, so it has to run after both icon views are looked
        // up.
        updateIcons(1);
        // The flag defaults to true, so the item stays visible when the cloud config does not
        // supply it.
        boolean qiliaoEnable = CloudManager.getInstance().getBoolean("is_qiliao_enable", true);
        if(qiliaoEnable)
        {
            qiliaoItem.setVisibility(View.VISIBLE);
        }else
        {
            qiliaoItem.setVisibility(View.GONE);
        }

        modeTwoItem.setOnClickListener(this);
        scanItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        menuItem.setOnClickListener(this);
        qiliaoItem.setOnClickListener(this);

        // These tags are the action ids that onClick forwards; the index into
        // WebBottomMenuBar.actionIds decides each item's action.
        modeTwoItem.setTag(WebBottomMenuBar.actionIds[7]);
        scanItem.setTag(WebBottomMenuBar.actionIds[8]);
        historyItem.setTag(WebBottomMenuBar.actionIds[6]);
        menuItem.setTag(WebBottomMenuBar.actionIds[5]);
        qiliaoItem.setTag(WebBottomMenuBar.actionIds[10]);

        // Replaces the mode item's tag from index 7 with index 9 and sets source to 1, so a
        // freshly built bar sends actionIds[9] for that item.
        setModeOne();
    }


    /**
     * Tags the mode item with actionIds[7], swaps its icon and label, and records source 2;
     * setModeOne reverses all three.
     */
    public void setModeTwo(){
        modeTwoItem.setTag(WebBottomMenuBar.actionIds[7]);
        modeTwoIcon.setImageResource(R.drawable.aac);
        modeTwoLabel.setText(R.string.u6);
        source = 2;
    }

    public void setModeOne(){
        modeTwoItem.setTag(WebBottomMenuBar.actionIds[9]);
        modeTwoIcon.setImageResource(R.drawable.aad);
        modeTwoLabel.setText(R.string.u8);
        source = 1;
    }

    /**
     * Re-reads the setting and updates only the icon. The bar does not observe the setting itself,
     * so callers invoke this after it changes.
     */
    public void refreshThemeIcon(){
        boolean enable = BrowserSettings.getInstance().isTracingEnabled();
        themeIcon.setImageResource(enable?  R.drawable.aai: R.drawable.aaj);
    }

    public int getSource(){
        return source;
    }

    /**
     * Sends the clicked view's tag, unboxed to an int, together with the view. Every clickable
     * item gets an Integer tag in initView, so each tap yields that item's current action id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        actionListener.onAction((Integer) v.getTag(), v);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();


    }

    public HomeBottomMenuBar(Context context) {
        super(context);
        initView();
    }

    public HomeBottomMenuBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeBottomMenuBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Modes 1 and 3 share one scan icon and mode 2 uses the other. Modes 1 and 2 share one qiliao
     * icon and mode 3 uses the other. Any other value leaves both icons unchanged.
     */
    public void updateIcons(int mode){
        switch (mode){
            case 1:
                scanIcon.setImageResource(R.drawable.aa5);
                qiliaoIcon.setImageResource(R.drawable.xh);
                break;
            case 2:
                scanIcon.setImageResource(R.drawable.aa6);
                qiliaoIcon.setImageResource(R.drawable.xh);
                break;
            case 3:
                scanIcon.setImageResource(R.drawable.aa5);
                qiliaoIcon.setImageResource(R.drawable.xg);
        }
    }

    /**
     * Writes the count as plain text, so 0 shows "0" and 120 shows "120"; the badge's visibility
     * is not touched here.
     */
    public void setBadgeCount(int count){
        badgeText.setText(String.valueOf(count));
    }

    /**
     * Only the bar background switches; icons and labels keep their current resources.
     */
    @Override
    public void onThemeChanged(boolean isDarkMode, int themeType, String themeName) {
        setBackgroundResource(isDarkMode ? com.bc.datalayer.R.color.dark_main_color : com.bc.datalayer.R.color.light_main_color);
    }
}
