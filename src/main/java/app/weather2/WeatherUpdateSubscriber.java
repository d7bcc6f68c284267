package app.weather2;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lornelio.browser.model.weather.WeatherBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the current-conditions answer for the city that CityKeyObserver looked up: parses it,
 * stores it as weather.json and hands it to the callback as fresh weather. An empty or unreadable
 * answer, or an error, falls back to the stored weather.
 */
class WeatherUpdateSubscriber implements Observer<String> {
    private final CityKeyObserver request;

    WeatherUpdateSubscriber(CityKeyObserver request) {
        this.request = request;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(String s) {
        WeatherManager2 manager = request.manager;
        WeatherBean weatherBean = TextUtils.isEmpty(s) ? null : manager.parseCurrentConditions(request.city, s);
        if (weatherBean == null || TextUtils.isEmpty(weatherBean.temp)) {
            manager.notifyFallback(request.context, request.callback, request.tip);
            return;
        }
        manager.writeWeatherFile(request.context, new Gson().toJson(weatherBean));
        manager.currentCity = null;
        if (request.callback != null) {
            request.callback.onWeatherUpdated(weatherBean);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(WeatherManager2.TAG, String.valueOf(e.getMessage()));
        request.manager.notifyFallback(request.context, request.callback, request.tip);
    }

    @Override
    public void onComplete() {
    }
}
