/*
 * Fetches weather for a place and reports the merged list through Callback. Factory.create builds
 * a new WeatherProviderImpl on each call, so each instance keeps its own task count and pending
 * results.
 */
package com.ellalia.weatherback.weather.provider;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.location.Place;

import java.util.List;

public interface WeatherProvider {

  void fetchWeather(
      String weatherFetchers, String predictionType, Place place, Callback callback);

  interface Callback {
    void onWeatherResult(List<WbWeather> weatherList);
  }

  class Factory {

    public static WeatherProvider create() {
      return new WeatherProviderImpl();
    }

  }
}
