package app.browser.core.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lornelio.browser.view.MultiWindowManagerView;

/**
 * Steps through the private-mode guide on the tab overview: the first tap replaces the scroll hint
 * (animated gif) with the pull-down hint, the next tap closes the guide.
 */
public class GuideClickListener implements View.OnClickListener {
    public final MultiWindowManagerView view;
    public final ImageView scrollImage;
    public final ImageView pullDownImage;

    public GuideClickListener(MultiWindowManagerView view, ImageView scrollImage, ImageView pullDownImage) {
        this.view = view;
        this.scrollImage = scrollImage;
        this.pullDownImage = pullDownImage;
    }

    @Override
    public void onClick(View v) {
        if (scrollImage.getVisibility() == View.VISIBLE) {
            scrollImage.setVisibility(View.GONE);
            pullDownImage.setVisibility(View.VISIBLE);
        } else {
            PopupWindow popup = MultiWindowManagerView.getMenuPopup(view);
            if (popup != null) {
                popup.dismiss();
            }
        }
    }
}
