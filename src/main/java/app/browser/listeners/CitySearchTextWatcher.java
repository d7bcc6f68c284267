/*
 * Switches the ChooseCityActivity views as the city search text changes: empty text clears results
 * and shows the empty layout, while any other text shows the hint layout. Only onTextChanged acts.
 */
package app.browser.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.lornelio.browser.activity.ChooseCityActivity;

public class CitySearchTextWatcher implements TextWatcher {
    private final ChooseCityActivity activity;

    public CitySearchTextWatcher(
            ChooseCityActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Null or empty text clears the adapter when one exists, then leaves only the empty layout
        // visible, hiding the list, hint layout and empty view.
        if (TextUtils.isEmpty(s)) {
            if (ChooseCityActivity.getWeatherAdapter(activity) != null) {
                ChooseCityActivity.getWeatherAdapter(activity).clear();
            }
            ChooseCityActivity.getEmptyLayout(activity).setVisibility(View.VISIBLE);
            ChooseCityActivity.getListView(activity).setVisibility(View.GONE);
            ChooseCityActivity.getHintLayout(activity).setVisibility(View.GONE);
            ChooseCityActivity.getEmptyView(activity).setVisibility(View.GONE);
        } else {
            // Non-empty text only reveals the hint; the list and empty views keep their current
            // visibility.
            ChooseCityActivity.getHintLayout(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
