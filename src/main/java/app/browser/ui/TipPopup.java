/*
 * The constructor builds a PopupWindow as wide as the screen from the tip layout, then picks the
 * background, icon, text and text colour for one of four tip types. show places it at the top of
 * the parent's window at BrowserView.screenOffset and schedules MSG_HIDE_TIP on dismissHandler
 * after durationMillis. With a null context, no window or views are created, and show and dismiss
 * do nothing.
 */
package app.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelio.browser.view.BrowserView;
import com.quqi.browser.R;

import app.browser.core.SingletonHolder;
import app.user.PopupScrollFixer;

/**
 * Shows a small tip bar at the top of the window and hides it again after a delay,
 * which defaults to 1000ms.
 */
public class TipPopup {

  /**
   * Must be an Activity, because getScreenWidth casts it to get the display width.
   */
  public Context context = null;
  public View contentView = null;

  public TextView messageText = null;

  public RelativeLayout tipLayout = null;

  public ImageView tipIcon = null;

  public PopupWindow popupWindow = null;

  /**
   * Read each time show is called, so setDuration affects only later shows.
   */
  public long durationMillis = 1000L;

  public static final int MSG_HIDE_TIP = 1001;

  /**
   * Receives the delayed MSG_HIDE_TIP sent by resetDismissTimer.
   */
  public Handler dismissHandler = new TipDismissHandler(this);

  public TipPopup(Context context, int type) {
    this.context = context;
    // initView must run first, because setTipType writes into the views it creates.
    initView();
    setTipType(type);
  }

  private void initView() {
    if (context != null) {
      popupWindow = new PopupWindow(context);
      PopupScrollFixer.fixScrollListener(popupWindow);
      popupWindow.setWidth(getScreenWidth());
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      // A colour of 0 is fully transparent, so only the inflated layout is visible.
      popupWindow.setBackgroundDrawable(new ColorDrawable(0));
      popupWindow.setTouchable(true);
      popupWindow.setFocusable(false);
      popupWindow.setAnimationStyle(R.style.n0);

      contentView = LayoutInflater.from(context).inflate(R.layout.iv, null);
      tipLayout = (RelativeLayout) contentView.findViewById(R.id.a0q);
      // This night-mode background is replaced by setTipType for types 1 to 4. It remains only
      // when the type matches none of them.
      final boolean nightMode = SingletonHolder.getSettings().isNightMode();
      tipLayout.setBackgroundResource(nightMode ? R.drawable.a5a : R.drawable.a5_);

      messageText = (TextView) contentView.findViewById(R.id.a0t);

      tipIcon = (ImageView) contentView.findViewById(R.id.a0r);
      LinearLayout.LayoutParams tipLayoutParams =
          (LinearLayout.LayoutParams) tipLayout.getLayoutParams();
      // The tip layout is forced to screen width, and its params must be LinearLayout params or
      // the cast fails.
      tipLayoutParams.width = getScreenWidth();
      tipLayout.setLayoutParams(tipLayoutParams);

      popupWindow.setContentView(contentView);
    }
  }

  /**
   * With a null context this returns MATCH_PARENT, which is -1.
   */
  private int getScreenWidth() {
    return (context != null) ?
        ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() :
        WindowManager.LayoutParams.MATCH_PARENT;
  }

  /**
   * Removing before sending restarts the timer, so showing twice within the duration hides the tip
   * only once, durationMillis after the last show.
   */
  private void resetDismissTimer() {
    if (dismissHandler != null) {
      dismissHandler.removeMessages(MSG_HIDE_TIP);
      dismissHandler.sendEmptyMessageDelayed(MSG_HIDE_TIP, durationMillis);
    }
  }

  /**
   * Sets the duration of the tip.
   *
   * @param duration
   *        duration in milliseconds
   */
  public void setDuration(long duration) {
    this.durationMillis = duration;
  }

  /**
   * Shows a TipBar.
   *
   * @param parent
   *        view whose window the tip is shown in
   */
  public void show(View parent) {
    if (popupWindow != null) {
      try {
        // The popup's y offset is BrowserView.screenOffset.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0,
            BrowserView.screenOffset);
        // The timer starts only if showAtLocation did not throw. Any exception is printed and the
        // tip stays hidden.
        resetDismissTimer();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void dismiss() {
    if (popupWindow != null) {
      popupWindow.dismiss();
      // Focus is turned off again after the dismiss.
      popupWindow.setFocusable(false);
    }
  }

  public void setTipType(int tipType) {
    // Types 1 and 4 share the normal background, icon and colour and differ only in text. Any
    // other value leaves the views unchanged.
    switch (tipType) {
      case TYPE_1:
        applyStyle(BG_NORMAL, ICON_NORMAL, TEXT_TYPE1, COLOR_NORMAL);
        break;

      case TYPE_2:
        applyStyle(BG_WARN, ICON_WARN, TEXT_TYPE2, COLOR_WARN);
        break;

      case TYPE_3:
        applyStyle(BG_ALERT, ICON_ALERT, TEXT_TYPE3, COLOR_ALERT);
        break;

      case TYPE_4:
        applyStyle(BG_NORMAL, ICON_NORMAL, TEXT_TYPE4, COLOR_NORMAL);
        break;
    }
  }

  /**
   * Each view is checked for null. messageText is set only when context was non-null, so the
   * context lookup here cannot hit a null context.
   */
  private void applyStyle(int bgRes, int iconRes, int textRes, int textColorRes) {
    if (tipLayout != null) {
      tipLayout.setBackgroundResource(bgRes);
    }
    if (tipIcon != null) {
      tipIcon.setImageResource(iconRes);
    }
    if (messageText != null) {
      int color = context.getResources().getColor(textColorRes);
      messageText.setTextColor(color);
      messageText.setText(textRes);
    }
  }

  /**
   * The same drawable as the day background chosen in initView.
   */
  public static final int BG_NORMAL = R.drawable.a5_;

  public static final int BG_WARN = R.drawable.sw;

  public static final int BG_ALERT = R.drawable.a8r;

  public static final int ICON_NORMAL = R.drawable.a59;

  public static final int ICON_WARN = R.drawable.sv;

  public static final int ICON_ALERT = R.drawable.a8q;

  public static final int COLOR_NORMAL = R.color.oh;

  public static final int COLOR_WARN = R.color.og;

  public static final int COLOR_ALERT = R.color.or;

  public static final int TEXT_TYPE1 = R.string.a13;

  public static final int TEXT_TYPE2 = R.string.kg;

  public static final int TEXT_TYPE3 = R.string.a9a;
  public static final int TEXT_TYPE4 = R.string.vm;

  /**
   * Values accepted by setTipType and the constructor.
   */
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
}
