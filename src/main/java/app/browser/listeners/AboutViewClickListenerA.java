/*
 * Debounced click listener that passes every click it receives on to the activity's onViewClicked;
 * the binding is stored beside the activity.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.AboutActivity;
import com.lornelio.browser.activity.AboutActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;

public class AboutViewClickListenerA extends DebouncingOnClickListener {

    public final AboutActivity_ViewBinding binding;
    public final AboutActivity activity;

    public AboutViewClickListenerA(AboutActivity_ViewBinding binding, AboutActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The base DebouncingOnClickListener decides whether a click reaches doClick; this method
        // only relays the view.
        this.activity.onViewClicked(view);
    }
}
