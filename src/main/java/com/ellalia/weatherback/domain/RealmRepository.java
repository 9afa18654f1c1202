package com.ellalia.weatherback.domain;

import com.ellalia.weatherback.domain.realm.QueryProvider;

import java.util.Arrays;
import java.util.List;

import io.realm.p;
import io.realm.w;
import io.realm.z;

/**
 * Contains general methods that run against the default Realm instance.
 */

public abstract class RealmRepository<T> {

  /**
   * Adds the given entry to the database.
   *
   * @param object the entry to store
   */
  public void saveObject(final w object) {
    // Every write opens its own Realm instance and closes it once the transaction ends.
    final p realm = p.B0();
    realm.v0(realm1 -> realm1.G0(object));
    realm.close();
  }

  void saveAll(final w... objects) {
    final p realm = p.B0();
    realm.v0(realm1 -> realm1.H0(Arrays.asList(objects)));
    realm.close();
  }

  /**
   * The Realm is left open because the returned results stay bound to it; closing it would
   * invalidate the list.
   */
  public List queryAll(QueryProvider queryProvider) {
    final p realm = p.B0();
    final z result;
    result = queryProvider.query(realm);
    return result;
  }

  public void executeTransaction(p.a transactionFunction) {
    final p realm = p.B0();
    realm.v0(transactionFunction);
    realm.close();
  }

  public void updateObject(final w update) {
    final p realm = p.B0();
    realm.v0(m -> m.I0(update));
    realm.close();
  }

}
