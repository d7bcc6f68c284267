/*
 * On a search click, reads the city text from the activity's search field, normalizes it with
 * FileNames.formatCityName and asks the activity to request its translation.
 */
package app.browser.listeners;

import android.view.View;

import com.lornelio.browser.activity.ChooseCityActivity;

import app.device2.FileNames;

public class CitySearchClickListener implements View.OnClickListener {

    private final ChooseCityActivity activity;

    public CitySearchClickListener(
            ChooseCityActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a search field the click does nothing.
        if (ChooseCityActivity.getSearchInput(activity) == null) return;
        String cityName = FileNames.formatCityName(ChooseCityActivity.getSearchInput(activity).getText().toString());
        ChooseCityActivity.requestCityTranslation(activity, cityName);
    }
}
