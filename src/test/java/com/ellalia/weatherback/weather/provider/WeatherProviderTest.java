/*
 * Robolectric tests for WeatherProvider and WwoFetcher against a local HTTP server. setUp starts
 * WeatherServer from the cities CSV and sets the weatherback.weather.server property to its
 * address, and tearDown clears the property before stopping the server. One test swaps in a server
 * that answers 500 to every request. fetch starts a round through WeatherProvider.Factory and
 * waits for its callback. The last test runs a WwoFetcher forecast task directly and counts
 * WeatherListHolder posts on the event bus.
 */
package com.ellalia.weatherback.weather.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.fetch.WwoFetcher;
import com.ellalia.weatherback.render2.WeatherListHolder;
import com.ellalia.weatherback.util.EventBusHelper;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    private static final Place OSLO = new Place(0, "Norway", "Oslo", "NO", 59.9, 10.7);

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        server = WeatherServer.start(0, Paths.get("stubs/weatherserver/cities.csv"));
        System.setProperty("weatherback.weather.server", "http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("weatherback.weather.server");
        server.stop(0);
    }

    private static List<WbWeather> fetch(String predictionType) throws InterruptedException {
        List<WbWeather> result = new ArrayList<>();
        // A one-element array lets the lambda flag that the callback arrived.
        boolean[] done = {false};
        // The provider holds its callback weakly, as the service that is the callback outlives it.
        WeatherProvider.Callback callback = weathers -> {
            result.addAll(weathers);
            done[0] = true;
        };
        // The provider is Open Weather Map, yet for current_forecast_weather the first test also
        // expects World Weather Online forecasts in the same round.
        WeatherProvider.Factory.create().fetchWeather("Open Weather Map", predictionType, OSLO, callback);
        // At most 200 tries 25 ms apart, about 5 s; each try idles the main looper so results
        // posted there are delivered.
        for (int i = 0; i < 200 && !done[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Keeps the lambda strongly reachable until the wait ends; its last use would otherwise be
        // the call above, and garbage collection could clear the provider's weak hold before any
        // reply arrives.
        Reference.reachabilityFence(callback);
        assertTrue("no weather arrived", done[0]);
        return result;
    }

    @Test
    public void currentAndForecastWeatherArriveFromBothProvidersForThePlace() throws Exception {
        List<WbWeather> weathers = fetch("current_forecast_weather");

        WbWeather current = null;
        int wwoForecasts = 0;
        for (WbWeather weather : weathers) {
            assertEquals("Oslo", weather.getCity());
            if ("current_weather".equals(weather.getPredictionType())) current = weather;
            if ("World Weather Online".equals(weather.getFetcherId())) wwoForecasts++;
        }
        assertNotNull(current);
        assertEquals("Open Weather Map", current.getFetcherId());
        // The current reading is expected from Open Weather Map with code 600 at -3.5 °C, and
        // World Weather Online is expected to add 24 forecasts.
        assertEquals(600, current.getWeatherCode());
        assertEquals(-3.5f, current.getTempCelsius(), 0.01f);
        assertEquals(24, wwoForecasts);
    }

    @Test
    public void openWeatherMapForecastIsConvertedToCelsius() throws Exception {
        List<WbWeather> weathers = fetch("forecast_weather");

        int owm = 0;
        for (WbWeather weather : weathers) {
            if ("Open Weather Map".equals(weather.getFetcherId())) {
                owm++;
                // Every one of the 8 Open Weather Map forecasts must lie between -3.5 and -0.5 °C
                // after conversion, with sunset later than sunrise.
                assertTrue(weather.getTempCelsius() >= -3.5f && weather.getTempCelsius() <= -0.5f);
                assertTrue(weather.getSunsetTime() > weather.getSunriseTime());
            }
        }
        assertEquals(8, owm);
    }

    @Test
    public void aRoundWhoseLastReplyIsEmptyStillEnds() throws Exception {
        // A loopback server that answers 500 with no body (a length of -1) and closes each
        // exchange.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Overrides the address set in setUp; tearDown clears the property afterwards.
        System.setProperty("weatherback.weather.server", "http://localhost:" + failing.getAddress().getPort());
        try {
            // Even when every reply fails, the round is expected to call back with an empty list
            // rather than leave fetch waiting.
            assertTrue(fetch("forecast_weather").isEmpty());
        } finally {
            // Stops only this server; the one from setUp is stopped in tearDown.
            failing.stop(0);
        }
    }

    public static class Collector {
        final List<WbWeather> posted = new ArrayList<>();
        int replies;

        @Subscribe
        public void on(WeatherListHolder holder) {
            replies++;
            posted.addAll(holder.getValue());
        }
    }

    @Test
    public void aRefusedKeyGivesAnEmptyForecast() {
        Collector collector = new Collector();
        EventBusHelper.register(collector);
        try {
            // run() executes on the test thread, and a default @Subscribe method is called on the
            // posting thread, so the reply is counted by the time run returns; this key is
            // expected to give one reply with no weather.
            new WwoFetcher(OSLO, new String[]{""}).getForecastTask().run();
            assertEquals(1, collector.replies);
            assertEquals(0, collector.posted.size());

            // With this key a second reply is expected to carry 24 forecasts.
            new WwoFetcher(OSLO, new String[]{"key"}).getForecastTask().run();
            assertEquals(2, collector.replies);
            assertEquals(24, collector.posted.size());
        } finally {
            // Unregisters even when an assertion fails, so the collector receives no posts from
            // later tests.
            EventBusHelper.unregister(collector);
        }
    }
}
