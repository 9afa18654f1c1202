/*
 * Drives DataManagementService through onStartCommand with its action strings, then checks the
 * weather it stores, the foreground notification it shows and the alarms it schedules. setUp
 * starts a local WeatherServer from the stub city list and puts its URL in a system property. It
 * also saves London as the location and selects Open Weather Map before creating the service.
 * tearDown clears the property and stops the server. Fetches finish off the main thread, so tests
 * that wait for stored weather poll the repository while idling the main looper.
 */
package com.ellalia.weatherback.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellalia.weatherback.GeocoderShadow;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;
import java.util.Collections;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class DataManagementServiceTest {

    /**
     * The saved place, and the key the stored weather is looked up by: id 0, latitude 51.5,
     * longitude -0.1.
     */
    private static final Place LONDON = new Place(0, "United Kingdom", "London", "GB", 51.5, -0.1);

    private HttpServer server;
    private ServiceController<DataManagementService> service;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress for the
        // URL below.
        server = WeatherServer.start(0, Paths.get("stubs/weatherserver/cities.csv"));
        // The property is set before the service is created, and tearDown clears it so it does not
        // carry over into other tests.
        System.setProperty("weatherback.weather.server", "http://localhost:" + server.getAddress().getPort());
        LocationRepository.getInstance().saveLocation(LONDON);
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        // The service is only created here; each test sends its own start command with the action
        // it exercises.
        service = Robolectric.buildService(DataManagementService.class).create();
    }

    @After
    public void tearDown() {
        System.clearProperty("weatherback.weather.server");
        server.stop(0);
    }

    /**
     * Polls up to 200 times at 25 ms (about five seconds) and idles the main looper each round so
     * results posted there are delivered. It returns null on timeout, which the caller's
     * assertNotNull turns into a failure.
     */
    private WbWeather awaitStoredWeather() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WbWeather weather = WeatherRepository.getInstance().findClosestWeather("Open Weather Map", LONDON);
            if (weather != null) return weather;
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void anUpdateStoresTheFetchedWeatherForTheSavedPlace() throws Exception {
        // Nothing is stored for London at first, so a non-null result later can only come from
        // this update.
        assertNull(WeatherRepository.getInstance().findClosestWeather("Open Weather Map", LONDON));

        Context context = RuntimeEnvironment.getApplication();
        service.get().onStartCommand(new Intent(context, DataManagementService.class)
                .setAction("action_data_service_update_all_weather"), 0, 1);

        WbWeather stored = awaitStoredWeather();
        assertNotNull(stored);
        // 500 is the same weather code that the notification test below expects to show as "Light
        // rain".
        assertEquals(500, stored.getWeatherCode());
        assertEquals("London", stored.getCity());
    }

    @Test
    public void theWeatherNotificationShowsTheStoredWeather() throws Exception {
        WeatherPrefs.setWeatherNotificationEnabled(true);
        WeatherPrefs.setTempDisplayUnit("Celsius");
        // Weather is stored directly here, so this test needs no fetch: code 500 and 9.4 degrees
        // Celsius, timed now.
        WeatherRepository.getInstance().storeWeather(java.util.Collections.singletonList(new WbWeather.Builder()
                .withFetcherId("Open Weather Map").withCity("London").withCountry("United Kingdom")
                .withWeatherCode(500).withTempCelsius(9.4f).withTimeMillis(System.currentTimeMillis()).build()));

        service.get().onStartCommand(new Intent(RuntimeEnvironment.getApplication(), DataManagementService.class)
                .setAction("action_data_service_show_notification"), 0, 1);

        // The foreground notification's RemoteViews are inflated into real views, so the displayed
        // text can be read.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        // 9.4 is shown as "9°", so the large text carries no decimals.
        assertEquals("9\u00b0", ((TextView) shown.findViewById(com.ellalia.weatherback.R.id.notification_tv_large)).getText().toString());
        assertEquals("Light rain", ((TextView) shown.findViewById(com.ellalia.weatherback.R.id.notification_tv_title)).getText().toString());
    }

    /**
     * Sends a start command that carries only an action, with flags 0 and start id 1.
     */
    private void startService(String action) {
        service.get().onStartCommand(new Intent(RuntimeEnvironment.getApplication(), DataManagementService.class)
                .setAction(action), 0, 1);
    }

    @Test
    public void aRescheduleOfTheRunningServiceEntersTheForegroundWithTheWeatherNotification() {
        WeatherPrefs.setInitialComplete(true);
        WeatherPrefs.setWeatherNotificationEnabled(true);

        startService("action_data_service_reschedule_service");

        // The service has gone to the foreground under the fixed id expected for the weather
        // notification and has not left it since.
        assertEquals(187326235, shadowOf(service.get()).getLastForegroundNotificationId());
        assertFalse(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void aCurrentUpdateFetchesTheWeatherOfTheNewlyLocatedPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Location permission, an enabled GPS provider and a geocoder that answers Oslo let the
        // update find a new place. The geocoder shadow ignores the coordinates and returns the
        // list that was set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GeocoderShadow.setAddresses(Collections.singletonList(GeocoderShadow.address("Oslo", "Norway", "NO", 59.91, 10.75)));
        WeatherPrefs.setUseCellular(true);
        // Resets the last OWM current-weather update time to 0 before the start command.
        WeatherPrefs.setLastUpdateOwmCurrent(0);

        startService("action_data_service_update_current_weather");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.91);
        fix.setLongitude(10.75);
        // The fix is simulated only after the start command, so it reaches the location request
        // that the update makes.
        shadowOf(locationManager).simulateLocation(fix);
        WbWeather stored = null;
        for (int i = 0; i < 200 && stored == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            // The location is read again on every round, because the update is expected to replace
            // London with the newly located place.
            stored = WeatherRepository.getInstance().findClosestWeather("Open Weather Map", LocationRepository.getInstance().getLocation());
        }

        assertEquals("Oslo", stored.getCity());
    }

    @Test
    public void theShuffleAlarmIsSetAndPicksAnEffectWhenItFires() {
        WeatherPrefs.setInitialComplete(true);
        // Chooses the five-minute shuffle interval by its string resource, the value the
        // preference holds.
        WeatherPrefs.setShuffleInterval(RuntimeEnvironment.getApplication().getString(com.ellalia.weatherback.R.string.shuffle_5));
        Context context = RuntimeEnvironment.getApplication();

        service.get().onStartCommand(new Intent(context, DataManagementService.class)
                .setAction("action_data_service_reschedule_service"), 0, 1);
        boolean shuffleAlarm = false;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
                (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Looks for an alarm that repeats every 5 * 60 * 1000 = 300000 ms and whose
            // PendingIntent carries the shuffle-update action.
            shuffleAlarm |= alarm.interval == 5 * 60 * 1000L && "action_data_service_dispatch_shuffle_update"
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // The alarm is fired by hand by sending its action, with start id 2.
        service.get().onStartCommand(new Intent(context, DataManagementService.class)
                .setAction("action_data_service_dispatch_shuffle_update"), 0, 2);

        assertEquals(true, shuffleAlarm);
        // The index defaults to -1 when absent, so any value of 0 or more shows that the shuffle
        // picked an effect and saved it.
        assertEquals(true, com.ellalia.weatherback.util.PrefsUtils.getPreferences(context)
                .getInt("pref_random_effects_last_index", -1) >= 0);
    }
}
