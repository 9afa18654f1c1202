/*
 * Stateless shared query that returns every stored WbEffect; the bulk-unlock methods of
 * EffectsRepositoryImpl use it.
 */
package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.Realm;
import io.realm.RealmResults;

public class AllEffectsQuery implements QueryProvider<WbEffect> {

  /**
   * Created once eagerly; getInstance always returns this same object.
   */
  private static final AllEffectsQuery INSTANCE = new AllEffectsQuery();

  public static AllEffectsQuery getInstance(){
    return INSTANCE;
  }

  @Override
  public RealmResults<WbEffect> query(Realm realm) {
    return realm.where(WbEffect.class).findAll();
  }

}
