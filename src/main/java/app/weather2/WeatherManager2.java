/*
 * Fetches current weather for the browser through a lazily created singleton. The city comes from
 * setCity, else from a stored city when the setting allows it, else from the device location. Its
 * coordinates are sent to the city lookup, CityKeyObserver then requests current conditions, and
 * the parse methods turn JSON into a WeatherBean. When offline or when a stage fails,
 * deliverWeather passes the weather stored in weather.json to the callback, with an optional
 * toast. A single location listener is registered once and re-pointed at the latest caller, and it
 * posts a message to handler after each location outcome.
 */
package app.weather2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.bc.datalayer.Injection;
import com.lornelio.baselibrary.utils.NetUtils;
import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.cityselect.CityItem;
import com.lornelio.browser.model.weather.WeatherBean;
import com.quqi.browser.R;

import app.browser.core.Destroyable;
import app.browser.core.LifecycleManager;
import app.browser.core.SingletonHolder;
import app.common.log.Logger;
import app.device2.LocationCallback;
import app.device2.LocationHelper;
import app.device2.ToastHelper;
import app.navigation.info.NavigationConfigLoader;
import app.user.RequestDateHelper;
import app.user.SignUtils;
import browser.settings.BrowserSettings;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherManager2 implements Destroyable {
	public static final String TAG = "weather";

	public static final int WEATHER_UPDATE_INTERVAL = 120000000;

	/**
	 * Mode values are passed as state to requestWeatherByCity and on to CityKeyObserver.
	 */
	public static final int MODE_LOCATED = 0;
	public static final int MODE_CACHED = 1;
	public static final int MODE_CITY_SELECTED = 2;

	public static final String CITY_CHANGED_ACTION = "city_changed";

	WeatherLocationListener locationListener = null;
	CityItem currentCity = null;
	int requestState = 0;
	Handler handler;
	private static String cityQueryUrl;
	/**
	 * Formats coordinates with three decimals and a '.' separator whatever the device locale. For
	 * example, 39.90469 becomes "39.905", and 0.5 becomes ".500" because '#' drops a zero integer
	 * part.
	 */
	private static DecimalFormat coordinateFormat = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));


	private static WeatherManager2 INSTANCE;

	/**
	 * Registering with LifecycleManager lets onDestroy clear INSTANCE, so the next getInstance
	 * call builds a fresh manager and handler.
	 */
	public WeatherManager2() {
		handler = new LocationTimeoutHandler(this);
		LifecycleManager.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
		INSTANCE = null;
	}

	/**
	 * The lock is taken only while INSTANCE is null. The second check stops two threads that both
	 * saw null from each creating an instance.
	 */
	public static WeatherManager2 getInstance() {
		if (INSTANCE == null) {
			synchronized (WeatherManager2.class) {
				if (INSTANCE == null) {
					INSTANCE = new WeatherManager2();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * A city set here takes priority over stored and located cities on the next requestWeather.
	 * deliverWeather and the listener's stored-city path clear it.
	 */
	public void setCity(CityItem city) {
		this.currentCity = city;
	}

	public void updateWeather(Context context, BCBrowserActivity.WeatherCallback callback, boolean tip) {
        requestWeather(context, callback, tip);
	}

	/**
	 * Reached from the failure paths here and in CityKeyObserver. The true flag only selects which
	 * toast text is shown.
	 */
	void notifyFallback(Context context, BCBrowserActivity.WeatherCallback callback, boolean tip) {
		deliverWeather(context, callback, tip, true);
	}

	/**
	 * weatherBean is null when nothing was stored, and the callback receives it as is. The toast
	 * appears only when there is a callback and tip is set. Clearing currentCity makes the next
	 * request choose its city again.
	 */
	private void deliverWeather(Context context, BCBrowserActivity.WeatherCallback callback, boolean tip, boolean fallback) {
		WeatherBean weatherBean = loadLocalWeather(context);
		if (callback != null) {
			callback.onWeatherLoaded(weatherBean);
			if (tip) {
                String tipMsg = fallback ? context.getString(R.string.qk)
                        : context.getString(R.string.ql);
                ToastHelper.getInstance().show(SingletonHolder.appContext, tipMsg);
            }
		}
		currentCity = null;
	}

	public void requestWeather(Context context, BCBrowserActivity.WeatherCallback callback, boolean tip) {
		// When offline, stored weather is delivered with the non-fallback toast text, and no
		// network call is made.
		if (!NetUtils.isConnected(context)) {
			deliverWeather(context, callback, tip, false);
			return;
		}

		try {
			CityItem customCity = currentCity;
			if (customCity == null && BrowserSettings.getInstance().isWeatherUseLocalCity()) {
				customCity = CityStore.loadCachedCity(context);
			}
			if (customCity != null && !customCity.isEmpty()) {
				requestWeatherByCity(context, customCity, callback, tip, MODE_CITY_SELECTED);
			} else {
				LocationHelper locationHelper = LocationHelper.getInstance();
				if (locationHelper != null) {
					AMapLocation lastLocation = locationHelper.getLastLocation();
					// Without a fix that names a city, a listener is added once, and later calls
					// overwrite its callback, context and toast flag. Only the latest caller hears
					// the result, which arrives asynchronously after requestUpdate.
					if (lastLocation == null || TextUtils.isEmpty(lastLocation.getCity())) {
						if (locationListener == null) {
							Logger.info(TAG, "add listener");
							locationListener = new WeatherLocationListener(context, callback, tip);
							locationHelper.addCallback(locationListener);
						} else {
							locationListener.callback = callback;
							locationListener.context = context;
							locationListener.showToast = tip;
						}
						locationHelper.requestUpdate();
						return;
					}
					requestWeatherByCity(context, new CityItem(lastLocation), callback, tip, MODE_LOCATED);
				}
			}
		} catch (Exception e) {
			// Any unexpected exception falls back to stored weather with tip forced to false, so
			// no toast is shown.
			notifyFallback(context, callback, false);
		}
	}


	public void requestWeatherByCity(Context ctx, CityItem city, BCBrowserActivity.WeatherCallback callback, boolean tip, int state) {

		// A city with no province is rejected, even though the query below uses only its latitude
		// and longitude.
		if (city == null || TextUtils.isEmpty(city.getProvince())) {
			notifyFallback(ctx, callback, tip);
			return;
		}
		String uri = buildCityQueryUrl(ctx, city, state);
		Logger.debug(TAG, "请求地址：" + uri.substring(0, uri.indexOf('?')));
		Injection.providerDataManager().getWeatherCityKey("http://apidev.weathercn.com/", uri)
				.subscribeOn(Injection.provideSchedulerProvider().io())
				.observeOn(Injection.provideSchedulerProvider().ui())
				.subscribe(new CityKeyObserver(this, ctx, callback, tip, city, state));
	}

	/**
	 * Expects a JSON array and reads its first element. It returns null only for empty content. A
	 * parse error partway leaves a partly filled bean, which is still returned. The temperature is
	 * cut at the decimal point, so "23.7" becomes "23" and "-0.5" becomes "-0".
	 */
	WeatherBean parseCurrentConditions(CityItem city, String content) {
		if (!TextUtils.isEmpty(content)) {
			WeatherBean weatherBean = new WeatherBean();
			try {
				JSONArray jsonArray = new JSONArray(content);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				weatherBean.link = jsonObject.getString("Link");
				weatherBean.weatherDescription = jsonObject.getString("WeatherText");
				weatherBean.weatherCode = jsonObject.getString("WeatherIcon");

				// The district is shown when present, otherwise the province.
				if (!TextUtils.isEmpty(city.getDistrict())) {
					weatherBean.location = city.getDistrict();
				} else {
					weatherBean.location = city.getProvince();
				}
				JSONObject tempJson = jsonObject.getJSONObject("Temperature")
						.getJSONObject("Metric");
				weatherBean.temp = tempJson.getString("Value");

				if (weatherBean.temp.contains(".")) {
					weatherBean.temp = weatherBean.temp.substring(0, weatherBean.temp.indexOf("."));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return weatherBean;
		}
		return null;
	}


	/**
	 * Reads the first entry of the "weather" array plus main.temp, using the same null-on-empty
	 * and partial-bean rules as parseCurrentConditions. The icon code loses its last character, so
	 * "10d" becomes "10".
	 */
	public static WeatherBean parseOpenWeather(CityItem city, String content) {
		if (!TextUtils.isEmpty(content)) {
			WeatherBean weatherBean = new WeatherBean();
			try {
				JSONObject jsonObject = new JSONObject(content);
				JSONArray weatherArray = jsonObject.getJSONArray("weather");
				JSONObject detailsObject = weatherArray.getJSONObject(0);

				weatherBean.weatherDescription = detailsObject.getString("description");
				weatherBean.weatherCode = detailsObject.getString("icon");

				weatherBean.weatherCode = weatherBean
						.weatherCode.substring(0, weatherBean.weatherCode.length() - 1);

				if (!TextUtils.isEmpty(city.getDistrict())) {
					weatherBean.location = city.getDistrict();
				} else {
					weatherBean.location = city.getProvince();
				}
				JSONObject mainValues = jsonObject.getJSONObject("main");
				weatherBean.temp = mainValues.getString("temp");
				if (weatherBean.temp.contains(".")) {
					weatherBean.temp = weatherBean.temp.substring(0, weatherBean.temp.indexOf("."));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return weatherBean;
		}
		return null;
	}

	/**
	 * Overwrites weather.json in the app's private files, the same name loadLocalWeather reads
	 * through NavigationConfigLoader. I/O errors are printed, not thrown.
	 */
	void writeWeatherFile(Context ctx, String content) {
		if (ctx == null) {
			Logger.debug(TAG, "context or model is null, why?");
			return;
		}

		FileOutputStream fo = null;
		try {
			fo = ctx.openFileOutput("weather.json", Context.MODE_PRIVATE);
			fo.write(content.getBytes(StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when no bytes are found or when loading or Gson parsing throws. Callers
	 * therefore must accept a null bean.
	 */
	public static WeatherBean loadLocalWeather(Context ctx) {
		try {
			byte[] data = NavigationConfigLoader.loadConfigBytes(ctx, "weather.json");
			if (data != null && data.length > 0) {
				Gson parser = new Gson();
				return parser.fromJson(new String(data), WeatherBean.class);
			}
		} catch (Exception e) {
			Logger.debug(TAG, "can't load requestWeatherFormLocal parcel neither from asset or local storage");
		}

		return null;
	}

	/**
	 * For lat 39.90469 and lon 116.40717 the string starts
	 * "locations/v1/cities/geoposition/search?q=39.905,116.407&apikey=". The result is also kept
	 * in the static cityQueryUrl.
	 */
	public final static String buildCityQueryUrl(Context ctx, CityItem city, int state) {
		StringBuilder builder = new StringBuilder();
		String reqDate = RequestDateHelper.getRequestDate();
		// Signed over the "locations" resource and the same reqDate that is sent as requestDate.
		String sign = SignUtils.signAndEncode("YOUR_WEATHER_API_KEY", "locations", reqDate, "YOUR_WEATHER_ACCESS_SECRET");
		builder.append("locations");
		builder.append("/");
		builder.append("v1");
		builder.append("/");
		builder.append("cities");
		builder.append("/");
		builder.append("geoposition");
		builder.append("/");
		builder.append("search");
		builder.append("?");
		builder.append("q");
		builder.append("=");
		builder.append(coordinateFormat.format(city.getLat()));
		builder.append(",");
		builder.append(coordinateFormat.format(city.getLon()));
		builder.append("&");
		builder.append("apikey");
		builder.append("=");
		builder.append("YOUR_WEATHER_API_KEY");
		builder.append("&");
		builder.append("requestDate");
		builder.append("=");
		builder.append(reqDate);
		builder.append("&");
		builder.append("accessKey");
		builder.append("=");
		builder.append(sign);
		builder.append("&");
		builder.append("language");
		builder.append("=");
		builder.append(SignUtils.getLocaleTag());
		cityQueryUrl = builder.toString();
		return builder.toString();
	}


	/**
	 * Its fields are mutable so that requestWeather can point the single registered listener at
	 * the newest caller.
	 */
	class WeatherLocationListener implements LocationCallback {
		private BCBrowserActivity.WeatherCallback callback = null;
		private Context context = null;
		private boolean showToast = false;

		public WeatherLocationListener(Context ctx, BCBrowserActivity.WeatherCallback callback, boolean showToast) {
			this.callback = callback;
			this.context = ctx;
			this.showToast = showToast;
		}

		@Override
		public void onLocationReceived(AMapLocation location) {
			LogUtils.d("dev", "获取到定位信息：" + location.toString());
			CityItem city = new CityItem(location);
			// A received fix starts the city lookup for that location, and handler is then
			// signalled.
			requestWeatherByCity(context, city, callback, showToast, MODE_LOCATED);
			Logger.info(TAG, "onLocationSuccess");
			sendLocationMessage();
		}

		@Override
		public void onLocationFailed() {
			resolveWithCachedCity();
			Logger.info(TAG, "onLocationFailed");
		}
		/**
		 * Used both when locating fails and from onLocationRequested. It falls back to the stored
		 * city, or calls onWeatherEmpty when there is none. It then clears currentCity and signals
		 * handler.
		 */
		private void resolveWithCachedCity() {
			CityItem customCity = CityStore.loadCachedCity(context);
			if (customCity != null && !customCity.isEmpty()) {
				requestWeatherByCity(context, customCity, callback, showToast, MODE_CITY_SELECTED);
			} else if (callback != null) {
				callback.onWeatherEmpty();
			}
			currentCity = null;
			sendLocationMessage();
		}

		private void sendLocationMessage() {
			// Posts an empty message with what = 0 to the LocationTimeoutHandler created in the
			// constructor.
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}

		@Override
		public void onLocationRequested() {
			resolveWithCachedCity();
			Logger.info(TAG, "onLocationTimeOut");
		}
	}
}
