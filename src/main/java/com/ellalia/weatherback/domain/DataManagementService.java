/*
 * A started Android service that runs the app's background work: fetching weather, refreshing the
 * location, redrawing the wallpaper and keeping a weather notification shown. Work arrives as
 * intents, and onStartCommand maps each intent's action to a private method. The static start
 * helpers and the alarms set by reschedule send those same actions, so alarms feed back into
 * onStartCommand. Weather fetches go through the WeatherProvider with this service as the
 * callback. onWeatherResult stores the data, refreshes the wallpaper and notification, and posts
 * UpdateEvent. onCreate builds the intents and the alarm manager, which reschedule and
 * cancelSchedule use.
 */
package com.ellalia.weatherback.domain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.ellalia.weatherback.event.BusMessage;
import com.ellalia.weatherback.util.Analytics;
import com.ellalia.weatherback.util.AppUtils;
import com.ellalia.weatherback.util.DateUtils;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.util.NetworkUtils;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.notification.WeatherNotifier;
import com.ellalia.weatherback.render.PreviewRenderer;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.weather.provider.WeatherProvider;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import timber.log.Timber;

public class DataManagementService extends Service implements WeatherProvider.Callback {

    private WeatherProvider weatherUpdater;
    private AlarmManager alarmManager;

    /**
     * Rebuilt on each use from the intents below rather than kept from call to call. Only
     * reschedule and cancelSchedule assign them.
     */
    private PendingIntent forecastPendingIntent;
    private PendingIntent currentPendingIntent;
    private PendingIntent shufflePendingIntent;
    private PendingIntent notificationPendingIntent;

    /**
     * Built once in onCreate. Each targets this service with one action, so when an alarm fires,
     * onStartCommand runs with that action.
     */
    private Intent forecastIntent;
    private Intent currentIntent;
    private Intent shuffleIntent;
    private Intent notificationIntent;

    private WeatherNotifier notificationHelper;

    /**
     * reschedule branches on it right after reading it from WeatherPrefs, and refreshWallpaper
     * logs it.
     */
    private boolean shuffleMode;

    /**
     * updateLocation runs it once the location step is over, whether or not a new place was saved.
     */
    private interface UpdateCallback {
        void onUpdated();
    }

    /**
     * Posted on the event bus when an update ends, and also when one is skipped, so listeners can
     * stop waiting.
     */
    public static class UpdateEvent extends BusMessage {
        public UpdateEvent() {
            super();
        }
    }

    /**
     * A null provider asks for all providers. The place is the last saved one; unlike
     * updateCurrentWeather, this does not refresh the location first.
     */
    private void updateAllWeather(String provider) {
        Answers.getInstance().logCustom(new CustomEvent("service_all_weather_update"));
        Timber.d("INTENT: Starting all weather update...");
        Place placeToCheck = LocationRepository.getInstance().getLocation();
        if (provider == null) {
            weatherUpdater.fetchWeather("all_providers", "current_forecast_weather", placeToCheck, this);
        } else {
            weatherUpdater.fetchWeather(provider, "current_forecast_weather", placeToCheck, this);
        }
    }

