package base.browser.core.settings;

import android.widget.TextView;

import com.lornelio.browser.settings.ListPreference;

/**
 * Posted by ListPreference.setSummary: once the summary view is laid out, shows the summary cut
 * to the view's width.
 */
public class EllipsizeSummaryTask implements Runnable {
    public final ListPreference preference;
    public final TextView textView;
    public final String summary;

    public EllipsizeSummaryTask(ListPreference preference, TextView textView, String summary) {
        this.preference = preference;
        this.textView = textView;
        this.summary = summary;
    }

    @Override
    public void run() {
        textView.setText(ListPreference.ellipsizeSummary(preference, textView, summary));
    }
}
