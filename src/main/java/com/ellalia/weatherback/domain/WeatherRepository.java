package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.domain.realm.query.local.WeatherLocationQuery;
import com.ellalia.weatherback.location.Place;
import com.ellalia.weatherback.settings.domain.WeatherPrefs;
import com.ellalia.weatherback.weather.provider.WeatherProvider;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Finds and stores weather entries in the local database.
 */
public final class WeatherRepository {

  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built instance.
   */
  private static volatile WeatherRepository instance;
  private final WeatherRealmRepository weatherStore;

  private WeatherRepository() {
    weatherStore = WeatherRealmRepository.getInstance();
    WeatherProvider.Factory.create();
  }

  public static WeatherRepository getInstance() {
    if (instance == null) {
      synchronized (WeatherRepository.class) {
        if (instance == null) {
          instance = new WeatherRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Returns null when no stored entry matches the place and provider.
   */
  public WbWeather findClosestWeather(String fetcherID, Place place) {
    Timber.d("Requesting closest match weather with provider-location: %s - %s ",
        fetcherID, place.getDisplayName());

    List<WbWeather> matchingWeather = new ArrayList<>(weatherStore.queryAll(WeatherLocationQuery.forLocation(place, fetcherID)));

    if (matchingWeather.isEmpty()) {
      return null;
    }

    // calculate the difference between every timeFetched of the items with now.
    // Save the one with the smallest difference and return it
    long now = System.currentTimeMillis();
    // Picks the entry whose fetch time is nearest to now, in either direction; e.g. fetched 5 min
    // ago beats fetched 20 min ago.
    long min = Long.MAX_VALUE;
    int minPosition = 0;

    for (int i = 0; i < matchingWeather.size(); i++) {
      long dif = Math.abs(matchingWeather.get(i).getTimeMillis() - now);
      if (dif < min) {
        min = dif;
        minPosition = i;
      }
    }
    Timber.tag("WeatherDAO");
    Timber.d("O(n) algorithm provides the following results:\n Millis difference from now =   %s \n weather entry =  %s",
        min, matchingWeather.get(minPosition).toString());
    return matchingWeather.get(minPosition);
  }

  /**
   * Null and empty lists are ignored, and null entries are skipped; each entry is written in its
   * own transaction, and the update time of its provider and prediction type is stored.
   */
  void storeWeather(List<WbWeather> weatherData) {
    if (weatherData == null || weatherData.isEmpty()) {
      return;
    }

    long now = System.currentTimeMillis();
    for (WbWeather entry : weatherData) {
      if (entry != null) {
        weatherStore.updateObject(entry);
        storeUpdateTime(entry, now);
      }

    }
  }

  private static void storeUpdateTime(WbWeather entry, long time) {
    switch (String.valueOf(entry.getFetcherId())) {
      case "Open Weather Map":
        if ("current_weather".equals(entry.getPredictionType())) {
          WeatherPrefs.setLastUpdateOwmCurrent(time);
        } else {
          WeatherPrefs.setLastUpdateOwmForecast(time);
        }
        break;
      case "World Weather Online":
        WeatherPrefs.setLastUpdateWwo(time);
        break;
      case "ForecastIO":
        WeatherPrefs.setLastUpdateFio(time);
        break;
    }
  }

}
