/*
 * Receives the city lookup response as a JSON string, parses it into WeatherInfoModel entries and
 * hands them to ChooseCityActivity.showWeatherList; subscription and completion are ignored and
 * errors are only logged.
 */
package app.browser.listeners;

import android.text.TextUtils;

import com.lornelio.browser.activity.ChooseCityActivity;
import com.lornelio.browser.model.weather.WeatherInfoModel;

import common.utils.JsonUtils;
import app.common.log.Logger;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import java.util.List;

public class CityInfoObserver implements Observer<String> {
    private final ChooseCityActivity activity;

    public CityInfoObserver(
            ChooseCityActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(String s) {
        Logger.debug("hwh", "获取的城市信息 onSuccess ：" + s);
        // Null or empty responses are dropped, so the list shown in the activity stays as it was.
        if (!TextUtils.isEmpty(s)) {
            try {
                List<WeatherInfoModel> cityList = JsonUtils.getInstance()
                        .fromJson(s, new CityInfoListType(this).getType());
                ChooseCityActivity.showWeatherList(activity, cityList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable ex) {
        Logger.debug("hwh", "获取的城市信息 onFailure：" + ex.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
