package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.p;
import io.realm.z;

public class EffectByIdQuery implements QueryProvider<WbEffect> {

  private static EffectByIdQuery instance = new EffectByIdQuery();
  private String id;

  /**
   * Returns the same shared object each time; a later forId call replaces the id before an earlier
   * query runs.
   */
  public static EffectByIdQuery forId(String id) {
    if (instance == null) {
      instance = new EffectByIdQuery();
    }
    instance.id = id;
    return instance;
  }

  @Override
  public z<WbEffect> query(p realm) {
    RealmQuery<WbEffect> query = realm.K0(WbEffect.class)
        .e("id", instance.id);
    return query.i();
  }

}
