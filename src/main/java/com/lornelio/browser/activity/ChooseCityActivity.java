/*
 * Lets the user pick the weather city either from the device's current location or from a name
 * search sent to the weather server. onCreate wires the views and listeners, registers the
 * activity with LocationHelper and asks for an update, so location results arrive through the
 * LocationCallback methods and are passed on to the handler as messages. A search result list
 * comes back through CityInfoObserver into showWeatherList. A tap on a row or on the location text
 * stores the choice, asks WeatherManager for fresh weather, broadcasts the change and closes the
 * screen. The public static accessors give the listener classes in other packages access to the
 * private fields.
 */
package com.lornelio.browser.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bc.datalayer.Injection;
import com.lornelio.browser.cityselect.CityItem;
import com.lornelio.browser.component.ActivityBase;
import com.lornelio.browser.model.weather.WeatherInfoModel;
import com.quqi.browser.R;

import java.net.URLEncoder;
import java.util.List;

import app.browser.listeners.ChooseCityCancelListener;
import app.browser.listeners.ChooseCityLocationHandler;
import app.browser.listeners.CityClearClickListener;
import app.browser.listeners.CityInfoObserver;
import app.browser.listeners.CityListScrollListener;
import app.browser.listeners.CitySearchClickListener;
import app.browser.listeners.CitySearchTextWatcher;
import app.device2.LocationCallback;
import app.device2.LocationHelper;
import app.service.task.WeatherManager;
import app.user.RequestDateHelper;
import app.user.SignUtils;
import app.weather2.CityStore;
import app.weather2.WeatherManager2;
import browser.settings.BrowserSettings;

/**
 * The weather city picker, opened from the weather overlay and the permanent notification. It
 * locates the device (the located place can be picked) and searches cities by name on the weather
 * server (locations/v1/cities/translate; guess: the endpoint name follows requestCityTranslation).
 * A picked city is stored (CityStore) and sent to the weather service, which refreshes the
 * notification, and CITY_CHANGED_ACTION tells the home header to ask again; the located place
 * clears the stored choice.
 */
public class ChooseCityActivity extends ActivityBase implements LocationCallback {
    /**
     * Base URL that requestCityTranslation passes to the data layer along with the relative path
     * it builds.
     */
    private static final String WEATHER_HOST = "http://apidev.weathercn.com/";

