/*
 * Clears the city search field of the held ChooseCityActivity on click; any TextWatcher on that
 * field, such as CitySearchTextWatcher, then sees empty text.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.ChooseCityActivity;

public class CityClearClickListener implements View.OnClickListener {

    private final ChooseCityActivity activity;

    public CityClearClickListener(
            ChooseCityActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChooseCityActivity.getSearchInput(activity).setText("");
    }
}
