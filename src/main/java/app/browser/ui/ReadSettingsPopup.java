/*
 * A popup for night-mode brightness. Its seek bar sets the level, its checkbox switches to syncing
 * the window from the screen brightness, the title toggles the checkbox, and the done button saves
 * and closes. State is loaded from and saved to BrowserSettings. SettingsSeekListener applies bar
 * moves live, and PopupShowRunnable performs the delayed show. popupWindow stays null until show
 * is called, so dismiss does nothing before that.
 */
package app.browser.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import browser.settings.BrowserSettings;
import app.browser.ui2.BrowserWindowUtils;

import com.lornelio.browser.view.PopupWindowExtend;
import com.quqi.browser.R;

public class ReadSettingsPopup implements View.OnClickListener {
    /**
     * Bar position used when the stored brightness is zero or negative.
     */
    public static final int DEFAULT_MODE = 0;
    public TextView doneView;
    public TextView titleView;
    public SeekBar seekBar;
    public CheckBox nightCheckBox;
    public Context context;
    public boolean nightMode;
    public ViewGroup container;
    public PopupWindowExtend popupWindow;

    /**
     * Built as a field initializer, so it already exists when the constructor's initViews attaches
     * it.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SettingsSeekListener(this);

    public ReadSettingsPopup(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
        initViews();
    }

    private void initViews() {
        container = (ViewGroup) (LayoutInflater.from(this.context).inflate(R.layout.h5, null));
        doneView = (TextView) container.findViewById(R.id.ep);
        titleView = (TextView) container.findViewById(R.id.a9t);
        nightCheckBox = (CheckBox) container.findViewById(R.id.fw);
        seekBar = (SeekBar) container.findViewById(R.id.a24);
        titleView.setOnClickListener(this);
        nightCheckBox.setOnClickListener(this);
        doneView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(seekListener);
        // A stored value of −1 or 0 gives 0; any positive value is used as is.
        seekBar.setProgress(BrowserSettings.getInstance().getNightModeBrightness() <= 0 ? DEFAULT_MODE : BrowserSettings.getInstance().getNightModeBrightness());
        nightCheckBox.setChecked(BrowserSettings.getInstance().shouldShowNightModeTip());
        nightCheckBox.setButtonDrawable(nightMode ? R.drawable.cc : R.drawable.cb);
        // Applies the loaded state at once, either saving and applying the bar's level or syncing
        // from the screen.
        syncProgress();
    }

    /**
     * When unchecked, it stores the bar's progress and applies it to the window. When checked, it
     * syncs from the screen brightness and resets the bar to the stored value clamped at 0. If
     * that value differs, setProgress fires the seek listener, which applies the brightness again.
     */
    private void syncProgress() {
        if (!isNightChecked()) {
            BrowserSettings.getInstance().setNightModeBrightness(seekBar.getProgress());
            BrowserWindowUtils.setWindowBrightness(context, nightMode, seekBar.getProgress() > 0 ? seekBar.getProgress() : 0);
        } else {
            BrowserWindowUtils.syncScreenBrightness(context);
            seekBar.setProgress(BrowserSettings.getInstance().getNightModeBrightness() > 0 ? BrowserSettings.getInstance().getNightModeBrightness() : 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a9t:
                // setChecked does not fire the checkbox's click listener, so brightness is not
                // synced here. It is synced when done is pressed.
                nightCheckBox.setChecked(!nightCheckBox.isChecked());
                break;

            case R.id.fw:
                // The checkbox has already toggled when its click listener runs, so syncProgress
                // sees the new state.
                syncProgress();
                break;

            case R.id.ep:
                saveSettings();
                this.dismiss();
                break;

            default:

        }
    }

    /**
     * Creates a new window on every call, replacing any earlier reference. The window is shown 800
     * ms later by the posted runnable.
     */
    public void show(View targetView, boolean fromSettings) {
        doneView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.a3e);
        this.popupWindow = new PopupWindowExtend(this.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.applyBackground(new BitmapDrawable());
        this.popupWindow.enableOutsideTouch(true);
        this.popupWindow.enableFocus(true);
        container.setBackgroundColor(context.getResources().getColor(R.color.ba));
        container.postDelayed(new PopupShowRunnable(this, targetView), 800L);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isNightChecked() {
        return this.nightCheckBox.isChecked();
    }

    /**
     * Clears the first-show flag, stores the checkbox state, then saves or syncs the brightness
     * through syncProgress.
     */
    public void saveSettings() {
        BrowserSettings.getInstance().setFirstShowNightModeTip(false);
        BrowserSettings.getInstance().setShowNightModeTip(this.isNightChecked());
        syncProgress();
    }

    /**
     * Closes only a window that exists and is showing, and clears its showing flag.
     */
    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isPopupShowing()) {
            this.popupWindow.dismissPopup();
            this.popupWindow.setShowingState(false);
        }
    }

    /**
     * Static accessors that let the helper classes reach the popup's fields.
     */
    public static PopupWindowExtend getPopupWindow(ReadSettingsPopup popup) {
        return popup.popupWindow;
    }

    public static CheckBox getNightCheckBox(ReadSettingsPopup popup) {
        return popup.nightCheckBox;
    }

    public static boolean isNightMode(ReadSettingsPopup popup) {
        return popup.nightMode;
    }

    public static Context getContext(ReadSettingsPopup popup) {
        return popup.context;
    }
}
