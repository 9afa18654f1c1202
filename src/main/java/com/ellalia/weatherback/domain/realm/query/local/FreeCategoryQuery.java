/*
 * Selects the effects of one category whose requiredPoints value is above zero, so effects with
 * zero or negative requiredPoints are left out. The category is held on a shared instance, so each
 * forCategory call must be followed by its query before the next one.
 */
package com.ellalia.weatherback.domain.realm.query.local;

import com.ellalia.weatherback.domain.model.WbEffect;
import com.ellalia.weatherback.domain.realm.QueryProvider;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmResults;

public class FreeCategoryQuery implements QueryProvider<WbEffect> {

  private static final FreeCategoryQuery INSTANCE = new FreeCategoryQuery();
  private String category;

  public static FreeCategoryQuery forCategory(String category) {
    INSTANCE.category = category;
    return INSTANCE;
  }

  @Override
  public RealmResults<WbEffect> query(Realm realm) {
    RealmQuery<WbEffect> query = realm.where(WbEffect.class)
        .equalTo("category", INSTANCE.category)
        .and()
        .greaterThan("requiredPoints", 0);
    return query.findAll();
  }

}
