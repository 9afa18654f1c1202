/*
 * Robolectric tests that store one weather reading for Oslo through
 * DataManagementService.onWeatherResult and then check the RenderVars that
 * WeatherVarsFormer.weatherRenderVars forms from it. Most tests first pick a provider in
 * WeatherPrefs and then store a reading whose fetcher id is that same provider name, so the pair
 * must match. One test instead runs ParticleGenerator directly. Another stores nothing and
 * compares the formed vars with a fresh RenderVars.
 */
package com.ellalia.weatherback.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellalia.weatherback.Seeded;
import com.ellalia.weatherback.domain.DataManagementService;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.location.storage.LocationRepository;
import com.ellalia.weatherback.params.Particle;
import com.ellalia.weatherback.params.ParticleGenerator;
import com.ellalia.weatherback.render2.WeatherVarsFormer;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WeatherRenderTest {

    /**
     * Saved as the current location before each test; the readings that store builds carry the
     * same city and country.
     */
    private static final Place OSLO = new Place(0, "Norway", "Oslo", "NO", 59.9, 10.7);

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Seeded.awaitEffects();
        // Runs after Seeded.awaitEffects, so the location is saved before any test body runs.
        LocationRepository.getInstance().saveLocation(OSLO);
    }

    /** Hands the weather to the service as a finished fetch does. */
    private static void store(String provider, int code, float celsius) {
        // One timestamp serves for the reading time, a sunrise 3600_000 ms (one hour) earlier and
        // a sunset one hour later, so the reading always falls between sunrise and sunset.
        long now = System.currentTimeMillis();
        // create() runs the service's onCreate before the one-item list reaches onWeatherResult.
        Robolectric.buildService(DataManagementService.class).create().get().onWeatherResult(Collections.singletonList(
                new WbWeather.Builder().withFetcherId(provider).withCity("Oslo").withCountry("Norway")
                        .withWeatherCode(code).withTempCelsius(celsius).withTimeMillis(now).withSunriseTime(now - 3600_000L)
                        .withSunsetTime(now + 3600_000L).build()));
    }

    @Test
    public void withoutProTheTableRainIsDrawnAsDrizzle() {
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        // Code 502 without the flag file that the next test creates is expected to give full
        // drizzle and no rain.
        store("Open Weather Map", 502, 12f);

        RenderVars vars = WeatherVarsFormer.weatherRenderVars(context);

        assertEquals(0f, vars.rain, 0.001f);
        assertEquals(1f, vars.drizzle, 0.001f);
    }

    @Test
    public void withProTheTableSnowIsDrawnAndFrostAddsIce() {
        // Creates the flag file that the drizzle test lacks; its completion callback is ignored.
        AppUtils.createIconFlagFile(context, done -> { });
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");
        // Code 601 at -2 °C, below freezing, is expected to give full snow and full ice together.
        store("Open Weather Map", 601, -2f);

        RenderVars vars = WeatherVarsFormer.weatherRenderVars(context);

        assertEquals(1f, vars.snow, 0.001f);
        assertEquals(1f, vars.ice, 0.001f);
    }

    @Test
    public void aWorldWeatherOnlineThunderCodeGivesThunder() {
        WeatherPrefs.setCurrentWeatherProvider("World Weather Online");
        // The provider and the fetcher id are both World Weather Online; code 389 is expected to
        // give full thunder and no snow.
        store("World Weather Online", 389, 12f);

        RenderVars vars = WeatherVarsFormer.weatherRenderVars(context);

        assertEquals(1f, vars.thunder, 0.001f);
        assertEquals(0f, vars.snow, 0.001f);
    }

    @Test
    public void drizzleDropsWithoutSwirlEachGetTheirOwnSize() {
        Set<Float> sizes = new HashSet<>();
        // 20 drops from the DRIZZLE profile, generated with a second argument of 0f; index 4 of
        // each drop's data is what this test collects as its size.
        for (Particle drop : new ParticleGenerator(RenderVars.profileFor(RenderVars.ParticleMode.DRIZZLE), 20).generate(20, 0f)) {
            sizes.add(drop.data[4]);
        }

        // The HashSet drops duplicates, so a size above 1 means the 20 drops do not all share one
        // value.
        assertTrue(sizes.size() > 1);
    }

    @Test
    public void noStoredWeatherDrawsNoEffect() {
        WeatherPrefs.setCurrentWeatherProvider("Open Weather Map");

        // No reading was stored in this test, so the formed vars are expected not to differ from a
        // default RenderVars.
        assertFalse(new RenderVars().differsFrom(WeatherVarsFormer.weatherRenderVars(context)));
    }
}
