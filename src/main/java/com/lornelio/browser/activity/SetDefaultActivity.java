/*
 * Guides the user to make this browser the default and reports whether that worked. onCreate
 * builds a SetDefaultHelper from the intent extras before the layout is inflated, and initViews
 * then chooses the icon and status text and wires the buttons. When the intent carries a
 * defaultBrowserName, the screen switches to a state that shows the current-browser button. Each
 * onResume compares the system's default browser package with the stored name and updates the UI
 * or shows a toast. onStop records whether this screen was the top activity, and the next onResume
 * reads that flag. Theme changes go through applyTheme.
 */
package com.lornelio.browser.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.browser.component.ActivityBase;
import com.quqi.browser.R;

import app.browser.core.config.AppConfig;
import app.browser.listeners.SetDefaultCloseListener;
import app.browser.listeners.SetDefaultRequestListener;
import app.browser.listeners.SetDefaultSettingsListener;
import app.browser.core.settings.defaults.SetDefaultHelper;
import app.theme.ThemeManager;
import app.device2.DefaultBrowserHelper;
import app.device2.ToastHelper;

import java.util.Locale;

public class SetDefaultActivity extends ActivityBase {
    public ImageView imageIcon;
    public TextView textStatus;
    public TextView textSetDefault;
    public TextView textCurrentBrowser;

    public View viewContainer;
    public View viewDivider;

    /**
     * Taken from the intent extra; a null or empty value keeps the plain set-default layout, and
     * onResume skips its checks entirely.
     */
    public String defaultBrowserName = null;
    public int iconRes;
    public String statusText;
    /**
     * Lets the first resume with a matching default browser return without a toast.
     */
    public boolean firstResume = true;
    /**
     * Starts as true, so no toast is shown until onStop has recorded a value.
     */
    public boolean isDefaultBrowser = true;
	public SetDefaultHelper setDefaultHelper;

    /**
     * Picks one drawable when the locale language is "en" and the other drawable for every other
     * language; getDarkIcon follows the same rule.
     */
    private int getLightIcon(){
        if (Locale.getDefault().getLanguage().equals("en"))
            return R.drawable.a5w;
        else
            return R.drawable.a5v;
    }

    private int getDarkIcon(){
        if (Locale.getDefault().getLanguage().equals("en"))
            return R.drawable.a5y;
        else
            return R.drawable.a5x;
    }

    private void initViews(){
        imageIcon = (ImageView) findViewById(R.id.a6e);
        textStatus = (TextView) findViewById(R.id.pl);
        textSetDefault = (TextView) findViewById(R.id.a2d);
        textCurrentBrowser = (TextView) findViewById(R.id.w4);
        viewContainer = findViewById(R.id.n_);
        viewDivider = findViewById(R.id.a2c);

        defaultBrowserName = getIntent().getStringExtra("defaultBrowserName");
            // Both branches pick the light icon; only the status string differs, a2q when the
            // prompt is enabled and none of the six channel checks match, and a2p otherwise.
            if (AppConfig.isDefaultBrowserPromptEnabled() && !AppConfig.isLiteChannel() && !AppConfig.isOemChannel() &&!AppConfig.isPreloadChannel() && !AppConfig.isMarketChannel() && !AppConfig.isOverseasChannel() && !AppConfig.isPartnerChannel()){
                iconRes = getLightIcon();
                statusText = getResources().getString(R.string.a2q);
            }else{
                iconRes = getLightIcon();
                statusText = getResources().getString(R.string.a2p);
            }

        textStatus.setText(statusText);
        // An Error thrown while setting the color or image is caught and ignored, leaving that
        // view as the layout had it.
        try{
            textStatus.setTextColor(getResources().getColor(R.color.pq));
            imageIcon.setImageResource(iconRes);
        }catch (Error error){

        }

        textSetDefault.setOnClickListener(new SetDefaultSettingsListener(this));

        // The tag holds the browser name for the request listener; onResume rewrites it when the
        // default changes.
        textCurrentBrowser.setTag(defaultBrowserName);
        textCurrentBrowser.setOnClickListener(new SetDefaultRequestListener(this));

        findViewById(com.bc.datalayer.R.id.back).setOnClickListener(new SetDefaultCloseListener(this));
        ((TextView) findViewById(butterknife.R.id.title)).setText(R.string.xt);


        // A named default browser overrides the icon and status text chosen above and swaps the
        // set-default button for the current-browser one.
        if (!TextUtils.isEmpty(defaultBrowserName)){
            imageIcon.setImageResource(R.drawable.a5u);
            textStatus.setText(getResources().getString(R.string.a2o));
            textSetDefault.setVisibility(View.GONE);
            textCurrentBrowser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title-bar colors are applied only when the container was found. The icon is recomputed for
     * the theme either way, so the icon that onResume restores also matches the theme.
     */
    private void applyTheme(boolean isDarkTheme){
        if (viewContainer != null){
            ThemeManager.getInstance().setViewBackground(viewContainer);
            getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.title_left_button_line),
                    isDarkTheme ? R.color.e2: R.color.e0);
            ((TextView) findViewById(butterknife.R.id.title))
                    .setTextColor(isDarkTheme ? getResources().getColor(com.bc.datalayer.R.color.dark_text_color) : getResources().getColor(com.bc.datalayer.R.color.white));
            getHelper().setBackgroundRes(findViewById(com.bc.datalayer.R.id.back),
                    isDarkTheme ? com.bc.datalayer.R.drawable.setting_back_night : com.bc.datalayer.R.drawable.setting_back);
        }
	    iconRes = isDarkTheme ? getDarkIcon(): getLightIcon();
	    try{
	        imageIcon.setImageResource(iconRes);
	    }catch (Error error){

	    }
        // Assumes the bottom view's background is a GradientDrawable; any other background type
        // makes this cast throw.
        GradientDrawable drawable = (GradientDrawable) findViewById(org.litepal.R.id.bottom).getBackground();
        drawable.setColor(isDarkTheme ? getResources().getColor(com.bc.datalayer.R.color.active_night_color) : ThemeManager.getInstance().getThemeColorInt());
        if (viewDivider != null){
            getHelper().setBackgroundRes(viewDivider,
                    ThemeManager.getInstance().getBackgroundColorRes());
        }
    }

