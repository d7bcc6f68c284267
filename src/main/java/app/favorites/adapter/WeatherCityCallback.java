/*
 * Receives the weather-city response for WeatherCityAdapter. Each onNext replaces the adapter's
 * city list with the response result and refreshes the view. Subscribe, error and completion
 * events are only logged.
 */
package app.favorites.adapter;

import android.util.Log;

import com.bc.datalayer.model.WeatherCityResp;

public class WeatherCityCallback implements io.reactivex.Observer<WeatherCityResp> {
    public final WeatherCityAdapter adapter;
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        Log.e(WeatherCityAdapter.TAG, "onSubscribe");
    }

    @Override
    public void onNext(WeatherCityResp value) {
        Log.e(WeatherCityAdapter.TAG, "onNext");
        // Delivered on the UI scheduler chosen in loadCities, so the list can be swapped and the
        // view notified here directly.
        adapter.cities=value.result;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable e) {
        Log.e(WeatherCityAdapter.TAG, String.valueOf(e.getMessage()));
    }

    @Override
    public void onComplete() {
        Log.e(WeatherCityAdapter.TAG, "onComplete");
    }

    public WeatherCityCallback(WeatherCityAdapter adapter) {
        this.adapter = adapter;
    }
}