    private void cancelSchedule() {
        Answers.getInstance().logCustom(new CustomEvent("service_cancel_schedule"));
        Timber.d("Cancelling service schedule...");

        // On API 31 and above every PendingIntent must declare mutability, and it must be the
        // immutable flag reschedule used, or the intents do not match. All four share request
        // code 0 and differ only by action, so FLAG_CANCEL_CURRENT replaces the matching one
        // before it is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            forecastPendingIntent = PendingIntent.getService(this, 0, forecastIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            currentPendingIntent = PendingIntent.getService(this, 0, currentIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // These calls only stop the alarms. The service keeps running and the notification is
            // left as it is.
            alarmManager.cancel(forecastPendingIntent);
            alarmManager.cancel(currentPendingIntent);
            alarmManager.cancel(shufflePendingIntent);
            alarmManager.cancel(notificationPendingIntent);
        } else {
            forecastPendingIntent = PendingIntent.getService(this, 0, forecastIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            currentPendingIntent = PendingIntent.getService(this, 0, currentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            alarmManager.cancel(forecastPendingIntent);
            alarmManager.cancel(currentPendingIntent);
            alarmManager.cancel(shufflePendingIntent);
            alarmManager.cancel(notificationPendingIntent);
        }
    }

    private void updateCurrentWeather() {
        long lastUpdate = WeatherPrefs.getLastUpdateOwmCurrent();
        // The window is 1000*60*10 = 600000 ms. If getLastUpdateOwmCurrent gives t and the time
        // now is t+300000, the update is skipped.
        boolean tooFrequent = (System.currentTimeMillis() - lastUpdate) < 1000 * 60 * 10;

        // A skipped update still posts UpdateEvent, so waiting listeners are released.
        if (tooFrequent) {
            EventBusHelper.postMessage(new UpdateEvent());
            return;
        }

        // When the connection is not Wi-Fi and the user has not allowed cellular data, the fetch is
        // blocked, but UpdateEvent is still posted so the UI is not left waiting.
        if ((!NetworkUtils.isWifiOnly(this) && !WeatherPrefs.isUseCellular())) {
            EventBusHelper.postMessage(new UpdateEvent());
            Analytics.logCustom("weather_update_blocked_only_wifi_available");
            return;
        }

        // The location refresh is asynchronous. The callback fires after the new location is
        // saved, so this fetch uses the fresh place.
        updateLocation(() -> fetchCurrentWeather());
    }

    private void updateForecastWeather() {
        Answers.getInstance().logCustom(new CustomEvent("service_forecast_weather_update"));
        Timber.d("INTENT: Starting forecast weather update...");

        String currentProvider = WeatherPrefs.getCurrentWeatherProvider();
        boolean makeUpdate = true;
        long nowTime = System.currentTimeMillis();
        // Providers not named here leave makeUpdate true and are not throttled. The window is 10
        // minutes (600000 ms) for ForecastIO and World Weather Online, and 3 hours (1000*60*60*3 =
        // 10800000 ms) for Open Weather Map.
        switch (currentProvider) {
            case "ForecastIO":
                if ((nowTime - WeatherPrefs.getLastUpdateFio()) < 1000 * 60 * 10) {
                    makeUpdate = false;
                }
                break;
            case "World Weather Online":
                if ((nowTime - WeatherPrefs.getLastUpdateWwo()) < 1000 * 60 * 10) {
                    makeUpdate = false;
                }
                break;
            case "Open Weather Map":
                if ((nowTime - WeatherPrefs.getLastUpdateOwmForecast()) < 1000 * 60 * 60 * 3) {
                    makeUpdate = false;
                }
                break;
        }

        // A throttled forecast returns without posting UpdateEvent, unlike the network check
        // below.
        if (!makeUpdate) {
            return;
        }

        if ((!NetworkUtils.isWifiOnly(this) && !WeatherPrefs.isUseCellular())) {
            Timber.tag(getClass().getSimpleName());
            Timber.e(new IllegalStateException("Not allowed to proceed with forecast update due to the fact that mobile data is disabled"));
            EventBusHelper.postMessage(new UpdateEvent());
            Analytics.logCustom("weather_update_blocked_only_wifi_available");
            return;
        }

        weatherUpdater.fetchWeather(WeatherPrefs.getCurrentWeatherProvider(), "forecast_weather", LocationRepository.getInstance().getLocation(), this);
    }

    private void hideNotification() {
        // With true, stopForeground also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Sets every repeating alarm. Each PendingIntent is fetched with FLAG_UPDATE_CURRENT, so
     * AlarmManager replaces an existing alarm for the same intent rather than adding a second one
     * when this runs again.
     */
    private void reschedule() {
        Answers.getInstance().logCustom(new CustomEvent("service_reschedule"));
        Timber.d("INTENT: Rescheduling service...");

        // Before initial setup no alarm is set or cancelled, so alarms from earlier runs stay as
        // they were.
        if (!WeatherPrefs.isInitialComplete()) {
            Timber.d("Aborting service reschedule: app not initialized");
            return;
        }

        this.shuffleMode = WeatherPrefs.isShuffleEnabled();

        if (this.shuffleMode) {
            Timber.d("Mode: shuffle || Rescheduling shuffle updates...");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // getShuffleInterval is used as minutes: a value of 30 gives 1000*60*30 = 1800000 ms.
            // The first shuffle fires that long after now.
            long shuffleInterval = 1000 * 60 * WeatherPrefs.getShuffleInterval();
            // ELAPSED_REALTIME counts time since boot and does not wake the device, so an alarm
            // due during sleep is delivered on the next wake.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + shuffleInterval,
                    shuffleInterval, this.shufflePendingIntent);
        } else {
            Timber.d("Mode: normal || Cancelling shuffle updates...");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                shufflePendingIntent = PendingIntent.getService(this, 0, shuffleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            alarmManager.cancel(shufflePendingIntent);
        }

        Timber.d("Rescheduling weather updates...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            forecastPendingIntent = PendingIntent.getService(this, 0, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            currentPendingIntent = PendingIntent.getService(this, 0, currentIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            forecastPendingIntent = PendingIntent.getService(this, 0, forecastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            currentPendingIntent = PendingIntent.getService(this, 0, currentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The forecast alarm is anchored at hour 11 UTC today, with a random minute and second, so
        // devices do not all fire at the same second. For example, minute 7 and second 42 give a
        // first trigger at 11:07:42 UTC, then one every 12 hours (43200000 ms). If that time has
        // already passed today, AlarmManager fires it at once.
        final Random random = new Random();
        final Calendar cal = DateUtils.getUtcCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 11);
        cal.set(Calendar.MINUTE, random.nextInt(60));
        cal.set(Calendar.SECOND, random.nextInt(60));
        alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(),
                1000 * 60 * 60 * 12L, forecastPendingIntent);
        // Current weather is fetched every 15 minutes (900000 ms), starting 15 minutes from now.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 15 * 60 * 1000,
                15 * 60 * 1000, currentPendingIntent);

        Timber.d("Rescheduling notification updates...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            notificationPendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The notification refreshes every 5 minutes (300000 ms). Because the alarm is inexact,
        // the system may batch these and the gaps may be longer.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5 * 60 * 1000,
                5 * 60 * 1000, notificationPendingIntent);

        afterReschedule();
    }

