/*
 * Base for the Realm-backed stores. Every operation opens the default Realm, runs its work, and,
 * except for queryAll, closes the Realm again.
 */
package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.realm.QueryProvider;

import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Contains general methods that run against the default Realm instance.
 */

public abstract class RealmRepository<T> {

  /**
   * Adds the given entry to the database.
   *
   * @param object the entry to store
   */
  public void saveObject(final RealmObject object) {
    final Realm realm = Realm.getDefaultInstance();
    // insert adds a new object; updateObject instead uses insertOrUpdate, which replaces a stored
    // object with the same primary key.
    realm.executeTransaction(realm1 -> realm1.insert(object));
    realm.close();
  }

  void saveAll(final RealmObject... objects) {
    final Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(realm1 -> realm1.insert(Arrays.asList(objects)));
    realm.close();
  }

  public List queryAll(QueryProvider queryProvider) {
    final Realm realm = Realm.getDefaultInstance();
    final RealmResults result;
    result = queryProvider.query(realm);
    // The Realm is left open because the returned RealmResults read from it and stop working once
    // it is closed.
    return result;
  }

  public void executeTransaction(Realm.Transaction transactionFunction) {
    final Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(transactionFunction);
    realm.close();
  }

  public void updateObject(final RealmObject update) {
    final Realm realm = Realm.getDefaultInstance();
    realm.executeTransaction(m -> m.insertOrUpdate(update));
    realm.close();
  }

}
