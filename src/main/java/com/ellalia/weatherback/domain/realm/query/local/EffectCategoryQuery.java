/*
 * Selects WbEffects whose category field exactly equals a given label, such as "SUN" in
 * hasSunEffects. forCategory sets the label on a single shared instance, so the query must run
 * before another forCategory call replaces it.
 */
package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

public class EffectCategoryQuery implements QueryProvider<WbEffect> {

  private static final EffectCategoryQuery INSTANCE = new EffectCategoryQuery();

  private String category;

  public static EffectCategoryQuery forCategory(String category) {
    INSTANCE.category = category;
    return INSTANCE;
  }

  @Override
  public RealmResults<WbEffect> query(Realm realm) {
    RealmQuery<WbEffect> query = realm.where(WbEffect.class)
        .equalTo("category", category);
    // Returns every effect in the category, locked or not.
    return query.findAll();
  }

}