    private void afterReschedule() {
    }

    private void showNotification() {
        // The service enters the foreground only when the setting is on and a place is stored.
        // With no place, the notifier gets null but startForeground is not called.
        if (!WeatherPrefs.isWeatherNotificationEnabled()) {
            hideNotification();
            return;
        }

        Place placeToCheck = LocationRepository.getInstance().getLocation();
        if (placeToCheck == null) {
            notificationHelper.updateWeather(null);
            return;
        }

        String provider = WeatherPrefs.getCurrentWeatherProvider();
        // Once AppUtils.isBeforeCutoffDate is false, a ForecastIO preference is switched to Open
        // Weather Map in WeatherPrefs. The switch is saved, so it lasts for later calls.
        if (provider.equals("ForecastIO")) {
            if (!AppUtils.isBeforeCutoffDate()) {
                WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
                provider = "Open Weather Map";
            }
        }

        // Reads stored weather without fetching, so the notification shows whatever
        // onWeatherResult last saved.
        WbWeather weather = WeatherRepository.getInstance().findClosestWeather(provider, placeToCheck);
        notificationHelper.updateWeather(weather);
        // This id differs from the id 1 used for the brief foreground entries in onCreate and
        // onStartCommand.
        startForeground(187326235, notificationHelper.getNotification());
    }

    private void dispatchShuffleUpdate() {
        Answers.getInstance().logCustom(new CustomEvent("service_random_update"));
        Timber.d("INTENT: Refreshing wallpaper (shuffle mode)...");
        // The wallpaper is not redrawn until initial setup is complete.
        if (!WeatherPrefs.isInitialComplete()) {
            return;
        }

        refreshWallpaper();
    }

    private void fetchCurrentWeather() {
        Answers.getInstance().logCustom(new CustomEvent("service_current_weather_update"));
        Timber.d("INTENT: Starting current weather update...");
        // Runs from updateLocation's callback, so it uses whichever place that step left saved.
        weatherUpdater.fetchWeather(WeatherPrefs.getCurrentWeatherProvider(), "current_weather", LocationRepository.getInstance().getLocation(), this);
    }

    private void refreshWallpaper() {
        this.shuffleMode = WeatherPrefs.isShuffleEnabled();
        Timber.d("Refresh wp. Shuffle mode is %s", this.shuffleMode ? "on" : "off");
        PreviewRenderer.refresh();
    }

    public static void startAllWeatherUpdate(Context context, String provider) {
        Intent intent = new Intent(context, DataManagementService.class);
        intent.setAction("action_data_service_update_all_weather");
        // The extra is added only for a non-null provider. onStartCommand treats a missing extra
        // as a request for all providers.
        if (provider != null) {
            intent.putExtra("extra_data_service_update_all_weather_provider", provider);
        }
        context.startService(intent);
    }

    public static void startCurrentWeatherUpdate(Context context) {
        Intent intent = new Intent(context, DataManagementService.class);
        intent.setAction("action_data_service_update_current_weather");
        context.startService(intent);
    }

    public static void startForecastWeatherUpdate(Context context) {
        Intent intent = new Intent(context, DataManagementService.class);
        intent.setAction("action_data_service_update_forecast_weather");
        context.startService(intent);
    }

