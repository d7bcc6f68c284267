/*
 * On dismissal, sets the list preference's summary to the tag of the first option if it is
 * checked. Otherwise the second option's tag is used, even when neither option is checked. Only
 * the tag that is read must be non-null.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.widget.CheckedTextView;

import com.lornelio.browser.settings.ListPreference;

public final class SummaryUpdateListener implements DialogInterface.OnDismissListener {

    public final ListPreference preference;
    public final CheckedTextView trueOption;
    public final CheckedTextView falseOption;

    public SummaryUpdateListener(ListPreference preference, CheckedTextView trueOption, CheckedTextView falseOption) {
        this.preference = preference;
        this.trueOption = trueOption;
        this.falseOption = falseOption;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        preference.setSummary(trueOption.isChecked() ? trueOption.getTag().toString() : falseOption.getTag().toString());
    }
}
