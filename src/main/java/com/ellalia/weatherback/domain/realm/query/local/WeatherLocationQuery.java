package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.domain.realm.QueryProvider;
import com.ellalia.weatherback.location.Place;

import io.realm.RealmQuery;
import io.realm.p;
import io.realm.z;

public class WeatherLocationQuery implements QueryProvider<WbWeather> {

  private static WeatherLocationQuery instance;

  private String fetcherId;
  private Place location;

  /**
   * Reuses one mutable instance; the query must run before the next forLocation call.
   */
  public static WeatherLocationQuery forLocation(Place loc, String fetcherId) {
    if (instance == null) {
      instance = new WeatherLocationQuery();
    }

    instance.fetcherId = fetcherId;
    instance.location = loc;
    return instance;
  }

  @Override
  public z<WbWeather> query(p realm) {
    // All three fields must match, with the "city" field compared to the place's region and the
    // "country" field to the place's name.
    RealmQuery<WbWeather> query = realm.K0(WbWeather.class)
        .e("fetcherID", instance.fetcherId)
        .a()
        .e("city", instance.location.getRegion())
        .a()
        .e("country", location.getName());
    return query.i();
  }

}
