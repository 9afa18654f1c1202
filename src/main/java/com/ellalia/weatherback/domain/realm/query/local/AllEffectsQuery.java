package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.p;
import io.realm.z;

/**
 * Every stored WbEffect, with no filter.
 */
public class AllEffectsQuery implements QueryProvider<WbEffect> {

  private static final AllEffectsQuery INSTANCE = new AllEffectsQuery();

  public static AllEffectsQuery getInstance(){
    return INSTANCE;
  }

  @Override
  public z<WbEffect> query(p realm) {
    return realm.K0(WbEffect.class).i();
  }

}
