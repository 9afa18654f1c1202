/*
 * Fetches OpenWeatherMap data for the fetcher's place in metric units: current weather as JSON and
 * the forecast as XML. Both are parsed with WeatherParser and mapped through
 * FetchSupport.toWbWeather, each tagged with the provider name and the kind of prediction.
 */
package com.ellalia.weatherback.fetch;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.parser.OpenWeatherMapWeather;
import com.ellalia.weatherback.parser.WeatherParser;
import com.ellalia.weatherback.render2.AbstractWeatherFetcher;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * OpenWeatherMap: current weather as JSON, the 5-day forecast as XML, in metric units.
 */
public class OwmFetcher extends AbstractWeatherFetcher {

    private final String apiKey;

    public OwmFetcher(Place api, String apiKey) {
        super(api);
        this.apiKey = apiKey;
    }

    /**
     * mode is appended after the key as is: "" keeps the JSON default, "&mode=xml" asks for XML.
     */
    private String url(String endpoint, String mode) {
        return String.format(Locale.US, "%s/data/2.5/%s?lat=%s&lon=%s&units=metric&appid=%s%s",
                FetchSupport.baseUrl("https://api.openweathermap.org"), endpoint,
                api.getLatitude(), api.getLongitude(), apiKey, mode);
    }

    @Override
    protected WbWeather fetchCurrentWeather() {
        try {
            OpenWeatherMapWeather current = WeatherParser.parseCurrentWeather(FetchSupport.get(url("weather", "")));
            return FetchSupport.toWbWeather(current, api, "Open Weather Map", "current_weather").build();
        } catch (Exception e) {
            Timber.e(e, "Open Weather Map current weather failed");
            return null;
        }
    }

    @Override
    protected List<WbWeather> fetchForecast() {
        List<WbWeather> weathers = new ArrayList<>();
        try {
            // The XML text is turned back into UTF-8 bytes because the forecast parser reads a
            // stream.
            String xml = FetchSupport.get(url("forecast", "&mode=xml"));
            List<OpenWeatherMapWeather> forecast = WeatherParser.parseOpenWeatherMapForecast(
                    new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            // A null parse result yields an empty list.
            if (forecast != null) {
                for (OpenWeatherMapWeather entry : forecast) {
                    weathers.add(FetchSupport.toWbWeather(entry, api, "Open Weather Map", "forecast_weather").build());
                }
            }
        } catch (Exception e) {
            // A failure partway keeps the entries already added.
            Timber.e(e, "Open Weather Map forecast failed");
        }
        return weathers;
    }
}
