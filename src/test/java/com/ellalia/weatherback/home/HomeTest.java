/*
 * Robolectric tests that drive the home screen against a local stub weather server. setUp stores
 * preferences and a saved Oslo place, then starts the stub on a free port and points the app at it
 * through a system property. It then runs the data service's update-all action and polls until the
 * last current-weather update time reaches the start time. Only then does it build the visible
 * home activity, so its views bind to the fetched weather. Each test posts events through
 * EventBusHelper or clicks views, then checks preferences, fragments, render variables, toasts or
 * started intents. tearDown clears the property and stops the stub.
 */
package com.ellalia.weatherback.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.EffectsRepositoryImpl;
import com.ellalia.weatherback.home.domain.WbEffectViewModel;
import com.ellalia.weatherback.home.ui.effects.SunEffectsView;
import com.ellalia.weatherback.home.ui.events.CloudIntensityEvent;
import com.ellalia.weatherback.home.ui.events.EffectModelEvent;
import com.ellalia.weatherback.home.ui.events.PreviewClickEvent;
import com.ellalia.weatherback.home.ui.events.StringEvent;
import com.ellalia.weatherback.home.ui.events.ValueHolder;
import com.ellalia.weatherback.home.ui.EffectListAdapter;
import com.ellalia.weatherback.home.ui.HomeEffectsView;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.render.RenderVars;
import com.ellalia.weatherback.render2.WeatherVarsFormer;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.unlock_effects.UnlockEffectsController;
import com.ellalia.weatherback.util.EventBusHelper;
import com.ellalia.weatherback.wallpaper.WeatherbackWallpaperService;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Robolectric's application for the running test; shadows and preferences in every test go
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeController home;
    private HttpServer server;
    private DataManagementService service;

    @Before
    public void setUp() throws Exception {
        // Seeded effects must be ready before tests look effects up by id in
        // EffectsRepositoryImpl.
        Seeded.awaitEffects();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeatherPrefs.setInitialComplete(true);
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        WeatherPrefs.setTempDisplayUnit(app.getString(R.string.celsius));
        WeatherPrefs.setUseCellular(true);
        LocationRepository.getInstance().saveLocation(new Place(0, "Norway", "Oslo", "NO", 59.9, 10.7));
        // Port 0 lets the system pick a free port, and the next line reads the chosen port back
        // from the server address.
        server = WeatherServer.start(0, Paths.get("stubs/weatherserver/cities.csv"));
        // Routes the app's weather requests to the stub; tearDown clears it so no later test
        // inherits the address.
        System.setProperty("weatherback.weather.server", "http://localhost:" + server.getAddress().getPort());
        // Taken before the update starts, so the loop below can tell a fresh update from one
        // already stored.
        long start = System.currentTimeMillis();
        service = Robolectric.buildService(DataManagementService.class).create().get();
        service.onStartCommand(new Intent(app, DataManagementService.class)
                .setAction("action_data_service_update_all_weather"), 0, 1);
        // Runs at most 200 rounds of idling the main looper and sleeping 25 ms, about five seconds
        // in all, and stops early once the last current-weather update time is at or after start;
        // if it never gets there, setup goes on and the weather checks fail.
        for (int i = 0; i < 200 && WeatherPrefs.getLastUpdateOwmCurrent() < start; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Built after the weather is stored so the summary shows it; visible() attaches the window
        // so isShown and clicks behave as on screen.
        home = Robolectric.buildActivity(HomeController.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty("weatherback.weather.server");
        server.stop(0);
    }

    /**
     * Skips started intents that carry neither a component nor an action, and returns the first
     * one with either, or null once the queue is empty.
     */
    private Intent nextScreen() {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null && next.getAction() == null);
        return next;
    }

    @Test
    public void theWeatherSummaryShowsTheStoredWeather() {
        HomeEffectsView effects = (HomeEffectsView) home.getWeatherView();

        // The stub's Oslo weather shows as -3 with a degree sign under the Celsius unit chosen in
        // setUp.
        assertEquals("-3\u00b0", ((TextView) effects.getView().findViewById(R.id.tv_wl_temperature)).getText().toString());
        assertEquals("Oslo", ((TextView) effects.getView().findViewById(R.id.tv_wl_location)).getText().toString());
        assertEquals("Snow", ((TextView) effects.getView().findViewById(R.id.tv_wl_forecast)).getText().toString());
    }

    @Test
    public void homeShowsWhenTheWeatherWasUpdatedAndASecondCurrentUpdateMakesNoRequest() throws Exception {
        HomeEffectsView effects = (HomeEffectsView) home.getWeatherView();
        // Right after setUp's update, the last-update label reads the just-now text.
        assertEquals(app.getString(R.string.last_update_just_now),
                ((TextView) effects.getView().findViewById(R.id.tv_wl_next_update)).getText().toString());
        // Counts consecutive polls with no started service; any arriving service resets it.
        int quietPolls = 0;
        // Robolectric records startService calls instead of running them, so each recorded intent
        // is passed to the service by hand for 40 polls.
        for (int i = 0; i < 40; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started == null) {
                quietPolls++;
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                continue;
            }
            quietPolls = 0;
            // Follow-up work must not start another full update.
            assertNotEquals("action_data_service_update_all_weather", started.getAction());
            service.onStartCommand(started, 0, 3);
        }
        // At least the last 10 polls, about half a second at 50 ms each, saw no new service, so
        // the chain of follow-up work had settled.
        assertTrue(quietPolls >= 10);

        // A loopback server on a free port that counts every request and answers each with status
        // 500 and no body.
        AtomicInteger requests = new AtomicInteger();
        HttpServer counting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        counting.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        counting.start();
        // Points the app at the counting server so that any request made from here on is counted.
        System.setProperty("weatherback.weather.server", "http://localhost:" + counting.getAddress().getPort());
        // A current-weather update right after a fresh one is expected to be served without
        // contacting the server.
        service.onStartCommand(new Intent(app, DataManagementService.class)
                .setAction("action_data_service_update_current_weather"), 0, 2);
        // A fixed wait gives any request sent off the main thread time to arrive before the count
        // is read.
        Thread.sleep(300);
        counting.stop(0);

        assertEquals(0, requests.get());
    }

    @Test
    public void aCategoryOpensItsEffectsAndAPickedEffectIsStored() {
        // A category value of "SUN" opens the sun effects as a child fragment of the
        // HomeEffectsView fragment.
        EventBusHelper.post(new ValueHolder("SUN"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeEffectsView").getChildFragmentManager()
                .findFragmentByTag("SUN") instanceof SunEffectsView);
        // Converts the repository's sun2 effect into the view model that a pick carries.
        WbEffectViewModel sun2 = WbEffectViewModel.fromDomainList(Collections.singletonList(EffectsRepositoryImpl.getInstance().getEffect("sun2"))).get(0);
        EventBusHelper.postEvent(new EffectModelEvent(sun2));
        // No looper idle runs between the post and this check, so the pick must be stored during
        // postEvent itself.
        assertEquals(7, WeatherPrefs.getSunDrawable());
    }

    @Test
    public void cancellingTheStarsTurnsOffTheStarsAlone() {
        // Stars and fog both get drawables first, so the test can show that cancelling STARS
        // leaves fog in use.
        WeatherPrefs.setStarsDrawable(12);
        WeatherPrefs.setFogDrawable(1);

        EventBusHelper.postEvent(new StringEvent("STARS"));

        assertFalse(WeatherPrefs.isUseStars());
        assertTrue(WeatherPrefs.isUseFog());
    }

    @Test
    public void aLockedEffectOpensTheUnlockScreenInstead() {
        // The stars drawable must still be 12 afterwards, showing that the locked pick stored
        // nothing.
        WeatherPrefs.setStarsDrawable(12);
        WbEffectViewModel stars2 = WbEffectViewModel.fromDomainList(Collections.singletonList(EffectsRepositoryImpl.getInstance().getEffect("stars2"))).get(0);

        EventBusHelper.postEvent(new EffectModelEvent(stars2));

        assertEquals(12, WeatherPrefs.getStarsDrawable());
        assertEquals(UnlockEffectsController.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void theCloudSliderReachesThePrefsAndTheRenderVars() {
        // Starting from 0 ensures the 70 read below comes from the event.
        WeatherPrefs.setGlobalCloudIntensity(0);

        EventBusHelper.postEvent(new CloudIntensityEvent(70));

        assertEquals(70, WeatherPrefs.getCloudIntensity());
        RenderVars vars = WeatherVarsFormer.weatherRenderVars(app);
        // The slider value 70 reaches the render vars as 0.7, that is 70 / 100.
        assertEquals(0.7f, vars.cloud, 0.001f);
    }

    @Test
    public void aRecycledThumbnailShowsTheLockOnlyForALockedEffect() {
        List<WbEffectViewModel> effects = WbEffectViewModel.fromDomainList(Arrays.asList(
                EffectsRepositoryImpl.getInstance().getEffect("stars2"), EffectsRepositoryImpl.getInstance().getEffect("sun2")));
        // Position 0 is stars2 and position 1 is sun2, both listed under the STARS category.
        EffectListAdapter adapter = new EffectListAdapter(home, effects, "STARS", -1);
        // One holder is bound twice, so the second bind must hide the lock that the first bind
        // showed.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(home), 1);

        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.iv_locked_label).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_locked_label).getVisibility());
    }

    @Test
    public void homePausedBeforeThePreviewStartsKeepsThePreviewStopped() {
        // A second home activity is paused right after setup, before its preview has a chance to
        // start.
        ActivityController<HomeController> other = Robolectric.buildActivity(HomeController.class).setup();

        other.pause();
        // A simulated second lets any delayed preview start run before the render mode is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        GLSurfaceView preview = other.get().findViewById(R.id.gl_home_preview);
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, preview.getRenderMode());
    }

    @Test
    public void tappingThePreviewTogglesTheEffectsPanel() {
        HomeEffectsView effects = (HomeEffectsView) home.getWeatherView();

        EventBusHelper.postMessage(new PreviewClickEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(effects.isHidden());
    }

    @Test
    public void aPickedJpegBecomesTheBackgroundAndOtherImagesAreRefused() throws Exception {
        // picked stands for a JPEG image and png for any other type; the provider below reports
        // the type of each.
        Uri picked = Uri.parse("content://media/external/images/1");
        Uri png = Uri.parse("content://media/external/images/2");
        // A 4x4 bitmap compressed to JPEG gives the picked URI real image bytes to read.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        // Answers type queries with image/jpeg for the picked URI and image/png for every other
        // URI.
        android.content.ContentProvider types = new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return uri.equals(picked) ? "image/jpeg" : "image/png"; }
            @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        };
        // Registered under the media authority that both URIs use.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", types);

        EventBusHelper.postEvent(new com.ellalia.weatherback.home.ui.events.BooleanEvent(true));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The pick is an ACTION_PICK started for result; its intent is used to send back both
        // answers.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A PNG result is refused with the wrong-format reason formatted into the pick-failed
        // toast template.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png));
        assertEquals(String.format(app.getString(R.string.toast_image_pick_failed),
                app.getString(R.string.toast_image_pick_failed_wrong_format)), ShadowToast.getTextOfLatestToast());

        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The looper is not idled here; the loop polls for the background file up to 100 times, 20
        // ms apart, about two seconds in all.
        for (int i = 0; i < 100 && !com.ellalia.weatherback.wallpaper.WallpaperBitmaps.backgroundFile(app).exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(com.ellalia.weatherback.wallpaper.WallpaperBitmaps.backgroundFile(app).exists());
    }

    @Test
    public void settingTheWallpaperOpensTheChooserForTheWallpaperService() {
        // The set-wallpaper item stays hidden until the menu button opens the menu.
        android.view.View setWallpaper = home.findViewById(R.id.tv_home_effects_wp_menu_set_wallpaper);
        assertFalse(setWallpaper.isShown());

        home.findViewById(R.id.fab_home_effects_wp_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setWallpaper.isShown());
        setWallpaper.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The chooser must name the live wallpaper action and carry the wallpaper service as its
        // component extra.
        Intent chooser = nextScreen();
        assertEquals(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(WeatherbackWallpaperService.class.getName(), ((android.content.ComponentName)
                chooser.getParcelableExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }
}
