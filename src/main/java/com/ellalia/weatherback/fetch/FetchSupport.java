package com.ellalia.weatherback.fetch;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.parser.WeatherData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the three fetchers share: where the provider servers are, one HTTP GET, and the step from a
 * parsed provider record to the app's weather record.
 */
final class FetchSupport {

    /**
     * System property that points every fetcher at one weather server (e.g. the local one in
     * stubs/weatherserver) instead of the providers' own hosts.
     */
    static final String SERVER_PROPERTY = "weatherback.weather.server";

    private FetchSupport() {
    }

    /**
     * With the property unset, this is the provider's own host. Otherwise every fetcher goes to
     * the one given server.
     */
    static String baseUrl(String providerHost) {
        return System.getProperty(SERVER_PROPERTY, providerHost);
    }

    /** The response body of a GET; a status other than 200 is an IOException. */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each have their own 15 s limit, so a slow reply can take up to 30 s in
        // all.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // This sends the request. Any status other than 200, including other 2xx codes, is
            // treated as a failure.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declares.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }

    /** The record for the place the fetch was made for, tagged with the provider that gave it. */
    static WbWeather.Builder toWbWeather(WeatherData data, Place place, String fetcherId, String predictionType) {
        // Returns the builder, not a record, so a fetcher can add more before build().
        return new WbWeather.Builder()
                .withTimeMillis(data.getTimestamp())
                .withSunriseTime(data.getSunrise())
                .withSunsetTime(data.getSunset())
                .withTimeAdded(data.getUpdateTime())
                .withTempCelsius(data.getTemperature())
                .withWeatherCode(data.getWeatherId())
                .withSummary(data.getDescription())
                .withCity(place.getCity())
                .withCountry(place.getCountry())
                .withCountryCode(place.getCountryCode())
                .withFetcherId(fetcherId)
                .withPredictionType(predictionType);
    }
}
