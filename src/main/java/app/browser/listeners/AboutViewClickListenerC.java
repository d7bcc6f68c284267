/*
 * Forwards each debounced click to the about activity's onViewClicked; the binding passed at
 * construction is kept in a field.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.AboutActivity;
import com.lornelio.browser.activity.AboutActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class AboutViewClickListenerC extends DebouncingOnClickListener {

    public final AboutActivity_ViewBinding binding;
    public final AboutActivity activity;

    public AboutViewClickListenerC(AboutActivity_ViewBinding binding, AboutActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // Filtering of rapid repeat clicks happens in the base class, so this method just relays
        // the clicked view.
        this.activity.onViewClicked(view);
    }
}
