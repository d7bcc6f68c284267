/*
 * Handles the reply to the city lookup started by WeatherManager2.requestWeatherByCity. It reads
 * the location key from the JSON, or the parent city's key when the location key is empty. It then
 * builds a signed current-conditions request path and subscribes a WeatherUpdateSubscriber built
 * from this observer to that request. An empty body, missing keys, a JSON error or a stream error
 * all end in manager.notifyFallback, which hands the weather stored in weather.json to the
 * callback instead.
 */
package app.weather2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bc.datalayer.Injection;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.cityselect.CityItem;

import app.common.log.Logger;
import app.user.RequestDateHelper;
import app.user.SignUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

class CityKeyObserver implements Observer<String> {
    /**
     * manager, context, callback and tip are passed unchanged to notifyFallback on every failure
     * path below.
     */
    final WeatherManager2 manager;
    final Context context;
    final BCBrowserActivity.WeatherCallback callback;
    final boolean tip;
    final CityItem city;
    final int state;

    CityKeyObserver(WeatherManager2 manager, Context context, BCBrowserActivity.WeatherCallback weatherCallback, boolean tip, CityItem cityItem, int state) {
        this.manager = manager;
        this.context = context;
        this.callback = weatherCallback;
        this.tip = tip;
        this.city = cityItem;
        this.state = state;
    }

    
    @Override
    public void onSubscribe(Disposable d) {
        Log.e(WeatherManager2.TAG, "onSubscribe");
    }

    @Override
    public void onNext(String json) {
        Log.e(WeatherManager2.TAG, "onNext");
        // An empty body means no city matched the coordinates, so stored weather is shown instead
        // of parsing.
        if (TextUtils.isEmpty(json)) {
            manager.notifyFallback(context, callback, tip);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString and getJSONObject throw JSONException when a field is absent. A reply
            // missing LocalizedName, Type, Key or GeoPosition therefore goes to the catch
            // fallback, even though only the keys are used afterwards.
            String locationName = jsonObject.getString("LocalizedName");
            String locationType = jsonObject.getString("Type");
            String locationKey = jsonObject.getString("Key");
            JSONObject curPosition = jsonObject.getJSONObject("GeoPosition");
            String curLatitude = curPosition.getString("Latitude");
            String curLongitude = curPosition.getString("Longitude");
            String parentCity = null;
            String parentCityKey = null;
            // ParentCity is optional. Without it parentCityKey stays null, so only a non-empty
            // locationKey can pass the check below.
            if (jsonObject.has("ParentCity")) {
                JSONObject parentCityObj = jsonObject.getJSONObject("ParentCity");
                parentCityKey = parentCityObj.getString("Key");
                parentCity = parentCityObj.getString("LocalizedName");
            }
            if (!TextUtils.isEmpty(locationKey) || !TextUtils.isEmpty(parentCityKey)) {
                String currentDate = RequestDateHelper.getRequestDate();
                // The signature covers the "currentconditions" resource and the same date that is
                // sent as requestDate, so both must come from this one currentDate value.
                String sign = SignUtils.signAndEncode("YOUR_WEATHER_API_KEY", "currentconditions", currentDate, "YOUR_WEATHER_ACCESS_SECRET");
                StringBuilder conditionUri = new StringBuilder();
                conditionUri.append("currentconditions");
                conditionUri.append("/");
                conditionUri.append("v1");
                conditionUri.append("/");
                // prefer the location key, fall back to the parent city key
                if (!TextUtils.isEmpty(locationKey)) {
                    conditionUri.append(locationKey);
                } else {
                    conditionUri.append(parentCityKey);
                }
                // The finished string has the form
                // currentconditions/v1/<key>?apikey=…&requestDate=<date>&accessKey=<sign>&details=true&language=<tag>.
                conditionUri.append("?");
                conditionUri.append("apikey");
                conditionUri.append("=");
                conditionUri.append("YOUR_WEATHER_API_KEY");
                conditionUri.append("&");
                conditionUri.append("requestDate");
                conditionUri.append("=");
                conditionUri.append(currentDate);
                conditionUri.append("&");
                conditionUri.append("accessKey");
                conditionUri.append("=");
                conditionUri.append(sign);
                conditionUri.append("&");
                conditionUri.append("details");
                conditionUri.append("=");
                conditionUri.append("true");
                conditionUri.append("&");
                conditionUri.append("language");
                conditionUri.append("=");
                conditionUri.append(SignUtils.getLocaleTag());
                // Only the path before '?' is logged, which keeps the key and signature out of the
                // log. indexOf always finds '?' because it was appended above.
                Logger.debug(WeatherManager2.TAG, "实时天气地址：" + conditionUri.substring(0, conditionUri.indexOf("?")));
                // The request runs on the io scheduler and its result is observed on the ui
                // scheduler.
                Injection.providerDataManager().getWeatherInfo("http://apidev.weathercn.com/", conditionUri.toString())
                        .subscribeOn(Injection.provideSchedulerProvider().io())
                        .observeOn(Injection.provideSchedulerProvider().ui())
                        .subscribe(new WeatherUpdateSubscriber(CityKeyObserver.this));
            } else {
                manager.notifyFallback(context, callback, tip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            manager.notifyFallback(context, callback, tip);
        }
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf turns a null message into "null" instead of failing inside the log call.
        Log.e(WeatherManager2.TAG, String.valueOf(e.getMessage()));
        manager.notifyFallback(context, callback, tip);
    }

    @Override
    public void onComplete() {
        Log.e(WeatherManager2.TAG, "onComplete");
    }
}
