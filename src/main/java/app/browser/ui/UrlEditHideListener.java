/*
 * Hides the URL edit container once the animation it is attached to ends.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditHideListener extends AnimatorListenerAdapter {
  public final UrlEditHolder holder;

  public UrlEditHideListener(UrlEditHolder holder) {
    this.holder = holder;
  }

  @Override public void onAnimationEnd(Animator animation) {
    // INVISIBLE keeps the container's layout space, unlike GONE.
    UrlEditView.getContainer(holder.owner.urlEditView).setVisibility(View.INVISIBLE);
  }
}