    private EditText searchInput;
    private TextView locationText;
    private View emptyLayout;
    private View hintLayout;
    private View emptyView;
    private ListView listView;
    private ArrayAdapter<WeatherInfoModel> weatherAdapter;
    private ProgressDialog progressView;
    private Handler handler;
    /**
     * Filled once in onCreate from the "locating" string and used as the progress dialog's
     * message; the listeners read it through getDefaultCity.
     */
    private String defaultCity;
    /**
     * Only changed through nextRetryCount and setRetryCount, which the listener classes call.
     */
    private int retryCount;
    /**
     * Last fix delivered to onLocationReceived; it stays null until the first fix, and
     * chooseLocation relies on that.
     */
    private AMapLocation location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_city_activity);
        handler = new ChooseCityLocationHandler(this);
        defaultCity = getString(R.string.choose_city_locating);

        searchInput = findViewById(R.id.choose_city_input);
        locationText = findViewById(R.id.choose_city_location);
        emptyLayout = findViewById(R.id.choose_city_empty_layout);
        hintLayout = findViewById(R.id.choose_city_hint_layout);
        emptyView = findViewById(R.id.choose_city_empty_view);
        listView = findViewById(R.id.choose_city_list);
        progressView = new ProgressDialog(this);
        progressView.setMessage(defaultCity);

        findViewById(R.id.choose_city_cancel).setOnClickListener(new ChooseCityCancelListener(this));
        findViewById(R.id.choose_city_clear).setOnClickListener(new CityClearClickListener(this));
        findViewById(R.id.choose_city_search).setOnClickListener(new CitySearchClickListener(this));
        searchInput.addTextChangedListener(new CitySearchTextWatcher(this));
        listView.setOnScrollListener(new CityListScrollListener(this));
        // The adapter exists here because rows only appear after showWeatherList has created it
        // and filled it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCity(weatherAdapter.getItem(position));
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLocation();
            }
        });

        LocationHelper locationHelper = LocationHelper.getInstance();
        // Without a LocationHelper instance, no callback is registered and no messages are sent,
        // so the location row is never filled and the screen works through search alone.
        if (locationHelper != null) {
            locationHelper.addCallback(this);
            // The handler gets message 1 before the update is requested, so it is already queued
            // when any location callback posts its message 0.
            handler.sendEmptyMessage(1);
            locationHelper.requestUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this activity from LocationHelper's callbacks so that later fixes are not
        // delivered to a destroyed screen.
        unregisterLocationListener(this);
        // Passing null removes every pending message of the handler, so nothing queued runs
        // against views that are gone.
        handler.removeCallbacksAndMessages(null);
        // The dialog belongs to this activity's window, so it is dismissed before the activity
        // goes away.
        progressView.dismiss();
        super.onDestroy();
    }

    @Override
    public void onLocationReceived(AMapLocation location) {
        this.location = location;
        // Message 0 with arg1 0 carries the fix as its obj; the field is set first, so
        // chooseLocation can use the fix as soon as the row can be clicked.
        handler.sendMessage(Message.obtain(handler, 0, 0, 0, location));
    }

    @Override
    public void onLocationFailed() {
        handler.sendMessage(Message.obtain(handler, 0, 1, 0));
    }

    @Override
    public void onLocationRequested() {
        // A requested update posts the same message as a failure: what 0, arg1 1 and no location
        // object.
        handler.sendMessage(Message.obtain(handler, 0, 1, 0));
    }

    /** The located place becomes the weather city: the stored choice is no longer used. */
    private void chooseLocation() {
        // A tap that comes before any fix has arrived does nothing.
        if (location == null) {
            return;
        }
        BrowserSettings.getInstance().setWeatherUseLocalCity(false);
        WeatherManager.getInstance().requestWeather(location.getProvince(), location.getCity(),
                location.getDistrict(), null, location.getLatitude(), location.getLongitude());
        // setPackage keeps the broadcast inside this app.
        sendBroadcast(new Intent(WeatherManager2.CITY_CHANGED_ACTION).setPackage(getPackageName()));
        finish();
    }

    private void chooseCity(WeatherInfoModel model) {
        CityItem city = new CityItem();
        city.setCode(model.key);
        city.setName(model.localizedName);
        city.setDistrict(model.localizedName);
        // The province falls back to the city's own name when the result has no administrative
        // area or its name is empty. For example, a result with localizedName "X" and no
        // administrativeArea is stored with "X" as its name, district and province.
        city.setProvince(model.administrativeArea != null && !TextUtils.isEmpty(model.administrativeArea.localizedName)
                ? model.administrativeArea.localizedName : model.localizedName);
        // Without a geoPosition, the coordinates stay at whatever CityItem holds by default.
        if (model.geoPosition != null) {
            city.setLat(model.geoPosition.latitude);
            city.setLon(model.geoPosition.longitude);
        }
        // The city is saved and the flag set before the broadcast, so a receiver that rereads the
        // stored choice already sees the new city.
        CityStore.saveCity(this, city);
        BrowserSettings.getInstance().setWeatherUseLocalCity(true);
        WeatherManager.getInstance().requestWeather(city.getProvince(), city.getName(),
                city.getDistrict(), null, city.getLat(), city.getLon());
        sendBroadcast(new Intent(WeatherManager2.CITY_CHANGED_ACTION).setPackage(getPackageName()));
        finish();
    }

    public static ProgressDialog getProgressView(ChooseCityActivity activity) {
        return activity.progressView;
    }

    public static TextView getLocationText(ChooseCityActivity activity) {
        return activity.locationText;
    }

    /**
     * Static so that listener classes, as well as onDestroy, can detach the activity from location
     * updates.
     */
    public static void unregisterLocationListener(ChooseCityActivity activity) {
        LocationHelper locationHelper = LocationHelper.getInstance();
        if (locationHelper != null) {
            locationHelper.removeCallback(activity);
        }
    }

    public static String getDefaultCity(ChooseCityActivity activity) {
        return activity.defaultCity;
    }

    public static int getRetryCount(ChooseCityActivity activity) {
        return activity.retryCount;
    }

    public static void nextRetryCount(ChooseCityActivity activity) {
        activity.retryCount++;
    }

    public static void setRetryCount(ChooseCityActivity activity, int count) {
        activity.retryCount = count;
    }

    public static EditText getSearchInput(ChooseCityActivity activity) {
        return activity.searchInput;
    }

    public static ArrayAdapter<WeatherInfoModel> getWeatherAdapter(ChooseCityActivity activity) {
        return activity.weatherAdapter;
    }

    public static View getEmptyLayout(ChooseCityActivity activity) {
        return activity.emptyLayout;
    }

    public static ListView getListView(ChooseCityActivity activity) {
        return activity.listView;
    }

    public static View getHintLayout(ChooseCityActivity activity) {
        return activity.hintLayout;
    }

    public static View getEmptyView(ChooseCityActivity activity) {
        return activity.emptyView;
    }

    /**
     * The hide call is skipped when the input method service is unavailable.
     */
    public static void hideKeyboard(ChooseCityActivity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        }
    }

    /** Asks the weather server for the cities of this name; CityInfoObserver shows the answer. */
    public static void requestCityTranslation(ChooseCityActivity activity, String cityName) {
        // An empty or null name sends no request and leaves the keyboard and the list as they are.
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        hideKeyboard(activity);
        // The request date goes into both the signature and the query, so both come from this
        // single value.
        String reqDate = RequestDateHelper.getRequestDate();
        String sign = SignUtils.signAndEncode("YOUR_WEATHER_API_KEY", "locations", reqDate, "YOUR_WEATHER_ACCESS_SECRET");
        String uri;
        try {
            // The city name is URL-encoded, so spaces and non-ASCII letters reach the server
            // intact inside the q parameter.
            uri = "locations/v1/cities/translate?q=" + URLEncoder.encode(cityName, "UTF-8")
                    + "&apikey=YOUR_WEATHER_API_KEY&requestDate=" + reqDate + "&accessKey=" + sign
                    + "&language=" + SignUtils.getLocaleTag();
        } catch (java.io.UnsupportedEncodingException e) {
            return;
        }
        // The network call runs on the io scheduler and the observer is called on the ui
        // scheduler, so CityInfoObserver can change views directly.
        Injection.providerDataManager().getWeatherCityInfo(WEATHER_HOST, uri)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new CityInfoObserver(activity));
    }

    /** Shows the found cities, or the empty view when there are none. */
    public static void showWeatherList(ChooseCityActivity activity, List<WeatherInfoModel> cityList) {
        // The adapter is made on the first result only and reused after that. simple_list_item_1
        // shows each model's toString() as its row text.
        if (activity.weatherAdapter == null) {
            activity.weatherAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
            activity.listView.setAdapter(activity.weatherAdapter);
        }
        activity.weatherAdapter.clear();
        // A null list is treated like an empty answer: the adapter stays cleared and the empty
        // view is shown.
        if (cityList != null) {
            activity.weatherAdapter.addAll(cityList);
        }
        boolean empty = activity.weatherAdapter.isEmpty();
        // Both the hint layout and the empty layout are hidden after any answer, so exactly one of
        // the list and the empty view remains visible.
        activity.hintLayout.setVisibility(View.GONE);
        activity.emptyLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
