package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Selects every WbEffect whose locked field is false. The private constructor means that INSTANCE
 * is the only instance.
 */
public class UnlockedEffectsQuery implements QueryProvider<WbEffect> {

  private static final UnlockedEffectsQuery INSTANCE = new UnlockedEffectsQuery();

  private UnlockedEffectsQuery() {
  }

  public static UnlockedEffectsQuery getInstance() {
    return INSTANCE;
  }

  @Override
  public RealmResults<WbEffect> query(Realm realm) {
    RealmQuery<WbEffect> query = realm.where(WbEffect.class)
        .equalTo("locked", Boolean.FALSE);
    // getUnlockedEffectNames turns these results into a list of effect ids.
    return query.findAll();
  }

}
