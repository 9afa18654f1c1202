package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.p;
import io.realm.z;

/**
 * Every effect in one category; the parameter sits on a shared singleton, so concurrent callers
 * can overwrite each other's category.
 */
public class EffectCategoryQuery implements QueryProvider<WbEffect> {

  private static final EffectCategoryQuery INSTANCE = new EffectCategoryQuery();

  private String category;

  public static EffectCategoryQuery forCategory(String category) {
    INSTANCE.category = category;
    return INSTANCE;
  }

  @Override
  public z<WbEffect> query(p realm) {
    RealmQuery<WbEffect> query = realm.K0(WbEffect.class)
        .e("category", category);
    return query.i();
  }

}