    /**
     * Uses startForegroundService, since rescheduling can be requested while the app is in the
     * background. onStartCommand calls startForeground for each such start to meet that contract.
     */
    public static void startRescheduleService(Context context) {
        Intent intent = new Intent(context, DataManagementService.class);
        intent.setAction("action_data_service_reschedule_service");
        ContextCompat.startForegroundService(context, intent);
    }

    public static void startShowNotification(Context context) {
        Intent intent = new Intent(context, DataManagementService.class);
        intent.setAction("action_data_service_show_notification");
        context.startService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onWeatherResult(List<WbWeather> weather) {
        // Order matters: weather is stored before the wallpaper and notification read it back, and
        // UpdateEvent is posted last.
        WeatherRepository.getInstance().storeWeather(weather);
        refreshWallpaper();
        showNotification();
        EventBusHelper.postMessage(new UpdateEvent());
    }

    /**
     * The callback always runs, whether or not permission is granted and whether or not a location
     * is returned. With permission, it runs after the fetched location is saved.
     */
    public void updateLocation(UpdateCallback callback) {
        Answers.getInstance().logCustom(new CustomEvent("service_location_update"));
        Timber.d("INTENT: Refreshing current location...");

        // Without permission the callback runs at once, so the caller goes on with the previously
        // saved place.
        if (AppUtils.hasLocationPermission(getApplicationContext())) {
            // fetchLocationThen replaces any callback still pending on the shared provider, so
            // only the latest caller is answered.
            AutoLocationProvider.getInstance().fetchLocationThen(this, location -> {
                // A null place comes from an invalid geocoding result, and the old saved place is
                // kept.
                if (location != null) {
                    LocationRepository.getInstance().saveLocation(location);
                } else {
                    Timber.tag(getClass().getSimpleName());
                    Timber.e("Location fetched not valid");
                }
                if (callback != null) {
                    callback.onUpdated();
                }
            });
        } else {
            if (callback != null) {
                callback.onUpdated();
            }
            Answers.getInstance().logCustom(new CustomEvent("err_location_permission"));
            Timber.tag(getClass().getSimpleName());
            Timber.e("No permission to run location update");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationHelper = new WeatherNotifier(getApplicationContext());
        // Enters the foreground at once, as a start through startForegroundService requires. The
        // end of onCreate leaves the foreground again.
        startForeground(1, notificationHelper.getNotification());

        weatherUpdater = WeatherProvider.Factory.create();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        forecastIntent = new Intent(DataManagementService.this, DataManagementService.class).setAction("action_data_service_update_forecast_weather");
        currentIntent = new Intent(DataManagementService.this, DataManagementService.class).setAction("action_data_service_update_current_weather");
        shuffleIntent = new Intent(DataManagementService.this, DataManagementService.class).setAction("action_data_service_dispatch_shuffle_update");
        notificationIntent = new Intent(DataManagementService.this, DataManagementService.class).setAction("action_data_service_show_notification");
        shuffleMode = WeatherPrefs.isShuffleEnabled();
        WeatherPrefs.isUseAutoLocation();

        stopForeground(true);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // START_STICKY restarts can deliver a null intent, and then nothing runs.
        if (intent == null) {
            return Service.START_STICKY;
        }
        final String action = intent.getAction();
        if (action == null) {
            return Service.START_STICKY;
        }

        // An action not listed below does nothing.
        if (action.equals("action_data_service_dispatch_shuffle_update")) {
            dispatchShuffleUpdate();
        } else if (action.equals("action_data_service_update_forecast_weather")) {
            updateForecastWeather();
        } else if (action.equals("action_data_service_update_current_weather")) {
            updateCurrentWeather();
        } else if (action.equals("action_data_service_update_all_weather")) {
            if (intent.hasExtra("extra_data_service_update_all_weather_provider")) {
                updateAllWeather(intent.getStringExtra("extra_data_service_update_all_weather_provider"));
            } else {
                updateAllWeather(null);
            }
        } else if (action.equals("action_data_service_reschedule_service")) {
            // onCreate does not run again for a running service, so each start enters the
            // foreground briefly too; showNotification then restores the weather notification.
            startForeground(1, notificationHelper.getNotification());
            stopForeground(true);
            reschedule();
            showNotification();
        } else if (action.equals("action_data_service_cancel_service_schedule")) {
            cancelSchedule();
        } else if (action.equals("action_data_service_show_notification")) {
            showNotification();
        } else if (action.equals("action_data_service_hide_notification")) {
            hideNotification();
        } else if (action.equals("action_data_service_location_update")) {
            // Refreshes and saves the location with no follow-up step.
            updateLocation(null);
        }

        // START_STICKY asks the system to recreate the service if it is killed; onStartCommand
        // then gets a null intent.
        return Service.START_STICKY;
    }

}
