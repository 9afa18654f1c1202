/*
 * Given an open Realm, returns the live results that RealmRepository.queryAll hands back.
 */
package com.ellalia.weatherback.domain.realm;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

public interface QueryProvider<M extends RealmModel> {

  RealmResults<M> query(Realm realm);

}
