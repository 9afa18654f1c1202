/*
 * Fetches a three-day forecast in three-hour steps for the fetcher's place and turns each parsed
 * entry into a WbWeather tagged with the source name and a forecast kind. Keys are tried in array
 * order, and the first key whose request and parse finish without an exception ends the loop.
 */
package com.ellalia.weatherback.fetch;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.parser.WeatherParser;
import com.ellalia.weatherback.parser.WorldWeatherOnlineWeather;
import com.ellalia.weatherback.render2.AbstractWeatherFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * WorldWeatherOnline: a 3-hourly forecast as JSON. Each key is tried in turn until one is answered.
 */
public class WwoFetcher extends AbstractWeatherFetcher {

    /**
     * Each key is tried once per fetch, in array order.
     */
    private final String[] apiKeys;

    public WwoFetcher(Place api, String[] apiKeys) {
        super(api);
        this.apiKeys = apiKeys;
    }

    @Override
    protected List<WbWeather> fetchForecast() {
        List<WbWeather> weathers = new ArrayList<>();
        // With an empty key array the loop never runs and an empty list is returned.
        for (String key : apiKeys) {
            String url = String.format(Locale.US, "%s/premium/v1/weather.ashx?q=%s,%s&key=%s&format=json&num_of_days=3&tp=3",
                    FetchSupport.baseUrl("https://api.worldweatheronline.com"),
                    api.getLatitude(), api.getLongitude(), key);
            try {
                for (WorldWeatherOnlineWeather entry : WeatherParser.parseWorldWeatherForecast(FetchSupport.get(url))) {
                    weathers.add(FetchSupport.toWbWeather(entry, api, "World Weather Online", "forecast_weather").build());
                }
                // A key that succeeds ends the loop, so the keys after it are never used.
                return weathers;
            } catch (Exception e) {
                // A failed request or parse is logged and the next key is tried.
                Timber.e(e, "World Weather Online forecast failed");
            }
        }
        return weathers;
    }
}
