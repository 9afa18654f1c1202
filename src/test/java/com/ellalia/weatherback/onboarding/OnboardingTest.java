/*
 * Robolectric tests of onboarding's location setup. setUp marks onboarding incomplete, starts the
 * stub server on a free port, points both the weather and places properties at it, and gives
 * GeocoderShadow three addresses. await idles the main looper in 100 ms steps until a condition
 * holds, failing after 300 tries. finish waits until the pager allows swiping, presses next four
 * times, and checks that onboarding is complete and that home was started. The tests cover an
 * automatic GPS fix, a refused or cancelled permission leading to manual city search, and a place
 * at latitude zero.
 */
package com.ellalia.weatherback.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.GeocoderShadow;
import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.base.BaseActivity;
import com.ellalia.weatherback.common.ui.LocationSettingView;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.WeatherRepository;
import com.ellalia.weatherback.home.HomeController;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.onboarding.ui.CustomViewPager;
import com.ellalia.weatherback.onboarding.ui.Screen3View;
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

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Seeded.awaitEffects();
        WeatherPrefs.setInitialComplete(false);
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        WeatherPrefs.setTempDisplayUnit(app.getString(R.string.celsius));
        server = WeatherServer.start(0, Paths.get("stubs/weatherserver/cities.csv"));
        String local = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("weatherback.weather.server", local);
        System.setProperty("weatherback.places.server", local);
        // A second, less relevant match for London comes after the best one.
        GeocoderShadow.setAddresses(Arrays.asList(
                GeocoderShadow.address("Oslo", "Norway", "NO", 59.91, 10.75),
                GeocoderShadow.address("London", "United Kingdom", "GB", 51.51, -0.13),
                GeocoderShadow.address("London", null, "CA", 42.98, -81.25)));
    }

    @After
    public void tearDown() {
        System.clearProperty("weatherback.weather.server");
        System.clearProperty("weatherback.places.server");
        server.stop(0);
    }

    /**
     * Each round advances 100 ms of simulated time and sleeps 10 ms of real time, for up to 300
     * rounds; the final assert reports a timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Pages to the end with the next button and completes onboarding there. */
    private void finish(OnboardController onboarding) throws InterruptedException {
        // Next is pressed only once the pager exists and reports swiping enabled.
        await(() -> onboarding.findViewById(R.id.pager_onboarding) != null
                && ((CustomViewPager) onboarding.findViewById(R.id.pager_onboarding)).isSwipeEnabled());
        // Four presses from the first page reach the end, where onboarding completes.
        for (int page = 0; page < 4; page++) {
            onboarding.findViewById(R.id.fab_onboard_next).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(WeatherPrefs.isInitialComplete());
        Intent next;
        // Skips started intents that have no component or that open another activity; null here
        // means home never opened.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(HomeController.class.getName())));
        assertNotNull("home did not open", next);
    }

    @Test
    public void theAutomaticLocationIsSavedAndOnboardingCompletes() throws Exception {
        // The granted permission and the enabled GPS provider let onboarding take its location
        // from the simulated fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        OnboardController onboarding = Robolectric.buildActivity(OnboardController.class).setup().get();
        GLSurfaceView preview = onboarding.findViewById(R.id.surface_view_onboard);
        // The preview starts out not redrawing continuously.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, preview.getRenderMode());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.91);
        fix.setLongitude(10.75);
        // The fix lies at Oslo's coordinates; the saved place is expected to be the Oslo geocoder
        // address with country code NO.
        shadowOf(locationManager).simulateLocation(fix);
        await(() -> LocationRepository.getInstance().getLocation() != null);

        Place saved = LocationRepository.getInstance().getLocation();
        assertEquals("Oslo", saved.getCity());
        assertEquals("NO", saved.getCountryCode());
        assertEquals(59.91, saved.getLatitude(), 0.01);
        assertTrue(WeatherPrefs.isUseAutoLocation());
        // Services started during onboarding are only recorded, so this loop drains the queue and
        // passes each intent to a service built here.
        DataManagementService service = Robolectric.buildService(DataManagementService.class).create().get();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(started, 0, 1);
        }
        // Waits until weather for the saved place is stored, so the weather page has data to show.
        await(() -> WeatherRepository.getInstance().findClosestWeather("Open Weather Map", saved) != null);
        finish(onboarding);

        // Gives the weather page time to bind the stored weather before its labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View weatherPage = ((Screen3View) onboarding.getWeatherSink()).getView();
        assertEquals("-3\u00b0", ((TextView) weatherPage.findViewById(R.id.tv_wl_temperature)).getText().toString());
        assertEquals("Oslo", ((TextView) weatherPage.findViewById(R.id.tv_wl_location)).getText().toString());
        assertEquals(app.getString(R.string.last_update_just_now),
                ((TextView) weatherPage.findViewById(R.id.tv_wl_next_update)).getText().toString());
    }

    @Test
    public void aRefusedPermissionLeadsToTheCitySearchWhoseChoiceIsSaved() throws Exception {
        OnboardController onboarding = Robolectric.buildActivity(OnboardController.class).setup().get();
        // Request code 4 with a DENIED result stands in for the user refusing the location prompt.
        onboarding.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        await(() -> onboarding.getSupportFragmentManager().findFragmentByTag("LocationSettingView") != null
                && onboarding.getSupportFragmentManager().findFragmentByTag("LocationSettingView").getView() != null);
        LocationSettingView dialog = (LocationSettingView) onboarding.getSupportFragmentManager().findFragmentByTag("LocationSettingView");
        assertEquals(app.getString(R.string.location_failed_permission),
                ((TextView) dialog.getView().findViewById(R.id.tv_location_manual_error)).getText().toString());

        ((EditText) dialog.getView().findViewById(R.id.et_location_manual_search)).setText("Lon");
        dialog.getView().findViewById(R.id.btn_location_manual_search).performClick();
        RecyclerView suggestions = dialog.getView().findViewById(R.id.rv_location_manual_suggestions);
        await(() -> suggestions.getAdapter().getItemCount() == 1);
        // Measure and layout give the RecyclerView child views, so the first suggestion can be
        // clicked.
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 400, 400);
        suggestions.getChildAt(0).performClick();
        await(() -> LocationRepository.getInstance().getLocation() != null);

        Place saved = LocationRepository.getInstance().getLocation();
        assertEquals("London", saved.getCity());
        assertEquals(51.51, saved.getLatitude(), 0.01);
        assertEquals(-0.13, saved.getLongitude(), 0.01);
        finish(onboarding);
    }

    @Test
    public void aGrantIsNotAskedForAgainAndACancelledRequestOffersTheCitySearch() throws Exception {
        OnboardController onboarding = Robolectric.buildActivity(OnboardController.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        onboarding.onRequestPermissionsResult(4, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two simulated seconds, a granted result must leave no message with code 0 pending
        // on the shared uiHandler.
        assertFalse(BaseActivity.uiHandler.hasMessages(0));

        // Empty permission and result arrays are what Android delivers when a request is
        // cancelled; the city search dialog must follow.
        onboarding.onRequestPermissionsResult(4, new String[0], new int[0]);
        await(() -> onboarding.getSupportFragmentManager().findFragmentByTag("LocationSettingView") != null);
    }

    @Test
    public void aPlaceOnTheEquatorCountsAsMissing() {
        // A place saved with latitude 0 is read back as null, the same as having no location.
        LocationRepository.getInstance().saveLocation(new Place(0, "Ecuador", "Quito", "EC", 0, -78.5));

        assertEquals(null, LocationRepository.getInstance().getLocation());
    }
}
