package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.p;
import io.realm.z;

/**
 * Effects whose isLocked flag is false.
 */
public class UnlockedEffectsQuery implements QueryProvider<WbEffect> {

  private static final UnlockedEffectsQuery INSTANCE = new UnlockedEffectsQuery();

  private UnlockedEffectsQuery() {
  }

  public static UnlockedEffectsQuery getInstance() {
    return INSTANCE;
  }

  @Override
  public z<WbEffect> query(p realm) {
    // A shared stateless instance, safe to reuse because the query holds no parameters.
    RealmQuery<WbEffect> query = realm.K0(WbEffect.class)
        .d("isLocked", Boolean.FALSE);
    return query.i();
  }

}
