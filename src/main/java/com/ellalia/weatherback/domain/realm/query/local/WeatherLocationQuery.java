/*
 * Finds stored WbWeather entries for one provider and place by matching fetcherId, city and
 * country exactly. forLocation lazily creates one shared instance and overwrites its fields on
 * every call. Each query must therefore run before the next forLocation call. WeatherRepository
 * then picks, from these results, the entry whose time is closest to now.
 */
package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbWeather;
import com.ellalia.weatherback.domain.realm.QueryProvider;
import com.ellalia.weatherback.location.Place;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

public class WeatherLocationQuery implements QueryProvider<WbWeather> {

  private static WeatherLocationQuery instance;

  private String fetcherId;
  private Place location;

  public static WeatherLocationQuery forLocation(Place loc, String fetcherId) {
    if (instance == null) {
      instance = new WeatherLocationQuery();
    }

    instance.fetcherId = fetcherId;
    instance.location = loc;
    return instance;
  }

  @Override
  public RealmResults<WbWeather> query(Realm realm) {
    RealmQuery<WbWeather> query = realm.where(WbWeather.class)
        .equalTo("fetcherId", instance.fetcherId)
        .and()
        .equalTo("city", instance.location.getCity())
        .and()
        .equalTo("country", location.getCountry());
    return query.findAll();
  }

}
