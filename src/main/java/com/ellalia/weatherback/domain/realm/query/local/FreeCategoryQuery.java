package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.p;
import io.realm.z;

/**
 * Effects in the category that need zero points; the shared instance holds the last category set,
 * so forCategory and query must run in pairs.
 */
public class FreeCategoryQuery implements QueryProvider<WbEffect> {

  private static final FreeCategoryQuery INSTANCE = new FreeCategoryQuery();
  private String category;

  public static FreeCategoryQuery forCategory(String category) {
    INSTANCE.category = category;
    return INSTANCE;
  }

  @Override
  public z<WbEffect> query(p realm) {
    RealmQuery<WbEffect> query = realm.K0(WbEffect.class)
        .e("category", INSTANCE.category)
        .a()
        .j("requiredPoints", 0);
    return query.i();
  }

}
