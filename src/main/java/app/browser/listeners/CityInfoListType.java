/*
 * Subclasses Gson's TypeToken so that getType() yields the generic List<WeatherInfoModel> type,
 * which CityInfoObserver passes to JsonUtils when parsing city lists.
 */
package app.browser.listeners;

import com.lornelio.browser.model.weather.WeatherInfoModel;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CityInfoListType extends TypeToken<List<WeatherInfoModel>> {

    private final CityInfoObserver callback;

    public CityInfoListType(
            CityInfoObserver callback
    ) {
        this.callback = callback;
    }

}
