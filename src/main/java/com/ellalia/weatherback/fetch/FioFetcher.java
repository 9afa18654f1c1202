/*
 * Fetches the Forecast.io forecast for the fetcher's place in SI units and turns each parsed entry
 * into a WbWeather. Since Forecast.io gives no condition code, each record also carries the
 * entry's own strengths for cloud, rain, ice, snow, fog, thunder and light.
 */
package com.ellalia.weatherback.fetch;

import com.eclipsesource.json.Json;
import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.parser.ForecastIoWeather;
import com.ellalia.weatherback.parser.WeatherParser;
import com.ellalia.weatherback.render2.AbstractWeatherFetcher;
import com.github.dvdme.ForecastIOLib.ForecastIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Forecast.io: hourly and daily data as JSON, read with ForecastIOLib. Its conditions come as
 * strengths of their own, not as a condition code.
 */
public class FioFetcher extends AbstractWeatherFetcher {

    private static final String API_KEY = "YOUR_FORECAST_IO_API_KEY";

    public FioFetcher(Place api) {
        super(api);
    }

    @Override
    protected List<WbWeather> fetchForecast() {
        List<WbWeather> weathers = new ArrayList<>();
        // The host can be swapped through FetchSupport.baseUrl; the path carries the key and the
        // place's latitude and longitude.
        String url = String.format(Locale.US, "%s/forecast/%s/%s,%s?units=si",
                FetchSupport.baseUrl("https://api.forecast.io"), API_KEY, api.getLatitude(), api.getLongitude());
        try {
            ForecastIO forecastIo = new ForecastIO(API_KEY);
            // The body is fetched with FetchSupport.get and parsed here; if the library rejects
            // it, the result is an empty list.
            if (!forecastIo.getForecast(Json.parse(FetchSupport.get(url)).asObject())) {
                return weathers;
            }
            for (ForecastIoWeather entry : WeatherParser.parseForecastIoForecast(forecastIo)) {
                weathers.add(FetchSupport.toWbWeather(entry, api, "ForecastIO", "forecast_weather")
                        .withCloud(entry.getCloudFactor())
                        .withDrizzle(entry.getLightRain())
                        .withRain(entry.getHeavyRain())
                        .withIce(entry.getSleet())
                        .withSnow(entry.getSnow())
                        .withFog(entry.getFog())
                        .withThunder(entry.getThunder())
                        .withLight(entry.getClearSky())
                        .build());
            }
        } catch (Exception e) {
            // A failure partway keeps the records already added, so the list may hold only part of
            // the forecast.
            Timber.e(e, "Forecast.io forecast failed");
        }
        return weathers;
    }
}
