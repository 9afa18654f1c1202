/*
 * Contract for weather providers that expose their forecast and current-weather work as Runnable
 * tasks, plus a factory that maps a provider name to fetcher instances. createFetchers builds one
 * fetcher for a named provider, or two for "all_providers", and gives each the same Place. Any
 * other name throws IllegalArgumentException.
 */
package com.ellalia.weatherback.render2;

import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.fetch.FioFetcher;
import com.ellalia.weatherback.fetch.OwmFetcher;
import com.ellalia.weatherback.fetch.WwoFetcher;
import com.ellalia.weatherback.utils.TokenHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public interface WeatherFetcher {

    class FetcherFactory {
        public static List<WeatherFetcher> createFetchers(String fetcherId, Place api) {
            List<WeatherFetcher> fetchers;

            // A switch on a null String throws NullPointerException before any case is tested.
            switch (fetcherId) {
                case "Open Weather Map":
                    // Single-provider results are immutable singleton lists, while the combined
                    // case returns a mutable ArrayList, so callers can add only to the latter.
                    fetchers = Collections.singletonList(new OwmFetcher(api, "YOUR_OWM_API_KEY"));
                    break;
                case "ForecastIO":
                    fetchers = Collections.singletonList(new FioFetcher(api));
                    break;
                case "World Weather Online":
                    fetchers = Collections.singletonList(new WwoFetcher(api, TokenHolder.tokens));
                    break;
                // Combines the Open Weather Map and World Weather Online fetchers; ForecastIO is
                // not included.
                case "all_providers":
                    fetchers = new ArrayList<>(Arrays.asList(new OwmFetcher(api, "YOUR_OWM_API_KEY"), new WwoFetcher(api, TokenHolder.tokens)));
                    break;
                default:
                    throw new IllegalArgumentException("Requesting unknown fetcher ID.");
            }
            return fetchers;
        }
    }

    /**
     * Returns a task that fetches and publishes the forecast when run.
     */
    Runnable getForecastTask();

    Runnable getCurrentTask();
}
