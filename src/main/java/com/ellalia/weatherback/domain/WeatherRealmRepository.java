/*
 * Lazily created singleton that gives the weather code the inherited RealmRepository operations,
 * adding nothing of its own.
 */
package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.model.WbWeather;

/**
 * Implementation of repository for weather data
 */

class WeatherRealmRepository extends RealmRepository<WbWeather> {

  private static WeatherRealmRepository instance;

  private WeatherRealmRepository() {

  }

  public static WeatherRealmRepository getInstance() {
    if (instance == null) {
      instance = new WeatherRealmRepository();
    }
    return instance;
  }

}
