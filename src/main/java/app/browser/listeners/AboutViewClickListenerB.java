/*
 * Debounced click handler for the about screen that forwards each delivered click to the
 * activity's onViewClicked, storing the binding next to it.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.AboutActivity;
import com.lornelio.browser.activity.AboutActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class AboutViewClickListenerB extends DebouncingOnClickListener {

    public final AboutActivity_ViewBinding binding;
    public final AboutActivity activity;

    public AboutViewClickListenerB(AboutActivity_ViewBinding binding, AboutActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The base class filters rapid repeat clicks before doClick runs, so this forwards only
        // clicks that pass.
        this.activity.onViewClicked(view);
    }
}
