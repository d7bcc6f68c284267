/*
 * Click handler shared by views of a weather overlay. Views u9 and abh put string qm into the
 * given TextView and ask the overlay to refresh the weather. View abb opens ChooseCityActivity
 * through the overlay's host context. Clicks from any other view id do nothing.
 */
package app.browser.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornelio.browser.activity.ChooseCityActivity;
import com.quqi.browser.R;

public class CityClickListener implements View.OnClickListener {
    public final TextView textView;
    public final WeatherOverlay overlay;

    public CityClickListener(WeatherOverlay overlay, TextView textView) {
        this.overlay = overlay;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.u9:
            case R.id.abh:
                textView.setText(R.string.qm);
                WeatherOverlay.refreshWeather(overlay);
                break;

            case R.id.abb:
                WeatherOverlay.getHostContext(overlay).startActivity(new Intent(WeatherOverlay.getHostContext(overlay), ChooseCityActivity.class));
                break;
        }
    }
}
