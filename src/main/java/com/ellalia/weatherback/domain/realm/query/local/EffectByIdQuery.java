/*
 * Matches WbEffects whose id field equals the requested id. forId stores the id in the one shared
 * instance and returns it, so each query must run before the next forId call changes the id.
 * Callers on different threads share this field.
 */
package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

public class EffectByIdQuery implements QueryProvider<WbEffect> {

  private static EffectByIdQuery instance = new EffectByIdQuery();
  private String id;

  public static EffectByIdQuery forId(String id) {
    if (instance == null) {
      instance = new EffectByIdQuery();
    }
    // The id is overwritten on every call rather than a new query being built.
    instance.id = id;
    return instance;
  }

  @Override
  public RealmResults<WbEffect> query(Realm realm) {
    RealmQuery<WbEffect> query = realm.where(WbEffect.class)
        .equalTo("id", instance.id);
    return query.findAll();
  }

}
