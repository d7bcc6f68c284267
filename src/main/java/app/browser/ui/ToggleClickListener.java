package app.browser.ui;

import android.view.View;

import com.lornelio.browser.view.MultiWindowManagerView;

/**
 * Each instance carries a fixed isPrivacy flag and passes it to accessHandlePrivacy together with the
 * options popup.
 */
public class ToggleClickListener implements View.OnClickListener {
  public final MultiWindowManagerView multiWindowView;
  public final boolean isPrivacy;

  public ToggleClickListener(MultiWindowManagerView multiWindowView, boolean isPrivacy) {
    this.multiWindowView = multiWindowView;
    this.isPrivacy = isPrivacy;
  }

  @Override public void onClick(View view) {
    MultiWindowManagerView.accessHandlePrivacy(multiWindowView, isPrivacy,
        MultiWindowManagerView.getOptionsPopup(multiWindowView));
  }
}
