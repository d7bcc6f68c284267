/*
 * Shows the URL edit container as soon as the animation it is attached to starts.
 */
package app.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lornelio.browser.view.UrlEditView;

public class UrlEditShowListener extends AnimatorListenerAdapter {
  public final UrlEditHolder holder;

  public UrlEditShowListener(UrlEditHolder holder) {
    this.holder = holder;
  }

  @Override public void onAnimationStart(Animator animation) {
    // Making it visible at start keeps the container on screen for the whole animation.
    UrlEditView.getContainer(holder.owner.urlEditView).setVisibility(View.VISIBLE);
  }
}