    @Override
    public void onThemeChanged(boolean isDarkTheme, int bgTheme, String themeColor) {
        super.onThemeChanged(isDarkTheme,bgTheme,themeColor);
        applyTheme(isDarkTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created from the intent extras before the layout is inflated and is
        // released in onDestroy.
        setDefaultHelper = new SetDefaultHelper(this);
	    setDefaultHelper.init(getIntent().getExtras());
        setContentView(R.layout.ja);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
	    if (null != setDefaultHelper) {
		    setDefaultHelper.release();
	    }
    }

    /**
     * Example: with the extra set to package A, if the system default is now B with preferred
     * activities, the code shows toast ii and stores B. If no preferred activities exist, it shows
     * the set-default button again. If the default is still A, the first resume returns, and later
     * resumes show ij only when onStop found another activity on top.
     */
    @Override
    public void onResume() {
        super.onResume();
	    // setDefaultHelper is assigned in onCreate(), so it is non-null here.
	    setDefaultHelper.refresh(false);
        if (!TextUtils.isEmpty(defaultBrowserName)){
            String temp = DefaultBrowserHelper.getInstance().getDefaultBrowserPackage(this);
            // A package with zero preferred activities counts as no default and is replaced by the
            // sentinel string that the next check looks for.
            if (DefaultBrowserHelper.getInstance().countPreferredActivities(this,temp) == 0){
                temp = "no_default_settings";
            }
            if (!temp.equalsIgnoreCase(defaultBrowserName)){
                if (temp.equalsIgnoreCase("no_default_settings")){
                    textCurrentBrowser.setVisibility(View.GONE);
                    textSetDefault.setVisibility(View.VISIBLE);
                    imageIcon.setImageResource(iconRes);
                }else{
                    // Another browser became the default. The name and tag are updated so a later
                    // resume compares against them.
                    ToastHelper.getInstance().show(this, getString(R.string.ii));
                    defaultBrowserName = temp;
                    textCurrentBrowser.setTag(temp);
                }
            }else{
                if (firstResume){
                    firstResume = false;
                    return;
                }
                if (!isDefaultBrowser){
                    ToastHelper.getInstance().show(this, getString(R.string.ij));
                }
            }
        }
    }

    /**
     * The value stored here decides, on the next matching resume, whether toast ij is shown.
     */
    @Override
    public void onStop() {
        super.onStop();
        // remembers whether this screen was still the top activity when stopped
        isDefaultBrowser = SetDefaultActivity.class.getName().equalsIgnoreCase(
                DefaultBrowserHelper.getInstance().getTopActivityClassName(this));
    }

}
