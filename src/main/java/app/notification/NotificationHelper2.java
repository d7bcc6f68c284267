/*
 * Builds and posts the persistent notification that shows weather and a hot word, serving the
 * notification service interface. update and show take the latest weather from WeatherManager and
 * the hot word from ChannelProxy. They fill a RemoteViews layout whose content and click targets
 * depend on which data is present, then post it under one fixed id. The attached PermanentService
 * posts it as a foreground notification, or NotificationManager posts it when no service is
 * attached. remove cancels that id and stops the foreground state.
 */
package app.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lornelio.browser.BCBrowserActivity;
import com.lornelio.browser.activity.ChooseCityActivity;
import com.lornelio.browser.model.weather.WeatherBean;
import com.lornelio.browser.permanentnotification.service.PermanentService;
import com.quqi.browser.R;

import app.ipc.INotificationService;
import app.constants.AppConstants;
import app.constants.AppConstants.NotifyIds;
import app.context2.AppContext;
import app.service.local.LocalServiceImpl;
import app.service.task.ChannelProxy;
import app.service.task.WeatherManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationHelper2 extends INotificationService.Stub {


    /**
     * Request codes for the pending intents that open city selection, start the service and open
     * the browser.
     */
    private static final int REQ_CITY = 1;
    private static final int REQ_SERVICE = 2;
    private static final int REQ_BROWSER = 3;

    /**
     * Weather fields copied from WeatherManager; they keep their previous values when no weather
     * is available.
     */
    private String weatherCode;
    private String temperature;
    private String city;
    /**
     * Hot word and its link, split from the channel name in refreshWeatherData.
     */
    private String hotWord;
    private String linkUrl;
    private String weatherLink;
    /**
     * Set through setService; while it is null, posting always goes through NotificationManager.
     */
    private PermanentService service = null;
    /**
     * Cached result of isLegacyDevice; null until the first call that gets a model and release.
     */
    private static Boolean legacyCache;
    /**
     * Lazily built list of ten drawables, one per decimal digit, used to draw the temperature.
     */
    private List<Integer> iconResIds;

    /**
     * Copies the current weather and hot word into the fields that fillViews reads, so it must run
     * before buildRemoteViews.
     */
    public void refreshWeatherData() {
        WeatherBean weatherBean = WeatherManager.getInstance().getWeather();
        // A null weather leaves the previous fields in place, so the last known weather stays on
        // screen.
        if (weatherBean != null) {
            weatherCode = weatherBean.weatherCode;
            temperature = weatherBean.temp;
            city = weatherBean.location;
            weatherLink = weatherBean.link;
        }
        // Example: "abclinkurl:xyz" gives hotWord "abc" and linkUrl "xyz", "abclinkurl:" an empty
        // linkUrl. Without the marker, linkUrl keeps its previous value.
        String[] strs = ChannelProxy.getInstance().getChannelName().split("linkurl:", -1);
        hotWord = strs[0];
        if (strs.length > 1) {
            linkUrl = strs[1];
        }
    }

    /**
     * Creates the notification layout and fills it from the current fields.
     */
    private RemoteViews buildRemoteViews(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ht);
        fillViews(context, remoteViews);
        return remoteViews;
    }

    /**
     * Picks one of three weather states, then wires the click targets of the hot-word and edit
     * areas.
     */
    private void fillViews(Context context, RemoteViews remoteViews) {
        // 天气的数据
        if (TextUtils.isEmpty(city)) {
            // No city: hide the weather block, show the x2 prompt text, and make a tap on the
            // outer area open city selection.
            remoteViews.setViewVisibility(R.id.t5, View.GONE);
            remoteViews.setViewVisibility(R.id.t6, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.adp, View.GONE);
            remoteViews.setViewVisibility(R.id.adn, View.GONE);
            remoteViews.setViewVisibility(R.id.adq, View.VISIBLE);
            remoteViews.setTextViewText(R.id.adq, context.getResources().getString(R.string.x2));
            remoteViews.setOnClickPendingIntent(R.id.tb, PendingIntent.getActivity(context,
                    REQ_CITY, new Intent(context, ChooseCityActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT, new Bundle()));

        } else if (TextUtils.isEmpty(weatherCode) || TextUtils.isEmpty(temperature)) {
            // City known but code or temperature missing: show the x1 text, and make a tap start
            // PermanentService with extra_type 1 instead of opening a screen.
            remoteViews.setViewVisibility(R.id.t5, View.GONE);
            remoteViews.setViewVisibility(R.id.t6, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.adp, View.GONE);
            remoteViews.setViewVisibility(R.id.adn, View.GONE);
            remoteViews.setViewVisibility(R.id.adq, View.VISIBLE);
            remoteViews.setTextViewText(R.id.adq, context.getResources().getString(R.string.x1));
            Intent serviceIntent = new Intent(context, PermanentService.class);
            serviceIntent.putExtra("extra_type", 1);
            serviceIntent.setPackage(context.getPackageName());
            remoteViews.setOnClickPendingIntent(R.id.tb, PendingIntent.getService(context,
                    REQ_SERVICE, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        } else {
            // Complete weather: show the digits and icon, and make both the weather block and the
            // outer area open the weather link in the browser.
            remoteViews.setViewVisibility(R.id.t5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.t6, View.GONE);
            fillTemperature(remoteViews);
            fillWeatherIcon(remoteViews);
            Intent intent = new Intent(context, BCBrowserActivity.class);
            intent.putExtra("flag", 32);
            intent.putExtra("countAsFrequentVisit", false);
            intent.putExtra("url", weatherLink);
            intent.setAction(AppConstants.ActionKeys.ROUTE_TYPE_DETAIL);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, REQ_BROWSER, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT, new Bundle());
            remoteViews.setOnClickPendingIntent(R.id.t5, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.tb, pendingIntent);
        }

        // 热词的数据

        if (!TextUtils.isEmpty(hotWord) && !"null".equals(hotWord)) {
            // The literal string "null" counts as no word, because HotWordsProvider's
            // concatenation turns a null keyword into that text. Without a usable word the
            // layout's own text stays.
            remoteViews.setTextViewText(R.id.acb, hotWord);
        }
        Intent intent = new Intent(context, BCBrowserActivity.class);
        intent.putExtra("flag", 32);
        intent.putExtra("countAsFrequentVisit", false);
        // A usable word sends the HOT_WORD action with the word, adding the link only when it is
        // usable too; otherwise the tap uses EDIT_MODE.
        if (!TextUtils.isEmpty(hotWord) && !"null".equals(hotWord)) {
            intent.setAction(AppConstants.ActionKeys.HOT_WORD);
            intent.putExtra("word", hotWord);
            if (!TextUtils.isEmpty(linkUrl) && !"null".equals(linkUrl)) {
                intent.putExtra("linkurl", linkUrl);
            }
        } else {
            intent.setAction(AppConstants.ActionKeys.EDIT_MODE);
        }
        remoteViews.setOnClickPendingIntent(R.id.acb, PendingIntent.getActivity(context,
                REQ_BROWSER, intent, PendingIntent.FLAG_UPDATE_CURRENT, new Bundle()));

        // The abl view always opens the browser in edit mode, whatever data is present.
        Intent intentEdit = new Intent(context, BCBrowserActivity.class);
        intentEdit.putExtra("flag", 32);
        intentEdit.putExtra("countAsFrequentVisit", false);
        intentEdit.setAction(AppConstants.ActionKeys.EDIT_MODE);
        remoteViews.setOnClickPendingIntent(R.id.abl, PendingIntent.getActivity(context,
                REQ_BROWSER, intentEdit, PendingIntent.FLAG_UPDATE_CURRENT, new Bundle()));
    }


    /**
     * Maps a digit from 0 to 9 to its drawable; any other position throws
     * IndexOutOfBoundsException.
     */
    private int getWeatherIconRes(int position) {
        if (iconResIds == null) {
            iconResIds = new ArrayList<>();
            iconResIds.add(R.drawable.a36);
            iconResIds.add(R.drawable.a38);
            iconResIds.add(R.drawable.a3_);
            iconResIds.add(R.drawable.a3b);
            iconResIds.add(R.drawable.a3d);
            iconResIds.add(R.drawable.a3f);
            iconResIds.add(R.drawable.a3h);
            iconResIds.add(R.drawable.a3j);
            iconResIds.add(R.drawable.a3l);
            iconResIds.add(R.drawable.a3n);
        }
        return iconResIds.get(position);
    }

    /**
     * Draws the temperature as a minus sign and up to two digit images. Example: "-7" parses to
     * -7, shows the minus and draws the single digit 7. "23" hides the minus and draws 2 then 3.
     * Only the first two digits are drawn, so "105" shows 1 and 0.
     */
    private void fillTemperature(RemoteViews remoteViews) {
        try {
            int temperatureInt = Integer.parseInt(temperature);
            char[] temperatureChars = (temperature.startsWith("-") ? temperature.substring(1) : temperature).toCharArray();
            if (temperatureInt < 0) {
                remoteViews.setViewVisibility(R.id.a4q, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.a4q, View.GONE);
            }
            if (temperatureChars.length > 1) {
                remoteViews.setViewVisibility(R.id.adg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.adh, View.VISIBLE);
                remoteViews.setInt(R.id.adg, "setBackgroundResource", getWeatherIconRes(Integer.parseInt(String.valueOf(temperatureChars[0]))));
                remoteViews.setInt(R.id.adh, "setBackgroundResource", getWeatherIconRes(Integer.parseInt(String.valueOf(temperatureChars[1]))));
            } else {
                remoteViews.setViewVisibility(R.id.adg, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.adh, View.GONE);
                remoteViews.setInt(R.id.adg, "setBackgroundResource", getWeatherIconRes(Integer.parseInt(String.valueOf(temperatureChars[0]))));
            }
        } catch (NumberFormatException e) {
            // A temperature that is not an integer is only logged, and the digit views keep the
            // layout's defaults.
            e.printStackTrace();
        }
    }

    /**
     * Shows the weather icon and the city name; the icon is looked up from the numeric weather
     * code.
     */
    private void fillWeatherIcon(RemoteViews remoteViews) {
        try {
            remoteViews.setViewVisibility(R.id.adp, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.adn, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.adq, View.GONE);
            // A code that is not numeric skips the icon but still sets the city text below.
            int id = getWeatherDrawableId(Integer.parseInt(weatherCode));
            remoteViews.setInt(R.id.adn, "setBackgroundResource", id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        remoteViews.setTextViewText(R.id.adp, city);
    }

    /**
     * Builds a drawable name such as weather3 from the code and resolves it at run time;
     * getIdentifier returns 0 when no such drawable exists.
     */
    public int getWeatherDrawableId(int weatherCode) {
        String name = "weather" + weatherCode;
        return AppContext.getInstance().getContext().getResources().getIdentifier(name, "drawable", AppContext.getInstance().getContext().getPackageName());
    }

    /**
     * Reads the user's switch with a default of on; a failed remote call counts as disabled.
     */
    private boolean isNotificationEnabled() {
        try {
            return LocalServiceImpl.getInstance().getPreferenceService().getBoolean("switch_permanent_Notification", true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setImageFromProvider(RemoteViews remoteViews, int viewId, String resId) {
        Uri imageUri = Uri.parse("com.example.browser.provider.notification").buildUpon()
                .appendPath(resId).build();
        remoteViews.setImageViewUri(viewId, imageUri);
    }

    /**
     * Builds the notification shell, attaches the filled layout and posts it under the fixed id,
     * so each post replaces the previous one.
     */
    private void showNotification(RemoteViews contentView, boolean show) {
        Context context = AppContext.getInstance().getContext();
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, notificationManager);
        // Replaces the flags set in buildNotification and leaves only FLAG_NO_CLEAR, so the user
        // cannot swipe it away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        notification.icon = com.bc.datalayer.R.drawable.app_icon;
        notification.tickerText = "";
        notification.contentView = contentView;
        // Legacy devices always post directly; other devices try foreground mode first and post
        // directly only if that fails.
        if (isLegacyDevice()) {
            notifySafely(notificationManager, NotifyIds.NOTIFICATION_ID, notification);
        } else {
            if (!startForegroundCompat(NotifyIds.NOTIFICATION_ID, notification)) {
                notifySafely(notificationManager, NotifyIds.NOTIFICATION_ID, notification);
            }
        }
        Log.d("@@@@@@vxn", "----通知栏显示--------------------notifyId:");
    }

    /**
     * Returns true for release 4.0.4 on any model and caches the answer; a null model or release
     * returns false without caching.
     */
    public static boolean isLegacyDevice() {
        if (null != legacyCache) return legacyCache.booleanValue();
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        if (null == model || null == version) return false;

        if (version.equalsIgnoreCase("4.0.4")) {
            return legacyCache = true;
        }
        if (model.equalsIgnoreCase("GT-I9300") && version.equalsIgnoreCase("4.0.4")) {
            return legacyCache = true;
        }
        if (model.equalsIgnoreCase("GT-I9100") && version.equalsIgnoreCase("4.0.4")) {
            return legacyCache = true;
        }
        if (model.equalsIgnoreCase("GT-N7000") && version.equalsIgnoreCase("4.0.4")) {
            return legacyCache = true;
        }
        return legacyCache = false;
    }

    /**
     * Calls startForeground on the attached service by reflection. It returns false when no
     * service is attached or the call throws, so the caller falls back to a plain notify.
     */
    private boolean startForegroundCompat(int notifyId, Notification notification) {
        if (null == service) return false;
        try {
            Method startForegroundMethod = service.getClass().getMethod("startForeground", int.class, Notification.class);
            if (null == startForegroundMethod) return false;
            startForegroundMethod.invoke(service, notifyId, notification);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Creates a silent, publicly visible notification for the running API level. On 26 and above
     * it registers the low-importance default channel with no sound or vibration, then tries to
     * raise that channel's importance to high. On 16 to 25 it sets the priority to max by
     * reflection, and below 16 it ORs in the high-priority flag read by reflection. Any reflection
     * failure is ignored, and the notification is returned as built.
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    private Notification buildNotification(Context context, NotificationManager notificationManager) {
        int level = Build.VERSION.SDK_INT;
        Notification notification;
        if (level >= 26) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(AppConstants.ChannelKeys.DEFAULT, AppConstants.ChannelKeys.DEFAULT,
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setVibrationPattern(new long[]{0L});
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);//设置禁止震动
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            Notification.Builder builder =
                    new Notification.Builder(context, AppConstants.ChannelKeys.DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = builder.build();
        } else if (level >= 21) {
            notification = new Notification.Builder(context).setVisibility(Notification.VISIBILITY_PUBLIC).build();
        } else {
            notification = new Notification();
        }
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = 0;
        try {
            if (level >= 26) {
                NotificationChannel notificationChannel =
                        notificationManager.getNotificationChannel(AppConstants.ChannelKeys.DEFAULT);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            } else if (level >= 16) {//4.1以上
                Field f = Notification.class.getField("priority");
                f.setInt(notification, Notification.PRIORITY_MAX);
            } else {//4.0
                Field f =
                        Notification.class.getDeclaredField("FLAG_HIGH_PRIORITY");
                notification.flags |= (Integer) f.getInt(null);
            }
        } catch (Exception e) {
        }
        return notification;
    }

    /**
     * Posts the notification and drops a SecurityException silently, so a refused post does not
     * crash the caller.
     */
    public void notifySafely(NotificationManager manager, int notifyId, Notification notification) {
        try {
            manager.notify(notifyId, notification);
        } catch (SecurityException ignored) {
        }
    }


    /**
     * Refreshes the data and posts the notification; both update and show use it.
     */
    public void refreshAndShow(){
        refreshWeatherData();
        RemoteViews contentView = buildRemoteViews(AppContext.getInstance().getContext());
        showNotification(contentView, true);
    }

    @Override
    public void update() {
        Log.d("@@@@@vxn", "updateNotification: ");
        // update respects the user's switch, while show posts whatever the switch says.
        if (!isNotificationEnabled()) {
            return;
        }
        refreshAndShow();
    }

    @Override
    public void show() {
        Log.d("@@@@@vxn", "showPermanentNotification: ");
        refreshAndShow();
    }

    @Override
    public void remove() {
        Log.d("@@@@@vxn", "removeNotification: ");
        NotificationManager notificationManager =
                (NotificationManager) AppContext.getInstance().getContext().
                        getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel runs first. With no service attached the next call throws and is caught after the
        // cancel has taken effect.
        if (null != notificationManager) {
            try {
                notificationManager.cancel(NotifyIds.NOTIFICATION_ID);
                service.stopForegroundNotification();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Attach the service before show or update so that posting can use foreground mode.
     */
    public void setService(PermanentService service) {
        this.service = service;
    }
}
